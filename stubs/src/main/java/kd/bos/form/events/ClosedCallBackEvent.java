// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.events;

import java.util.EventObject;

/**
 * A page opened with a CloseCallBack closed; the source is the opening view. It carries the
 * callback's action id and the data the closed page returned.
 */
public class ClosedCallBackEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final String actionId;
    private final Object returnData;

    public ClosedCallBackEvent(Object source, String actionId, Object returnData) {
        super(source);
        this.actionId = actionId;
        this.returnData = returnData;
    }

    public String getActionId() {
        return actionId;
    }

    public Object getReturnData() {
        return returnData;
    }
}
