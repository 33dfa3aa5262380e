// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.control;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeCheckListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;

/**
 * A tree control: the nodes added to it, single or multi select, and the state the client reports
 * (checked nodes, focused node, expanded nodes).
 */
public class TreeView extends Control {
    private final List<TreeNodeClickListener> treeNodeClickListeners = new ArrayList<>();
    private final List<TreeNodeCheckListener> treeNodeCheckListeners = new ArrayList<>();
    private final List<TreeNode> nodes = new ArrayList<>();
    private final TreeState treeState = new TreeState();
    private boolean multi;

    public void addTreeNodeClickListener(TreeNodeClickListener listener) {
        treeNodeClickListeners.add(listener);
    }

    public List<TreeNodeClickListener> getTreeNodeClickListeners() {
        return treeNodeClickListeners;
    }

    public void addTreeNodeCheckListener(TreeNodeCheckListener listener) {
        treeNodeCheckListeners.add(listener);
    }

    public List<TreeNodeCheckListener> getTreeNodeCheckListeners() {
        return treeNodeCheckListeners;
    }

    /** Adds a root node (with its children) to the tree. */
    public void addNode(TreeNode node) {
        nodes.add(node);
    }

    public List<TreeNode> getNodes() {
        return nodes;
    }

    public boolean isMulti() {
        return multi;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public TreeState getTreeState() {
        return treeState;
    }

    /** Clicks a node from the server side: it gets the focus and the click listeners are told. */
    public void treeNodeClick(String parentId, String nodeId) {
        treeState.setFocusNodeId(nodeId);
        TreeNodeEvent evt = new TreeNodeEvent(this, parentId, nodeId);
        for (TreeNodeClickListener listener : new ArrayList<>(treeNodeClickListeners)) {
            listener.treeNodeClick(evt);
        }
    }

    /** Expands the tree down to this node. */
    public void showNode(String nodeId) {
        if (!treeState.getExpandedNodeIds().contains(nodeId)) {
            treeState.getExpandedNodeIds().add(nodeId);
        }
    }

    /** Moves the focus to this node. */
    public void focusNode(TreeNode node) {
        treeState.setFocusNodeId(node.getId());
    }

    /**
     * What the client reports about the tree.
     */
    public static class TreeState implements Serializable {
        private static final long serialVersionUID = 1L;
        private final List<String> checkedNodeIds = new ArrayList<>();
        private final List<String> expandedNodeIds = new ArrayList<>();
        private String focusNodeId;

        /** The checked node ids (live list). */
        public List<String> getCheckedNodeIds() {
            return checkedNodeIds;
        }

        /** The expanded node ids (live list). */
        public List<String> getExpandedNodeIds() {
            return expandedNodeIds;
        }

        public String getFocusNodeId() {
            return focusNodeId;
        }

        public void setFocusNodeId(String focusNodeId) {
            this.focusNodeId = focusNodeId;
        }
    }
}
