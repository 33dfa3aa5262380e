/*
 * Builds the column-selection tree for a PC form (isMobForm returns false) from entity metadata.
 * Each accepted header, entry or sub-entry property becomes a PropertyNode that holds the metadata
 * property and a matching TreeNode, whose id and text are dotted paths. The build*PropNode methods
 * filter a property, then send base data to buildBaseDataNode and other fields to
 * buildLowerTreeNode, and attach the result under the caller's node in both trees. Base data
 * expands recursively into the referenced entity's fields, and every built property also adds its
 * owning entity's primary-key node to the parent. Repeated builds leave one node, because
 * addChildNode and addPropChildNode skip a child whose id or field key is already present.
 */
package kd.scmc.msmob.common.design.strategy.colsselect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.RefEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.tree.TreeNode;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.scmc.msmob.pojo.PropertyNode;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds no state; every method works only on the PropertyNode and TreeNode objects passed in, so
 * the same instance can build any number of trees.
 */
public class PcColumnSelectStrategy implements IColsSelectStrategy {

	/**
	 * Sub-entry variant. Returns null when filterBaseDataPro rejects the property. Any property
	 * other than a FlexProp is cast to IBasedataField, so only base data fields may reach the
	 * cast.
	 */
	@Override
	public PropertyNode buildBaseDataNode(PropertyNode entryNode, PropertyNode subEntryNode,
			IDataEntityProperty baseProp, boolean needBaseDataSubAttr) {
		if (!filterBaseDataPro(baseProp)) {
			return null;
		}

		PropertyNode baseDataNode;
		// With sub-attributes, the node gets a dotted id and recursive children from
		// buildLowerTreeNode. Without them, it is a flat node whose id is just the property name
		// and whose text is the locale display name.
		if (needBaseDataSubAttr) {
			baseDataNode = this.buildLowerTreeNode(entryNode, subEntryNode, baseProp, this.getPorpertyMaxLevel());
		} else {
			IDataEntityType parentProp = baseProp.getParent();
			if (parentProp != null) {
				// 建立基础资料的主键
				this.buildPrimaryKeyNode(subEntryNode, parentProp.getPrimaryKey());
			}
			baseDataNode = new PropertyNode();
			// tree
			TreeNode treeNode = getTreeNode(subEntryNode.getTreeNode().getId(), baseProp.getName(),
					baseProp.getDisplayName().getLocaleValue());
			setTxtFieldLenAndEntryKey(treeNode, baseProp);
			String treeNodeType = this.getTreeNodeProType(baseProp);
			
			treeNode.setType(treeNodeType);
			baseDataNode.setTreeNode(treeNode);
			// fieldKey
			baseDataNode.setFieldKey(treeNode.getId());
		}
		// 设置PROP
		baseDataNode.setType(baseProp);
		baseDataNode.setParentNode(subEntryNode);

		// A FlexProp node is returned without any child columns.
		if (baseProp instanceof FlexProp) {
			return baseDataNode;
		}

		// 递归填充下层属性
		fillBaseDataTree(baseDataNode, ((IBasedataField) baseProp).getBaseEntityId(), (IBasedataField) baseProp);
		return baseDataNode;
	}

