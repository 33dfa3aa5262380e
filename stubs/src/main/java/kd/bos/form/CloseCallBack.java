// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form;

import kd.bos.form.plugin.IFormPlugin;

/**
 * Tells which plug-in of the opening page hears that the opened page closed, and under which
 * action id.
 */
public class CloseCallBack implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private final transient IFormPlugin plugin;
    private final String className;
    private final String actionId;

    public CloseCallBack(IFormPlugin plugin, String actionId) {
        this.plugin = plugin;
        this.className = plugin == null ? null : plugin.getClass().getName();
        this.actionId = actionId;
    }

    public IFormPlugin getPlugin() {
        return plugin;
    }

    public String getClassName() {
        return className;
    }

    public String getActionId() {
        return actionId;
    }
}
