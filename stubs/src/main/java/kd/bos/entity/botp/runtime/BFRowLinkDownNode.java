// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.List;

/**
 * A row in the tree of downstream links: the row and the rows made from it.
 */
public class BFRowLinkDownNode implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private BFRowId rowId;
    private final List<BFRowLinkDownNode> childNodes = new ArrayList<>();

    public BFRowLinkDownNode() {
    }

    public BFRowLinkDownNode(BFRowId rowId) {
        this.rowId = rowId;
    }

    public BFRowId getRowId() {
        return rowId;
    }

    public void setRowId(BFRowId rowId) {
        this.rowId = rowId;
    }

    /** The direct downstream rows. */
    public List<BFRowLinkDownNode> getChildNodes() {
        return childNodes;
    }

    public void addChildNode(BFRowLinkDownNode child) {
        childNodes.add(child);
    }

    /** Every downstream row, depth first: children, their children, and so on. */
    public List<BFRowLinkDownNode> findAllChildNodes() {
        List<BFRowLinkDownNode> all = new ArrayList<>();
        collect(this, all);
        return all;
    }

    private static void collect(BFRowLinkDownNode node, List<BFRowLinkDownNode> all) {
        for (BFRowLinkDownNode child : node.childNodes) {
            all.add(child);
            collect(child, all);
        }
    }
}
