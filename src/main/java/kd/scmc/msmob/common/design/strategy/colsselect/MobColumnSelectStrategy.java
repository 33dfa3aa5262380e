/*
 * Builds field tree nodes for mobile forms, labelling each node with its property name, display
 * name and computed type, and linking each PropertyNode to its parent. Header and entry properties
 * are attached to both the parent PropertyNode and its TreeNode, while base data nodes are only
 * returned, leaving attachment to the caller.
 */
package kd.scmc.msmob.common.design.strategy.colsselect;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.tree.TreeNode;
import kd.scmc.msmob.pojo.PropertyNode;

/**
 * @Description 移动单据字段树选择策略类
 */
public class MobColumnSelectStrategy implements IColsSelectStrategy {

	/**
	 * The entry node is ignored and the parent is the sub-entry node; a null return means the
	 * property failed filterBaseDataPro.
	 */
	@Override
	public PropertyNode buildBaseDataNode(PropertyNode entryNode, PropertyNode subEntryNode, IDataEntityProperty baseProp, boolean needBaseDataSubAttr) {
		if (!filterBaseDataPro(baseProp)) {
			return null;
		}
		PropertyNode baseDataNode = new PropertyNode();
		// Parent id is left empty; tree position comes only from the later addChild calls, and the
		// node id is the property name, reused as the field key.
		TreeNode baseDataTreeNode = getTreeNode("", baseProp.getName(), baseProp.getDisplayName().getLocaleValue());
		
		setTxtFieldLenAndEntryKey(baseDataTreeNode, baseProp);
		
		String treeNodeType = getTreeNodeProType(baseProp);
		baseDataTreeNode.setType(treeNodeType);
		baseDataNode.setTreeNode(baseDataTreeNode);
		baseDataNode.setType(baseProp);
		baseDataNode.setFieldKey(baseDataTreeNode.getId());
		baseDataNode.setParentNode(subEntryNode);

		return baseDataNode;
	}

	@Override
	public boolean isMobForm() {
		return true;
	}

	/**
	 * Same steps as the four-argument overload; the node gets a parent link but is not added to
	 * that parent's children.
	 */
	@Override
	public PropertyNode buildBaseDataNode(PropertyNode parentNode, IDataEntityProperty baseProp,
			boolean needBaseDataSubAttr) {
		if (!filterBaseDataPro(baseProp)) {
			return null;
		}
		PropertyNode baseDataNode = new PropertyNode();
		TreeNode treeNode = getTreeNode("", baseProp.getName(),
				baseProp.getDisplayName().getLocaleValue());
		setTxtFieldLenAndEntryKey(treeNode, baseProp);
		String treeNodeType = getTreeNodeProType(baseProp);
		treeNode.setType(treeNodeType);
		baseDataNode.setTreeNode(treeNode);
		baseDataNode.setType(baseProp);
		baseDataNode.setParentNode(parentNode);
		baseDataNode.setFieldKey(treeNode.getId());
		return baseDataNode;
	}

	/**
	 * The root must already hold a TreeNode, or getTreeNode() here leads to a
	 * NullPointerException; both trees gain the new child so they stay in step.
	 */
	@Override
	public void buildHeadPropNode(PropertyNode root, IDataEntityProperty pro) {
		if (!filterPro(pro)) {
			return;
		}
		PropertyNode propNode = new PropertyNode();
		TreeNode treeNode = getTreeNode("", pro.getName(), pro.getDisplayName().getLocaleValue());
		setTxtFieldLenAndEntryKey(treeNode, pro);
		String treeNodeType = getTreeNodeProType(pro);
		treeNode.setType(treeNodeType);
		propNode.setTreeNode(treeNode);
		propNode.setType(pro);
		propNode.setParentNode(root);
		propNode.setFieldKey(treeNode.getId());
		root.addChild(propNode);
		TreeNode treeRoot = root.getTreeNode();
		treeRoot.addChild(treeNode);
	}

	/**
	 * Properties rejected by filterPro are skipped, so neither tree gets a node for them.
	 */
	@Override
	public void buildEntryPropNode(PropertyNode entryNode, IDataEntityProperty pro) {
		if (!filterPro(pro)) {
			return;
		}
		PropertyNode propNode = new PropertyNode();
		TreeNode treeNode = getTreeNode("", pro.getName(), pro.getDisplayName().getLocaleValue());
		setTxtFieldLenAndEntryKey(treeNode, pro);
		String treeNodeType = getTreeNodeProType(pro);
		treeNode.setType(treeNodeType);
		propNode.setType(pro);
		propNode.setTreeNode(treeNode);
		propNode.setParentNode(entryNode);
		propNode.setFieldKey(treeNode.getId());
		TreeNode entryTreeNode = entryNode.getTreeNode();
		// Each call re-marks the entry's tree node as "entryentity", so any entry that gets a
		// child is typed that way.
		entryTreeNode.setType("entryentity");
		entryNode.addChild(propNode);
		entryTreeNode.addChild(treeNode);

	}

	@Override
	public void buildSubEntryPropNode(PropertyNode entryNode, PropertyNode subEntryNode, IDataEntityProperty pro) {
		// Same as the interface default, stated explicitly; the outer entry node is not used.
		buildEntryPropNode(subEntryNode, pro);
	}

}
