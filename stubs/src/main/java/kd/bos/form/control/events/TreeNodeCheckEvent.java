// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * A tree node was checked or unchecked; the source is the tree view.
 */
public class TreeNodeCheckEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final Object nodeId;
    private final boolean checked;

    public TreeNodeCheckEvent(Object source, Object nodeId, boolean checked) {
        super(source);
        this.nodeId = nodeId;
        this.checked = checked;
    }

    public Object getNodeId() {
        return nodeId;
    }

    public boolean isChecked() {
        return checked;
    }
}
