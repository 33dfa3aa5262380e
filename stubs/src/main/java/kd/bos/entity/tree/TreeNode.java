// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree control: id, parent id, text, a type label, free data and its child nodes.
 * A plain bean, so that it goes to JSON and back.
 */
public class TreeNode implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String parentid;
    private String id;
    private String text;
    private String type;
    private Object data;
    private boolean isOpened;
    /** Null until the first child is added. */
    private List<TreeNode> children;

    public TreeNode() {
    }

    public TreeNode(String parentId, String id, String text) {
        this.parentid = parentId;
        this.id = id;
        this.text = text;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isIsOpened() {
        return isOpened;
    }

    public void setIsOpened(boolean isOpened) {
        this.isOpened = isOpened;
    }

    /** The child nodes, or null when the node has none yet. */
    public List<TreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }

    public void addChild(TreeNode child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
    }

    /**
     * The node with the given id: this node or a descendant at most maxLevel levels below it
     * (children are one level below); null when there is none.
     */
    public TreeNode getTreeNode(String id, int maxLevel) {
        if (id == null) {
            return null;
        }
        if (id.equals(this.id)) {
            return this;
        }
        if (maxLevel <= 0 || children == null) {
            return null;
        }
        for (TreeNode child : children) {
            TreeNode found = child.getTreeNode(id, maxLevel - 1);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Adds to list, depth first, this node and the descendants at most maxLevel levels below it
     * whose text contains the given text; returns the list.
     */
    public List<TreeNode> getTreeNodeListByText(List<TreeNode> list, String text, int maxLevel) {
        if (text == null) {
            return list;
        }
        if (this.text != null && this.text.contains(text)) {
            list.add(this);
        }
        if (maxLevel > 0 && children != null) {
            for (TreeNode child : children) {
                child.getTreeNodeListByText(list, text, maxLevel - 1);
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return "TreeNode[" + id + ", " + text + "]";
    }
}
