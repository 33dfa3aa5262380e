/*
 * Region whose children are several cards filtered by permission and by a custom-data extension
 * point. buildCardData reads the region container from the stored form metadata and keeps the
 * permitted native cards plus all extension cards. It drops keys denied by checkPermission or
 * removed by plugins, then splits the rest into selected entries (saved order, or all by default)
 * and not-selected entries on the region's card. buildControl applies the same key filtering to
 * the live page container, then sorts and trims its children to the selected entries.
 */
package kd.scmc.msmob.common.design.homepage.region;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.extplugin.PluginProxy;
import kd.bos.form.IFormView;
import kd.bos.metadata.AbstractElement;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.ControlAp;
import kd.scmc.msmob.business.helper.CustomHomePageHelper;
import kd.scmc.msmob.pojo.Card;
import kd.scmc.msmob.pojo.CardData;
import kd.scmc.msmob.pojo.CardEntry;
import kd.sdk.mpscmm.msmob.expoint.IMobHomePageCustomDataPlugin;

import org.apache.commons.collections.CollectionUtils;

/**
 * 多卡片布局区域，根据权限控制初始化情况，如果基础数据不存在/无权限则不显示
 */
public abstract class CheckPermissionMultipleRegion extends CheckPermissionRegion {
    static final String SIZE = "3";

    public CheckPermissionMultipleRegion(String id, String parentId, String homePageId, IFormView view) {
        super(id, parentId, homePageId, view);
    }

    @Override
    public void buildCardData(CardData setting, IFormView view, Boolean isPresent) {
        // Reads the region from the home page metadata, not the live view. requireNonNull throws
        // when no metadata exists for the home page id, while a missing region returns and leaves
        // the settings untouched.
        ContainerAp<?> regionContainerAp = (ContainerAp<?>) CustomHomePageHelper
                .getChildControlAp((ContainerAp<?>) Objects.requireNonNull(CustomHomePageHelper.getFormMetaData(getHomePageId())).getRootAp(), getRegionId());
        if (regionContainerAp == null) {
            return;
        }
        List<ControlAp<?>> allItems = getAllSortRegionItems(regionContainerAp);
        // checkPermission runs again here after already running inside getAllSortRegionItems, so
        // subclasses see it called twice per build.
        List<String> allSortRegionKeys = getAllSortRegionKeys(checkPermission(), allItems, view);
        List<CardEntry> selectedCardEntries = getSelectedRegionCardEntries(setting, getRegionId(), allSortRegionKeys);
        // The items left after subtracting the selected ids become the not-selected entries.
        // Example: with items A, B, C and a saved selection of [C], the selected list is [C] and
        // the not-selected list is [A, B].
        allItems.removeIf(a -> selectedCardEntries.stream().map(CardEntry::getId).collect(Collectors.toList()).contains(a.getKey()));
        List<CardEntry> notSelectedCardEntries = allItems.stream().map(item -> new CardEntry(item.getKey(), null)).collect(Collectors.toList());
        // When the settings lack this region, an empty region card is appended first so that
        // buildCard below has a card to fill.
        if (!isPresent) {
            setting.getSelectedCards().add(new Card(getRegionId(), null, null, null));
        }
        // The same two lists are written to the matching card in both the selected and the
        // not-selected card lists; a list with no card for this region is left unchanged.
        buildCard(setting.getSelectedCards(), selectedCardEntries, notSelectedCardEntries);

        buildCard(setting.getNotSelectedCards(), selectedCardEntries, notSelectedCardEntries);
    }

    @Override
    public void buildControl(ContainerAp<?> homePageContainer, CardData setting, IFormView view) {
        ContainerAp<?> childControlAp = (ContainerAp<?>) CustomHomePageHelper.getChildControlAp(homePageContainer, getRegionId());
        if (childControlAp != null) {
            // Candidates here are all children of the container, not the permission-filtered set
            // from getAllSortRegionItems; denied keys leave only the key list, and sortControl
            // then drops every child that was not selected.
            List<ControlAp<?>> allItem = childControlAp.getItems();

            List<String> allSortRegionKeys = getAllSortRegionKeys(checkPermission(), allItem, getView());

            List<CardEntry> cardItems = getSelectedRegionCardEntries(setting, getRegionId(), allSortRegionKeys);

            sortControl(cardItems, allItem);
        }
    }


    /**
     * 构建卡片区域中包含的卡片项，在构建已选和未选字段时关联调用
     *
     * @param setting              卡片配置数据
     * @param selectedCardEntries
     * @param notSelectedCardEntries
     */
    protected void buildCard(List<Card> setting, List<CardEntry> selectedCardEntries, List<CardEntry> notSelectedCardEntries) {
        // Only the first card whose id equals the region id receives the lists, and it stores the
        // list objects passed in.
        setting.stream().filter(card -> card.getId().equals(getRegionId())).findFirst().ifPresent(item -> {
            item.setSelectedCardEntries(selectedCardEntries);
            item.setNotSelectedCardEntries(notSelectedCardEntries);
        });
    }

