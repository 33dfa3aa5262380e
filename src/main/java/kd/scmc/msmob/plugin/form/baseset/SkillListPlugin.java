/*
 * Sets the skill list's order-by clause whenever the list builds its filter, so rows appear newest
 * first by createtime; filter conditions are left unchanged.
 */
package kd.scmc.msmob.plugin.form.baseset;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;

public class SkillListPlugin extends AbstractListPlugin {

	/**
     * 设置 排序
     * 按照创建时间倒序
     * 
     */
	@Override
	public void setFilter(SetFilterEvent e) {
	    e.setOrderBy("createtime desc");
	}
}