	/**
	 * 单据头基础资料直接下层属性
	 */
	@Override
	public PropertyNode buildBaseDataNode(PropertyNode parentNode, IDataEntityProperty baseProp,
			boolean needBaseDataSubAttr) {
		if (!filterBaseDataPro(baseProp)) {
			return null;
		}

		PropertyNode baseDataNode;
		// Header variant: same steps as the sub-entry overload, but ids are built from one parent
		// only, with no grandparent prefix.
		if (needBaseDataSubAttr) {
			baseDataNode = this.buildLowerTreeNode(parentNode, baseProp, this.getPorpertyMaxLevel());
		} else {
			IDataEntityType parentProp = baseProp.getParent();
			if (parentProp != null) {
				// 建立基础资料的主键
				this.buildPrimaryKeyNode(parentNode, parentProp.getPrimaryKey());
			}
			baseDataNode = new PropertyNode();
			// tree
			TreeNode treeNode = getTreeNode(parentNode.getTreeNode().getId(), baseProp.getName(),
					baseProp.getDisplayName().getLocaleValue());
			setTxtFieldLenAndEntryKey(treeNode, baseProp);
			String treeNodeType = this.getTreeNodeProType(baseProp);
			
			treeNode.setType(treeNodeType);
			baseDataNode.setTreeNode(treeNode);
			// fieldKey
			baseDataNode.setFieldKey(treeNode.getId());
		}
		// 设置PROP
		baseDataNode.setType(baseProp);
		baseDataNode.setParentNode(parentNode);
		if (baseProp instanceof FlexProp) {
			return baseDataNode;
		}
		// 递归填充下层属性
		fillBaseDataTree(baseDataNode, ((IBasedataField) baseProp).getBaseEntityId(), (IBasedataField) baseProp);
		return baseDataNode;
	}

	/**
	 * 添加基础资料的下层属性
	 */
	private void fillBaseDataTree(PropertyNode baseDataNode, String baseDataNo, IBasedataField basedataProp) {
		// A blank base entity id means there is no entity to load, so the node keeps only the
		// children it already has.
		if (StringUtils.isBlank(baseDataNo)) {
			return;
		}
		MainEntityType type = MetadataServiceHelper.getDataEntityType(baseDataNo);
		Map<String, IDataEntityProperty> fields = type.getAllFields();
		// 获取需要添加的基础资料属性
		Set<String> cols = this.getNeedColsOfBaseData(baseDataNo);

		// The columns added are the union of getNeedColsOfBaseData and the field's referenced
		// properties. Because children built with the same dotted id are dropped, columns already
		// made by buildLowerTreeNode are not added twice.
		Set<String> addCols = getRefPropsByBaseField(basedataProp);
		if (cols == null) {
			cols = addCols;
		} else {
			if (addCols != null) {
				cols.addAll(addCols);
			}
		}

		if (cols == null) {
			for (IDataEntityProperty pro : fields.values()) {
				if (!fixedFilter(pro)) {
					continue;
				}
				PropertyNode lowerPropNode = buildLowerTreeNode(baseDataNode, pro, this.getPorpertyMaxLevel());
				lowerPropNode.setParentNode(baseDataNode);
				TreeNode baseDataTreeNode = baseDataNode.getTreeNode();
				addPropChildNode(baseDataNode, lowerPropNode);
				TreeNode lowerTreeNode = lowerPropNode.getTreeNode();
				this.addChildNode(baseDataTreeNode, lowerTreeNode);
			}
		} else {
			// A column name that the base entity does not declare is skipped, as is any field that
			// fixedFilter rejects.
			for (String col : cols) {
				IDataEntityProperty pro = fields.get(col);
				if (pro != null && fixedFilter(pro)) {
					PropertyNode lowerPropNode = buildLowerTreeNode(baseDataNode, pro, this.getPorpertyMaxLevel());
					lowerPropNode.setParentNode(baseDataNode);
					TreeNode baseDataTreeNode = baseDataNode.getTreeNode();
					addPropChildNode(baseDataNode, lowerPropNode);
					TreeNode lowerTreeNode = lowerPropNode.getTreeNode();
					this.addChildNode(baseDataTreeNode, lowerTreeNode);
				}
			}
		}
	}

	/**
	 * An id match is found by a linear scan over the current children. A null child list means the
	 * node has no children yet, so the new child is added directly.
	 */
	private void addChildNode(TreeNode treeNode, TreeNode childNode) {
		List<TreeNode> children = treeNode.getChildren();
		if (children == null) {
			treeNode.addChild(childNode);
			return;
		}
		List<String> childrenIds = new ArrayList<>(10);
		for (TreeNode tNode : children) {
			childrenIds.add(tNode.getId());
		}
		if (!childrenIds.contains(childNode.getId())) {
			treeNode.addChild(childNode);
		}
	}

