/*
 * Region with a single child whose visibility rests on one permission answer from its subclass,
 * exposed as a one-entry map keyed by the region id. buildCardData adds an empty region card when
 * the settings lack one, and removes the region from both card lists when its control on the view
 * is invisible. buildControl removes the region from the page container when it is hidden, missing
 * from the selected cards, or not permitted.
 */
package kd.scmc.msmob.common.design.homepage.region;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.metadata.form.ContainerAp;
import kd.scmc.msmob.pojo.Card;
import kd.scmc.msmob.pojo.CardData;

/**
 * 只有一个子项的区域，区域本身做权限判断
 */
public abstract class CheckPermissionSingleRegion extends CheckPermissionRegion {
    public CheckPermissionSingleRegion(String id, String parentId, String homePageId, IFormView view) {
        super(id, parentId, homePageId, view);

    }

    @Override
    public Map<String, Boolean> checkPermission() {
        Boolean isPermission = singleCheckPermission();
        Map<String, Boolean> checkResult = new HashMap<>(4);
        checkResult.put(getRegionId(), isPermission);
        return checkResult;
    }

    /**
     * 区域本身的权限判断，无权限时不显示该区域
     */
    public abstract Boolean singleCheckPermission();

    @Override
    public void buildCardData(CardData setting, IFormView view, Boolean isPresent) {
        if (!isPresent) {
            // The new card carries empty entry lists rather than null, because this region has no
            // selectable children.
            setting.getSelectedCards().add(new Card(getRegionId(), null, new ArrayList(0), new ArrayList(0)));
        }
        // The check runs after the add, so an invisible region's newly added card is removed
        // again.
        if (isInvisible()) {
            setting.getSelectedCards().removeIf(card -> getRegionId().equals(card.getId()));
            setting.getNotSelectedCards().removeIf(card -> getRegionId().equals(card.getId()));
        }

    }

    @Override
    public void buildControl(ContainerAp<?> homePageContainer, CardData setting, IFormView view) {
        Boolean isPermission = singleCheckPermission();
        if (!isPresent(setting) || !isPermission) {
            homePageContainer.getItems().removeIf(item -> getRegionId().equals(item.getKey()));
        }

    }

    /**
     * 存在设置数据且未被隐藏
     * 判断当前 region 是否需要初始化
     * 被隐藏 或 设置数据的已选卡片中没有此区域，则不需要初始化
     *
     * @param setting setting
     * @return true 显示
     */
    public boolean isPresent(CardData setting) {
        boolean isInvisible = isInvisible();
        boolean isPresentInCardData = isPresentInCardData(setting);
        return !isInvisible && isPresentInCardData;
    }

    private boolean isInvisible() {
        return getView().getControl(getRegionId()).isInvisible();
    }

    private boolean isPresentInCardData(CardData setting) {
        // A null setting counts as present, so with no saved settings the region shows whenever it
        // is visible and permitted.
        return setting == null || setting.getSelectedCards().stream().anyMatch(card -> card.getId().equals(getRegionId()));
    }

}
