/*
 * Page-level layer over the data model plugin. Its overrides only delegate to the parent, and
 * getWebPageUrl supplies an empty default for subclasses to replace.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

import java.util.EventObject;

import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;

public abstract class AbstractMobFormPagePlugin extends AbstractMobDataModelPlugin implements IMobPagePlugin {

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
	}

	/**
	 * 弹窗关闭时触发此事件，可以获取closedCallBackEvent的子窗体返回值信息。
	 * 
	 */
	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		super.closedCallBack(closedCallBackEvent);
	}

	/**
	 * 获取通过二维码提供的web端的表单地址
	 * 
	 * @return
	 */
	public String getWebPageUrl() {
		// An empty string means no web page address is provided.
		return "";
	}

	/**
	 * 子类移动端数据存储策略有差异，重新实现即可。
	 */
	@Override
	public void beforeClosed(BeforeClosedEvent e) {
		super.beforeClosed(e);
	}

}