	/**
	 * Same deduplication as addChildNode but keyed by field key, so building the same property or
	 * primary key twice leaves one node.
	 */
	private void addPropChildNode(PropertyNode propNode, PropertyNode propChildNode) {
		List<PropertyNode> propChildren = propNode.getChildren();
		if (propChildren == null) {
			propNode.addChild(propChildNode);
			return;
		}
		List<String> propChildrenIds = new ArrayList<>(10);
		for (PropertyNode childNode : propChildren) {
			propChildrenIds.add(childNode.getFieldKey());
		}

		if (!propChildrenIds.contains(propChildNode.getFieldKey())) {
			propNode.addChild(propChildNode);
		}
	}

	/**
	 * Falls back to the two columns "name" and "number" when the field has no reference type or
	 * the type declares no fields. Otherwise the reference type's field names are used.
	 */
	private Set<String> getRefPropsByBaseField(IBasedataField prop) {
		RefEntityType refEntityType = ((RefEntityType) prop.getComplexType());
		Set<String> cols = new HashSet<String>(16);

		if (refEntityType == null || refEntityType.getAllFields().isEmpty()) {
			cols.add("name");
			cols.add("number");
		} else {
			cols = refEntityType.getAllFields().keySet();
		}
		return cols;
	}

	/**
	 * 属性下面的属性
	 *
	 */
	private PropertyNode buildLowerTreeNode(PropertyNode parentBaseNode, IDataEntityProperty pro, int maxLevel) {

		// Before the child is created, the parent gets the primary key of the entity that owns
		// pro. Sibling properties of the same entity therefore ask for the same key, and the
		// duplicate checks keep only one.
		IDataEntityType parentProp = pro.getParent();
		if (parentProp != null) {
			// 建立基础资料的主键
			this.buildPrimaryKeyNode(parentBaseNode, parentProp.getPrimaryKey());
		}

		PropertyNode propNode = new PropertyNode();
		TreeNode parentBaseTreeNode = parentBaseNode.getTreeNode();
		String parentId = parentBaseTreeNode.getId();
		String parentText = parentBaseTreeNode.getText();

		// For example, parent id "material" and property "number" give the id "material.number".
		// The text joins the parent text and the property's display name in the same way.
		TreeNode treeNode = getTreeNode(parentId, parentId + "." + pro.getName(),
				parentText + "." + pro.getDisplayName());
		this.setTxtFieldLenAndEntryKey(treeNode, pro);
		String treeNodeType = this.getTreeNodeProType(pro);
		
		treeNode.setType(treeNodeType);
		// 属性
		propNode.setType(pro);
		// 树节点
		propNode.setTreeNode(treeNode);

		propNode.setParentNode(parentBaseNode);
		// filedKey
		propNode.setFieldKey(treeNode.getId());

		// 基础资料字段向下加载属性
		if (filterBaseDataPro(pro) && maxLevel >= 0) {
			// Recursion depth: with maxLevel 1 the field's reference fields are built at 0, base
			// data among them expand once more at -1, and their children stop. The field therefore
			// expands maxLevel + 1 levels.
			IDataEntityType refEntityType = ((IBasedataField) pro).getComplexType();
			Map<String, IDataEntityProperty> allFields = ((RefEntityType) refEntityType).getAllFields();
			Collection<IDataEntityProperty> entityProps = allFields.values();
			for (IDataEntityProperty prop : entityProps) {
				// The level is reduced per child, so each branch counts its depth on its own.
				int curMaxLevel = maxLevel - 1;
				PropertyNode lowerNode = this.buildLowerTreeNode(propNode, prop, curMaxLevel);
				lowerNode.setParentNode(propNode);
				TreeNode lowerTreeNode = lowerNode.getTreeNode();
				this.setTxtFieldLenAndEntryKey(lowerTreeNode, prop);
				String lowerTreeNodeType = this.getTreeNodeProType(prop);
				lowerTreeNode.setType(lowerTreeNodeType);
				lowerNode.setFieldKey(lowerTreeNode.getId());
				lowerNode.setType(prop);
				// 向下设置
				this.addChildNode(treeNode, lowerTreeNode);
				this.addPropChildNode(propNode, lowerNode);
			}
		}

		return propNode;
	}

