/*
 * Builds a permission-filtered menu for one home page card. The allowed keys are the original menu
 * items that pass checkPermission, plus extension menu items minus those that extension plugins
 * for the current app ask to delete. buildControl orders all menu items by the card's allowed
 * selected entries and replaces the design menu container's children with them. buildCardData
 * splits the allowed items into selected and not-selected entries. It then either appends a new
 * card or updates the existing card in both card lists.
 */
package kd.scmc.msmob.common.design.homepage.region;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.extplugin.PluginProxy;
import kd.bos.form.IFormView;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.mcontrol.MBlockMenuItemAp;
import kd.scmc.msmob.business.helper.CustomHomePageHelper;
import kd.scmc.msmob.pojo.Card;
import kd.scmc.msmob.pojo.CardData;
import kd.scmc.msmob.pojo.CardEntry;
import kd.sdk.mpscmm.msmob.expoint.IMobHomePageCustomDataPlugin;

/**
 * 根据权限控制菜单
 */
public abstract class MenuRegion  extends CheckPermissionRegion {


    public String getMorePageId() {
        return this.morePageId;
    }
    private final String morePageId;

    public MenuRegion(String id, String parentId, String homePageId, String morePageId, IFormView view) {
        super(id, parentId, homePageId, view);
        this.morePageId = morePageId;
    }

    @Override
    public void buildControl(ContainerAp<?> homePageContainer,CardData setting,IFormView view) {
        // The region's child is cast to a container; if it is not found, nothing is built.
        ContainerAp<?> menuAp = (ContainerAp<?>) CustomHomePageHelper.getChildControlAp(homePageContainer, getRegionId());

        if (menuAp != null) {
            Map<String, Boolean> checkResult = checkPermission();
            List<CardEntry> sortMenuCardEntries = getSortMenuCardEntries(checkResult, setting);
            //根据选中数据设置，保留正常Card显示的项目（去掉无权限、移除、删除）
            //重新添加MBlockMenuItemAp  menuAp
            List<MBlockMenuItemAp> allMenuItems = CustomHomePageHelper.getAllMenuItems(getRegionId(), getHomePageId(), getMorePageId());

            //根据sortMenuCardEntries中的顺序，重新对所有顺序进行排序
            sortControl(sortMenuCardEntries, allMenuItems);
            // The menu container's children are replaced wholesale by the list as sortControl left
            // it.
            menuAp.getItems().clear();
            menuAp.getItems().addAll(allMenuItems);
        }

    }

    @Override
    public void buildCardData(CardData setting, IFormView view, Boolean isPresent) {
        //根据权限和卡片设置，获取设置卡片的选中菜单项
        Map<String, Boolean> checkResult = checkPermission();
        List<CardEntry> selectedItems = getSortMenuCardEntries(checkResult, setting);

        // All allowed menu items, in the order the helper returns them.
        List<CardEntry> allItems = getAllSortMenuItemCardEntries(checkResult);
        //移除选中项
        List<String> selectedKeys = selectedItems.stream().map(CardEntry::getId).collect(Collectors.toList());
        // For example, allowed [a, b, c] and selected [c, a] leave [b] as the not-selected
        // entries.
        allItems.removeIf(entry -> selectedKeys.contains(entry.getId()));

        //卡片不存在时新增卡片
        if (!isPresent) {
            // The new card has a null title and goes into the selected list; setting must not be
            // null here.
            setting.getSelectedCards().add(new Card(getRegionId(), null, selectedItems, allItems));
            return;
        }
        //卡片已存在时更新其菜单项
        buildMenuData(setting.getSelectedCards(), selectedItems, allItems);
        buildMenuData(setting.getNotSelectedCards(), selectedItems, allItems);
    }

    /**
     * Only the first card whose id equals this region id is updated; it receives the given list
     * objects rather than copies.
     */
    private void buildMenuData(List<Card> setting, List<CardEntry> selectedCardEntries, List<CardEntry> notSelectedItems) {
        setting.stream().filter(card -> card.getId().equals(getRegionId()))
                .findFirst().ifPresent(item -> {
                    item.setSelectedCardEntries(selectedCardEntries);
                    item.setNotSelectedCardEntries(notSelectedItems);
                });
    }


