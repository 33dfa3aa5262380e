// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form;

import kd.bos.form.plugin.IFormPlugin;

/**
 * Tells which callback id the answer of a confirm box is reported under, and optionally to which
 * plug-in (otherwise to the page's plug-ins).
 */
public class ConfirmCallBackListener implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private final String callBackId;
    private final transient IFormPlugin plugin;

    public ConfirmCallBackListener(String callBackId) {
        this(callBackId, null);
    }

    public ConfirmCallBackListener(String callBackId, IFormPlugin plugin) {
        this.callBackId = callBackId;
        this.plugin = plugin;
    }

    public String getCallBackId() {
        return callBackId;
    }

    public IFormPlugin getPlugin() {
        return plugin;
    }
}