	/**
	 * 属性下面的属性
	 *
	 */
	private PropertyNode buildLowerTreeNode(PropertyNode grandParentBaseNode, PropertyNode parentBaseNode,
			IDataEntityProperty pro, int maxLevel) {

		IDataEntityType parentProp = pro.getParent();
		if (parentProp != null) {
			// 建立基础资料的主键
			this.buildPrimaryKeyNode(parentBaseNode, parentProp.getPrimaryKey());
		}

		PropertyNode propNode = new PropertyNode();
		IMetadata grandParentBaseType = grandParentBaseNode.getType();
		TreeNode grandParentTreeBaseNode = grandParentBaseNode.getTreeNode();
		TreeNode parentBaseTreeNode = parentBaseNode.getTreeNode();
		String grandParentId = grandParentTreeBaseNode.getId();
		String grandParentText = grandParentTreeBaseNode.getText();
		String parentId = parentBaseTreeNode.getId();

		// grandParent is the parent id without its last segment, for example "entry" from
		// "entry.material". It is empty when the parent id has no dot.
		String grandParent = parentId.contains(".") ? parentId.substring(0, parentId.lastIndexOf('.')) : "";
		String parentText = parentBaseTreeNode.getText();
		// The grandparent prefix is left out when the grandparent is a sub-entry or is already the
		// head of the parent id. With grandparent "entry" and parent "entry.material", the id is
		// "entry.material.name". With parent "subentry", the id is "entry.subentry.name".
		String grandParentIdDot = grandParentBaseType instanceof SubEntryType || grandParent.equals(grandParentId) ? ""
				: grandParentId + ".";
		String grandParentTextDot = StringUtils.isEmpty(grandParentIdDot) ? "" : (grandParentText + ".");

		// 这里需要考虑分录的问题
		TreeNode treeNode = getTreeNode(parentId, grandParentIdDot + parentId + "." + pro.getName(),
				grandParentTextDot + parentText + "." + pro.getDisplayName());
		this.setTxtFieldLenAndEntryKey(treeNode, pro);
		String treeNodeType = this.getTreeNodeProType(pro);
		
		treeNode.setType(treeNodeType);
		// 属性
		propNode.setType(pro);
		// 树节点
		propNode.setTreeNode(treeNode);

		propNode.setParentNode(parentBaseNode);
		// filedKey
		propNode.setFieldKey(treeNode.getId());

		// 基础资料字段向下加载属性
		if (filterBaseDataPro(pro) && maxLevel >= 0) {
			// In this recursion the current parent becomes the grandparent of the next level, so
			// nested ids keep the prefix rule above.
			IDataEntityType refEntityType = ((IBasedataField) pro).getComplexType();
			Map<String, IDataEntityProperty> allFields = ((RefEntityType) refEntityType).getAllFields();
			Collection<IDataEntityProperty> entityProps = allFields.values();
			for (IDataEntityProperty prop : entityProps) {
				PropertyNode lowerNode = this.buildLowerTreeNode(parentBaseNode, propNode, prop, maxLevel - 1);
				lowerNode.setParentNode(propNode);
				TreeNode lowerTreeNode = lowerNode.getTreeNode();
				this.setTxtFieldLenAndEntryKey(lowerTreeNode, prop);
				String lowerTreeNodeType = this.getTreeNodeProType(prop);
				lowerTreeNode.setType(lowerTreeNodeType);
				lowerNode.setFieldKey(lowerTreeNode.getId());
				lowerNode.setType(prop);
				// 向下设置
				this.addChildNode(treeNode, lowerTreeNode);
				this.addPropChildNode(propNode, lowerNode);
			}
		}

		return propNode;
	}