    /**
     * 已选（卡片项）
     */
    protected List<CardEntry> getSelectedRegionCardEntries(CardData cardData, String regionKey, List<String> allRegionKeys) {
        // Looks up this region's saved card among the selected cards; a null cardData or a missing
        // card falls back to the default of all permitted keys.
        Card card = cardData != null
                ? cardData.getSelectedCards().stream().filter(a -> regionKey.equals(a.getId())).findAny().orElse(null)
                : null;
        if (card != null && card.getSelectedCardEntries() != null) {
            List<CardEntry> cardItems = card.getSelectedCardEntries();
            // Saved entries are pruned in place, so the stored setting keeps its saved order but
            // loses ids that are no longer permitted. Example: saved [B, X] with permitted [A, B]
            // gives [B]. A saved list that is empty but non-null stays empty rather than reverting
            // to all keys.
            cardItems.removeIf(item -> !allRegionKeys.contains(item.getId()));
            return cardItems;

        } else {
            return buildRegionCardEntries(allRegionKeys);
        }
    }

    /**
     * 默认把全部项设置到展示项。
     */
    private List<CardEntry> buildRegionCardEntries(List<String> allRegionKeys) {
        // The default entries follow the order of the keys, which is the container order with
        // native items before extension items.
        return allRegionKeys.stream().map(key -> new CardEntry(key, null)).collect(Collectors.toList());
    }

    /**
     * 获取到有权限的全部布局，包括静态和扩展
     *
     * @param checkResult 子项权限结果
     * @return keyList
     */
    public List<String> getAllSortRegionKeys(Map<String, Boolean> checkResult, List<ControlAp<?>> allSortRegionItems, IFormView view) {
        List<String> allSortRegionKeys = allSortRegionItems.stream().map(AbstractElement::getKey).collect(Collectors.toList());
        // Only explicit FALSE results remove a key. Keys absent from the map are kept, which is
        // how extension items that checkPermission does not cover survive.
        List<String> withoutPermKeys = checkResult.entrySet().stream().filter(entry -> entry.getValue().equals(Boolean.FALSE))
                .map(Map.Entry::getKey).collect(Collectors.toList());
        // 根据子项权限过滤掉无权限的
        allSortRegionKeys.removeIf(withoutPermKeys::contains);
        // 筛选出可能需要删除的扩展项
        Set<String> extKeys = allSortRegionItems.stream().filter(AbstractElement::isExt).map(AbstractElement::getKey).collect(Collectors.toSet());
        PluginProxy<IMobHomePageCustomDataPlugin> pluginProxy = PluginProxy.create(IMobHomePageCustomDataPlugin.class, "SCMC_MSMOB_CUSTOM_DELETE_REGION");
        // 删除无权限的扩展项，建议每次只删除一个不确定的没权限的卡片
        List<Set<String>> sets = pluginProxy.callReplace(plugin -> {
            // A plugin is consulted only when its app id equals the app of the current view's data
            // entity; the others contribute null. Example: extKeys {E1, E2} and a returned set
            // {E2} leave E1 in the result.
            String appId = getView().getModel().getDataEntityType().getAppId();
            if (plugin.getAppId().equals(appId)) {
                return plugin.deleteWithoutPermissionCard(view, extKeys);
            }
            return null;
        });
        // With no sets returned, the permission-filtered keys are returned unchanged.
        if (CollectionUtils.isNotEmpty(sets)) {
            sets.forEach(allSortRegionKeys::removeAll);
        }
        return allSortRegionKeys;
    }

    /**
     * Native items are kept only when checkPermission marks them TRUE, so a native item missing
     * from the result map is dropped. Extension items are appended after all native items whatever
     * their permission, and this order becomes the default card order.
     */
    protected List<ControlAp<?>> getAllSortRegionItems(ContainerAp<?> containerAp) {
        List<ControlAp<?>> allItems = containerAp.getItems();
        // 筛选出原生的项
        List<ControlAp<?>> originalItems = allItems.stream().filter(item -> !item.isExt()).collect(Collectors.toList());
        // 筛选出扩展的项
        List<ControlAp<?>> extItems = allItems.stream().filter(AbstractElement::isExt).collect(Collectors.toList());
        Map<String, Boolean> checkRegionResult = checkPermission();

        List<String> withPermissionKeys = checkRegionResult.entrySet().stream().filter(entry -> Boolean.TRUE.equals(entry.getValue())).map(Map.Entry::getKey).collect(Collectors.toList());
        // 根据权限结果过滤没有权限的卡片项
        List<ControlAp<?>> originalWithPermissionItems = originalItems.stream().filter(item -> withPermissionKeys.contains(item.getKey())).collect(Collectors.toList());
        originalWithPermissionItems.addAll(extItems);
        return originalWithPermissionItems;
    }
}
