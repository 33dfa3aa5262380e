/*
 * Builds a two-way tree of field nodes, each carrying a field key, its metadata type and the
 * platform TreeNode it was built from. Children sit in a lazily created list, and the parent is a
 * separate link. addChild only appends to that list and never sets the child's parentNode, so
 * callers must link both directions themselves. Equality and hashing use fieldKey alone, so two
 * nodes with the same key match in sets and maps wherever they sit in the tree.
 */
package kd.scmc.msmob.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.entity.tree.TreeNode;

public class PropertyNode implements Serializable {

    private String fieldKey;
    private IMetadata type;
    
    // 原始节点 (辅助使用)
    private TreeNode treeNode;

    // 双向树结构
    private PropertyNode parentNode;
    private List<PropertyNode> children;

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public IMetadata getType() {
        return type;
    }

    public void setType(IMetadata type) {
        this.type = type;
    }

    public TreeNode getTreeNode() {
        return treeNode;
    }

    public void setTreeNode(TreeNode treeNode) {
        this.treeNode = treeNode;
    }

    public PropertyNode getParentNode() {
        return parentNode;
    }

    public void setParentNode(PropertyNode parentNode) {
        this.parentNode = parentNode;
    }

    public List<PropertyNode> getChildren() {
        return children;
    }

    public void setChildren(List<PropertyNode> children) {
        this.children = children;
    }

    /**
     * Creates the list on the first call even for a null node, so after addChild(null) getChildren
     * returns an empty list instead of null; returns this so calls can be chained.
     */
    public PropertyNode addChild(PropertyNode node) {
        if (getChildren() == null) {
            setChildren(new ArrayList<>());
        }
        if (node != null) {
            getChildren().add(node);
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PropertyNode that = (PropertyNode) o;
        return Objects.equals(fieldKey, that.fieldKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fieldKey);
    }

    @Override
    public String toString() {
        // Falls back to Object's class-name-and-hash form when fieldKey is null.
        return fieldKey == null ? super.toString() : fieldKey;
    }
}