    private List<CardEntry> getAllSortMenuItemCardEntries(Map<String, Boolean> checkResult) {
        Set<String> allItems = getAllSortMenuKeys(checkResult);
        List<MBlockMenuItemAp> allMenuItems = CustomHomePageHelper.getAllMenuItems(getRegionId(), getHomePageId(),  getMorePageId());

        // Keeps the helper's item order and uses each item's locale name as the entry title.
        return allMenuItems.stream()
                .filter(item -> allItems.contains(item.getKey()))
                .map(menuItem -> new CardEntry(menuItem.getKey(), menuItem.getName().getLocaleValue())).collect(Collectors.toList());
    }


    /* 获取有权限的原有菜单项及扩展菜单项的key（扩展菜单项中去掉插件删除的项）
     */
    private Set<String> getAllSortMenuKeys(Map<String, Boolean> checkResult) {
        //根据权限获取原有的首页菜单项
        Set<String> keysWithPermission = CustomHomePageHelper.getOriginalMenuItemsWithPermission(checkResult, getRegionId(), getHomePageId(), getMorePageId());
        //获取扩展菜单项
        Set<String> extKeys = CustomHomePageHelper.getExtMenuItems(getRegionId(), getHomePageId(), getMorePageId());
        PluginProxy<IMobHomePageCustomDataPlugin> pluginProxy = PluginProxy.create(IMobHomePageCustomDataPlugin.class, "SCMC_MSMOB_CUSTOM_DELETE_REGION");
        // Only plugins whose app id equals the current form's app id return keys to remove; the
        // others return null.
        List<Set<String>> sets = pluginProxy.callReplace(plugin -> {
            String appId = this.getView().getModel().getDataEntityType().getAppId();
            if (plugin.getAppId().equals(appId))
                return plugin.deleteWithoutPermissionMenu(this.getView(), extKeys);

            return null;
        });

        // If there are no extension keys or no plugin results, extension items are left out
        // entirely and only the permitted original items are returned.
        if (extKeys != null && sets != null) {
            sets.forEach(extKeys::removeAll);
            keysWithPermission.addAll(extKeys);
        }

        return keysWithPermission;
    }

    /**
     * 获取卡片中有权限的选中菜单项，卡片未设置时取首页的菜单项
     */
    public List<CardEntry> getSortMenuCardEntries(Map<String, Boolean> checkResult, CardData setting) {
        //用户设置了卡片顺序,遵循用户的设置
        Card card = (setting != null) ? setting.getSelectedCards().stream()
                .filter(item -> getRegionId().equals(item.getId())).findAny().orElse(null) : null;

        if (card != null && card.getSelectedCardEntries() != null) {

            Set<String> allSortMenuKeys = getAllSortMenuKeys(checkResult);
            List<CardEntry> cardItems = card.getSelectedCardEntries();
            // Keeps the user's order but drops entries that are no longer allowed, for example
            // ones without permission or removed by a plugin.
            return cardItems.stream()
                    .filter(item -> allSortMenuKeys.contains(item.getId()))
                    .collect(Collectors.toList());
        }
        return buildSortMenuCardEntries(checkResult);
    }

    /**
     * 获取带权限的所有首页菜单项
     */
    private List<CardEntry> buildSortMenuCardEntries(Map<String, Boolean> checkMenuResult) {
        //需要获取首页菜单项所对应动态表单中的菜单项，过滤掉已经被删除的菜单项
        List<MBlockMenuItemAp> homePageMenuItemsAp = CustomHomePageHelper.getHomePageMenuItemsAp(getRegionId(), getHomePageId());
        // A missing home page menu yields an empty list, not null.
        if (homePageMenuItemsAp == null)
            return new ArrayList<>();
        Set<String> allSortMenuKeys = getAllSortMenuKeys(checkMenuResult);
        // Keeps the home page's item order while dropping keys outside the allowed set.
        homePageMenuItemsAp.removeIf(item -> !allSortMenuKeys.contains(item.getKey()));

        return homePageMenuItemsAp.stream()
                .map(menuItemAp -> new CardEntry(menuItemAp.getKey(),menuItemAp.getName().getLocaleValue()))
                .collect(Collectors.toList());
    }
}