	/**
	 * Adds one header field under root. Properties rejected by fixedFilter or filterPro are
	 * ignored.
	 */
	@Override
	public void buildHeadPropNode(PropertyNode root, IDataEntityProperty pro) {
		if (!fixedFilter(pro)) {
			return;
		}

		if (!filterPro(pro)) {
			return;
		}

		TreeNode treeNode = null;
		PropertyNode propNode;
		// 基础资料
		if (filterBaseDataPro(pro)) {
			// Base data in the header is built flat, without sub-attributes, and may come back
			// null when filtered, which the null check below handles.
			propNode = buildBaseDataNode(root, pro, false);
		} else {
			IDataEntityType parentProp = pro.getParent();
			if (parentProp != null) {
				// 建立基础资料的主键
				this.buildPrimaryKeyNode(root, parentProp.getPrimaryKey());
			}

			propNode = new PropertyNode();
			// tree
			treeNode = getTreeNode(root.getTreeNode().getId(), pro.getName(), pro.getDisplayName().getLocaleValue());
			setTxtFieldLenAndEntryKey(treeNode, pro);
			String treeNodeType = this.getTreeNodeProType(pro);
			treeNode.setType(treeNodeType);
			// 属性
			propNode.setType(pro);
			// 树节点
			propNode.setTreeNode(treeNode);
			// filedKey
			propNode.setFieldKey(treeNode.getId());
		}

		// A base-data branch can return null; in that case nothing is attached to root.
		if (propNode == null) {
			return;
		}
		propNode.setParentNode(root);

		TreeNode treeRootNode = root.getTreeNode();
		// treeNode is only set in the plain-field branch, so for base data the tree node is taken
		// from the built PropertyNode.
		addChildNode(treeRootNode, treeNode == null ? propNode.getTreeNode() : treeNode);
		addPropChildNode(root, propNode);
	}

	/**
	 * 添加基础资料主键
	 *
	 */
	@Override
	public void buildPrimaryKeyNode(PropertyNode parentPropNode, ISimpleProperty primaryKey) {
		// A null key or null parent adds nothing.
		if (primaryKey == null || parentPropNode == null) {
			return;
		}

		IDataEntityType parent = primaryKey.getParent();
		TreeNode parentTreeNode = parentPropNode.getTreeNode();
		// 建立唯一ID
		String primaryKeyNodeId;
		String prefixPrimaryKeyText;

		// For a sub-entry the id is grandparent id, parent id and key name; this needs
		// parentPropNode to already have a parent node. For an entry it is parent id plus key
		// name. For anything else it is the bare key name, so header keys share a single id.
		if (parent instanceof SubEntryType) {
			parentTreeNode = parentPropNode.getTreeNode();
			String parentNodeId = parentTreeNode.getId();
			PropertyNode grandParentNode = parentPropNode.getParentNode();
			TreeNode grandParentTreeNode = grandParentNode.getTreeNode();
			String grandParentNodeId = grandParentNode.getTreeNode().getId();
			primaryKeyNodeId = grandParentNodeId + "." + parentNodeId + "." + primaryKey.getName();
			prefixPrimaryKeyText = grandParentTreeNode.getText() + "." + parentTreeNode.getText();
		} else if (parent instanceof EntryType) {
			parentTreeNode = parentPropNode.getTreeNode();
			String parentNodeId = parentTreeNode.getId();
			primaryKeyNodeId = parentNodeId + "." + primaryKey.getName();
			prefixPrimaryKeyText = parentTreeNode.getText();
		} else {
			primaryKeyNodeId = primaryKey.getName();
			prefixPrimaryKeyText = parentTreeNode.getText();
		}

		PropertyNode primaryKeyPropNode = new PropertyNode();
		// The text is the localized resource PcColumnSelectStrategy_0, formatted with the parent
		// path text as its prefix.
		String primaryKeyText = String.format(ResManager.loadKDString("%s.内码", "PcColumnSelectStrategy_0", "scmc-msmob-form", new Object[0]),
				prefixPrimaryKeyText);
		TreeNode primaryKeyTreeNode = getTreeNode(parentTreeNode.getId(), primaryKeyNodeId,
				primaryKeyText);
		setTxtFieldLenAndEntryKey(primaryKeyTreeNode, primaryKey);
		String treeNodeProType = this.getTreeNodeProType(primaryKey);
		primaryKeyTreeNode.setType(treeNodeProType);
		// 设置属性
		primaryKeyPropNode.setType(primaryKey);
		primaryKeyPropNode.setTreeNode(primaryKeyTreeNode);
		primaryKeyPropNode.setFieldKey(primaryKeyNodeId);
		primaryKeyPropNode.setParentNode(parentPropNode);
		// 添加父节点
		addChildNode(parentTreeNode, primaryKeyTreeNode);
		this.addPropChildNode(parentPropNode, primaryKeyPropNode);
	}

