/*
 * Region that changes no controls and only adds a default card for itself, built by buildDataCard,
 * when the settings lack one. The constructor without a view passes null, and neither override
 * here reads the view.
 */
package kd.scmc.msmob.common.design.homepage.region;

import kd.bos.form.IFormView;
import kd.bos.metadata.form.ContainerAp;
import kd.scmc.msmob.pojo.Card;
import kd.scmc.msmob.pojo.CardData;

/**
 * 单据首页自定义设置的区域统一继承此类、首页请勿继承此类
 * 负责构建默认的 cardData
 *
 */
public class HomePageBuildDefaultDataRegion extends RegionRelationShip {
	public HomePageBuildDefaultDataRegion(String id, String parentId, String homePageId) {
		super(id, parentId, homePageId, null);
	}

	public HomePageBuildDefaultDataRegion(String id, String parentId, String homePageId, IFormView view) {
		super(id, parentId, homePageId, view);
	}

	/**
	 * 不构建控件
	 *
	 * @param homePageContainer 首页底层 Ap
	 * @param setting           区域构建所需的 设置数据
	 * @param view              本体view
	 */
	@Override
	public void buildControl(ContainerAp<?> homePageContainer, CardData setting, IFormView view) {

	}

	/**
	 * 建立区域的底层数据结构:card
	 */
	@Override
	public void buildCardData(CardData setting, IFormView view, Boolean isPresent) {
		// 卡片设置参数，底层子项 id
		if (!isPresent) {
			// Skipped when isPresent is true, so existing card data for this region is never
			// replaced.
			Card card = buildDataCard(getRegionId());
			setting.getSelectedCards().add(card);
		}
	}

}
