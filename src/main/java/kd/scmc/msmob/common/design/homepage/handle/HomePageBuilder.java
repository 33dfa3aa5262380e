/*
 * Holds a home page's form view and its list of regions, and delegates both build steps to each
 * region in list order. buildControls lets each region adjust the page layout, and buildCardData
 * lets each region fill the shared settings object. The default region list starts empty, so both
 * builds do nothing until regions are set or added through getAllRegions.
 */
package kd.scmc.msmob.common.design.homepage.handle;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.metadata.form.ContainerAp;
import kd.scmc.msmob.common.design.homepage.region.RegionRelationShip;
import kd.scmc.msmob.pojo.CardData;

/**
 * 移动首页构建 填充控件/组装设置数据
 */
public abstract class HomePageBuilder {
	/**
	 * 视图
	 */
	IFormView view;

	/**
	 * 首页下的区域
	 */
	List<RegionRelationShip> regions = new ArrayList<>(4);

	public HomePageBuilder(IFormView view) {
		this.view = view;
	}

	public void setView(IFormView view) {
		this.view = view;
	}

	public IFormView getView() {
		return view;
	}

	public void setRegions(List<RegionRelationShip> regions) {
		this.regions = regions;
	}

	public List<RegionRelationShip> getAllRegions() {
		return regions;
	}

	public void buildControls(ContainerAp<?> containerAp, CardData setting, IFormView view) {
		regions.forEach(control -> {
			control.buildControl(containerAp, setting, view);
		});
	}

	// 构建出设置数据
	public void buildCardData(CardData setting, IFormView view, Boolean isPresent) {
		regions.forEach(control -> control.buildCardData(setting, view, isPresent));
	}

}