	/**
	 * Entry fields always get dotted ids. Base data is built with sub-attributes, and other fields
	 * go through buildLowerTreeNode, which also expands them when filterBaseDataPro accepts them.
	 */
	@Override
	public void buildEntryPropNode(PropertyNode entryNode, IDataEntityProperty prop) {
		if (!fixedFilter(prop)) {
			return;
		}

		if (!filterPro(prop)) {
			return;
		}

		PropertyNode propNode;
		// 基础资料
		if (filterBaseDataPro(prop)) {
			propNode = buildBaseDataNode(entryNode, prop, true);
		} else {
			propNode = this.buildLowerTreeNode(entryNode, prop, this.getPorpertyMaxLevel());
		}

		if (propNode == null) {
			return;
		}

		propNode.setType(prop);
		propNode.setParentNode(entryNode);

		TreeNode entryTreeNode = entryNode.getTreeNode();
		// Marks the entry's tree node as "entryentity" each time a field is added to it.
		entryTreeNode.setType("entryentity");

		TreeNode treeNode = propNode.getTreeNode();

		addChildNode(entryTreeNode, treeNode);

		this.addPropChildNode(entryNode, propNode);
	}

	/**
	 * Same flow as buildEntryPropNode, but ids are built against both the entry and the sub-entry
	 * node so that they carry the grandparent prefix.
	 */
	@Override
	public void buildSubEntryPropNode(PropertyNode entryNode, PropertyNode subEntryNode, IDataEntityProperty pro) {
		if (!fixedFilter(pro)) {
			return;
		}

		if (!filterPro(pro)) {
			return;
		}

		PropertyNode propNode;
		// 基础资料
		if (filterBaseDataPro(pro)) {
			propNode = buildBaseDataNode(entryNode, subEntryNode, pro, true);
		} else {
			propNode = this.buildLowerTreeNode(entryNode, subEntryNode, pro, this.getPorpertyMaxLevel());
		}

		if (propNode == null) {
			return;
		}

		propNode.setType(pro);
		propNode.setParentNode(subEntryNode);

		TreeNode subEntryTreeNode = subEntryNode.getTreeNode();
		subEntryTreeNode.setType("entryentity");

		TreeNode treeNode = propNode.getTreeNode();

		addChildNode(subEntryTreeNode, treeNode);
		// The tree side is deduplicated by id, but the PropertyNode child is appended directly,
		// without the field-key check that addPropChildNode applies.
		subEntryNode.addChild(propNode);
	}

	/**
	 * Tells callers that this strategy builds columns for a PC form rather than a mobile one.
	 */
	@Override
	public boolean isMobForm() {
		return false;
	}
}
