/*
 * Rebuilds a parent region's runtime container from its design-time child controls, and fills in
 * titles for the user's card settings. buildControl clears the live container except the top-org
 * flex control. It drops hidden, invisible and top-org-flex design items. When the setting has
 * selected cards, it keeps only the children whose card is selected and orders them by that
 * selection before re-adding them. A child control key maps to a card id through the builder's
 * region list: the region whose home page region id equals the key supplies its region id.
 * buildCardData fills card and entry titles from the main page's metadata, falling back to the
 * more page's metadata.
 */
package kd.scmc.msmob.common.design.homepage.region;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.form.IFormView;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.util.StringUtils;
import kd.scmc.msmob.business.helper.CustomHomePageHelper;
import kd.scmc.msmob.common.consts.MobAppHomeConst;
import kd.scmc.msmob.common.design.homepage.handle.HomePageBuilder;
import kd.scmc.msmob.pojo.Card;
import kd.scmc.msmob.pojo.CardData;

/**
 * 包含子卡片控件的首页父区域。
 */
public class HomePageParentRegion extends RegionRelationShip {


    public String getMorePageId() {
        return this.morePageId;
    }
    public void setMorePageId(String morePageId) {
        this.morePageId = morePageId;
    }

    /**
     * Supplies the region list used for every key-to-card mapping; it must be set, by the
     * constructor or the setter, before buildControl runs with selected cards or before
     * buildCardData runs.
     */
    private HomePageBuilder handleHomePage;
    /**
     * Id of the secondary page whose form metadata is the fallback source of titles.
     */
    public String morePageId;

    /**
     * The parent id passed up is null, so this region itself has no home page region id.
     */
    public HomePageParentRegion(String id, String homePageId, String morePageId,
                                HomePageBuilder handleHomePage,IFormView view) {
        super(id, null, homePageId, view);
        this.morePageId = morePageId;
        this.handleHomePage = handleHomePage;
    }

    @Override
    public void buildControl(ContainerAp<?> homePageContainer, CardData setting, IFormView view) {
        //父控件对应卡片存在且有卡片设置时根据卡片设置排序
        List<Card> selectedCards = setting != null ? setting.getSelectedCards() : null;

        //父控件对应卡片存在时，根据卡片顺序更新控件顺序
        List<ControlAp<?>> controlAps = homePageContainer.getItems();
        // The region id doubles as the key of the runtime container; the assignment assumes that control
        // is a Container.
        Container parentContainer = view.getControl(getRegionId());

        //先删除已有控件（保留toporgflex），再添加控件，防止重复加载
        //过滤掉toporgflex控件，以及hidden和invisible的控件
        String[] keys = parentContainer.getItems().stream().map(Control::getKey).filter( key-> !key.equals(MobAppHomeConst.TOP_ORG_FLEX)).toArray(String[]::new);
        // The same keys are also pruned from the container's own item list, so it matches the
        // deletion and the controls added below are the only copies.
        parentContainer.deleteControls(keys);
        parentContainer.getItems().removeIf(item-> Arrays.asList(keys).contains(item.getKey()));
        // This mutates the design container passed in; the top-org flex item is dropped here
        // because the runtime copy was kept above.
        controlAps.removeIf(controlAp-> controlAp.isHidden() || controlAp.isInvisible() || MobAppHomeConst.TOP_ORG_FLEX.equals(controlAp.getKey()));
        // With a null setting, every remaining visible child is added in design order.
        if (selectedCards != null){
            //1.删除未勾选卡片
            controlAps.removeIf(controlAp -> selectedCards.stream().noneMatch(card ->
                    card.getId().equals(getChildControlKey(handleHomePage.getAllRegions(), controlAp.getKey()))));
            List<String> selectedKeys = selectedCards.stream().map(Card::getId).collect(Collectors.toList());
            //2.排序控件
            controlAps.sort((previous,last)->{
                // After the removeIf above, every remaining control maps to a selected id, so both
                // indexOf results are non-negative.
                String previousKeys = getChildControlKey(handleHomePage.getAllRegions(),previous.getKey());
                String lastKeys = getChildControlKey(handleHomePage.getAllRegions(),last.getKey());
                // For example, with selected ids [B, A], a control mapping to A gets index 1 and
                // one mapping to B gets index 0, so B sorts first.
                return selectedKeys.indexOf(previousKeys) - selectedKeys.indexOf(lastKeys);
            });
        }
        // Each design item is turned into a control description map, and the maps are added in the
        // sorted order.
        List<Map<String, Object>> collect = controlAps.stream().map(ControlAp::createControl).collect(Collectors.toList());
        parentContainer.addControls(collect);
    }

    @Override
    public void buildCardData(CardData setting, IFormView view, Boolean isPresent) {
            // Only titles are filled; view and isPresent are ignored, and setting must not be
            // null.
            buildCardDataTitle(setting);
    }

    private void buildCardDataTitle(CardData cardData) {
        // Both metadata objects are loaded once and shared by every card and entry below.
        FormMetadata moreMeta = CustomHomePageHelper.getFormMetaData(getMorePageId());
        FormMetadata mainMeta = CustomHomePageHelper.getFormMetaData(getHomePageId());
        cardData.getSelectedCards().forEach(card-> buildCardTitle(card,moreMeta,mainMeta));
        cardData.getNotSelectedCards().forEach(card-> buildCardTitle(card,moreMeta,mainMeta));
    }
    private void buildCardTitle(Card card, FormMetadata moreMeta, FormMetadata mainMeta) {
        // A card id is a child region id; its parent control key is the region's home page region
        // id, and that key is used as the card's title source, or null if no region matches.
        String parentId = handleHomePage.getAllRegions().stream()
                .filter(cardInfo -> card.getId().equals(cardInfo.getRegionId()))
                .map(RegionRelationShip::getHomePageRegionId).findFirst().orElse(null);
        card.setTitle(getControlNameByKey(parentId , moreMeta, mainMeta));
        card.getSelectedCardEntries().forEach(cardEntry->cardEntry.setTitle(getControlNameByKey(cardEntry.getId(),moreMeta,mainMeta)));
        card.getNotSelectedCardEntries().forEach(cardEntry->cardEntry.setTitle(getControlNameByKey(cardEntry.getId(),moreMeta,mainMeta)));
    }
    /**
     * Uses the main page's control name, and only when that is blank uses the more page's name,
     * which may itself be blank.
     */
    private String getControlNameByKey(String id, FormMetadata moreMeta, FormMetadata mainMeta) {
        return StringUtils.isBlank(CustomHomePageHelper.getControlName(id, mainMeta)) ?
                CustomHomePageHelper.getControlName(id, moreMeta) : CustomHomePageHelper.getControlName(id, mainMeta);
    }

    /**
     * Returns the region id of the first region whose parent key equals parentKey, or null, in
     * which case buildControl drops that control.
     */
    private String getChildControlKey(List<RegionRelationShip> homePageRelationships, String parentKey) {
        return homePageRelationships.stream()
                .filter(cardInfo -> parentKey.equals(cardInfo.getHomePageRegionId()))
                .map(RegionRelationShip::getRegionId).findFirst().orElse(null);
    }

    public void setHandleHomePage(HomePageBuilder handleHomePage) {
        this.handleHomePage = handleHomePage;
    }


}
