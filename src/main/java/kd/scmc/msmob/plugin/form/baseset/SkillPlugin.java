/*
 * Form plugin that, after binding, leaves name, number and plugin_classpath editable only for a
 * new record or one whose issystem flag is false.
 */
package kd.scmc.msmob.plugin.form.baseset;

import java.util.EventObject;

import kd.bos.form.plugin.AbstractFormPlugin;

public class SkillPlugin extends AbstractFormPlugin {

    @Override
    public void afterBindData(EventObject e) {
        this.handleEnable();
    }

    private void handleEnable() {
        Boolean isSystem = (Boolean) this.getModel().getValue("issystem");
        // A null issystem on an existing record is not equal to FALSE, so these fields stay
        // locked.
        this.getView().setEnable(this.isNew() || Boolean.FALSE.equals(isSystem), "name", "number", "plugin_classpath");
    }

    public boolean isNew() {
        Object pkValue = this.getModel().getDataEntity().getPkValue();
        // A record counts as new when its primary key is null or equals Integer 0.
        return Integer.valueOf(0).equals(pkValue) || pkValue == null;
    }
}
