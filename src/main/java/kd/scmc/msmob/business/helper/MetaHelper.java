/*
 * Builds a tree of a main entity's fields, with header fields under a root node and each entry and
 * sub-entry as a branch. buildTree walks every field and routes header, entry and sub-entry fields
 * to separate builders. The column-select strategy decides which entries pass and builds the node
 * for each field. Two maps shared during one build, keyed by tree node id, make sure each entry's
 * TreeNode and PropertyNode are attached once, however many fields the entry has. The resulting
 * PropertyNode tree mirrors a TreeNode tree: buildTree2JSON serializes the TreeNode tree and
 * depthFirst flattens the PropertyNode tree.
 */
package kd.scmc.msmob.business.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.scmc.msmob.common.design.strategy.colsselect.IColsSelectStrategy;
import kd.scmc.msmob.common.design.strategy.colsselect.PcColumnSelectStrategy;
import kd.scmc.msmob.pojo.PropertyNode;

public class MetaHelper {
    // 单据头字段的父类型是MainEntityType，分录字段的父类型是EntryType，子分录的父类型的父类型也是EntryType
    private MainEntityType mainEntityType;
    /**
     * Decides which entries pass, whether the mobile-form path is taken, and how field and entry
     * nodes are built; PcColumnSelectStrategy is used when the constructor gets null.
     */
    private IColsSelectStrategy strategy;

    // 是否只处理entryid，默认是false; true 为处理
    private Boolean onlyDisplayEntryId;

    /**
     * A null type is rejected with KDBizException, so mainEntityType is never null afterwards.
     */
    public MetaHelper(IColsSelectStrategy strategy, MainEntityType type) {
        if (type == null) {
            throw new KDBizException(ResManager.loadKDString("MetaHelper:传入的实体对象不能为空。", "MetaHelper_0", "scmc-msmob-form", new Object[0]));
        }
        this.mainEntityType = type;
        this.strategy = strategy == null ? new PcColumnSelectStrategy() : strategy;
        this.onlyDisplayEntryId = Boolean.FALSE;
    }

    /**
     * If the lookup by code returns null, the delegated constructor throws.
     */
    public MetaHelper(IColsSelectStrategy strategy, String code) {
        this(strategy, MetadataServiceHelper.getDataEntityType(code));
    }

    public MetaHelper(String code) {
        this(null, code);
    }

    public MetaHelper(MainEntityType type) {
        this(null, type);

    }

    /**
     * "0" is both the root's TreeNode id and its field key, and is passed as the parent id to
     * every entry TreeNode the strategy creates.
     */
    private String getRootId() {
        return "0";
    }

    public String buildTree2JSON() {
        return SerializationUtils.toJsonString(buildTree().getTreeNode());
    }

    /**
     * Uses an explicit stack, so children are visited in reverse list order. Each visited node
     * loses its TreeNode link, which changes the tree passed in. A null tree gives an empty map,
     * and when two nodes share a field key the one visited later wins.
     */
    public Map<String, PropertyNode> depthFirst(PropertyNode propNodeTree) {
        Map<String, PropertyNode> propNodeMap = new HashMap<>(16);

        if (propNodeTree == null) {
            return propNodeMap;
        }

        Stack<PropertyNode> stack = new Stack<>();
        stack.push(propNodeTree);
        while (!stack.isEmpty()) {
            PropertyNode propNode = stack.pop();
            propNode.setTreeNode(null);
            propNodeMap.put(propNode.getFieldKey(), propNode);
            List<PropertyNode> childrenNodes = propNode.getChildren();
            if (childrenNodes == null) {
                continue;
            }
            for (PropertyNode entityNode : childrenNodes) {
                stack.push(entityNode);
            }
        }
        return propNodeMap;
    }

    /**
     * 构建实体字段结构树
     */
    public PropertyNode buildTree() {
        Map<String, IDataEntityProperty> allFields = mainEntityType.getAllFields();
        Map<String, PropertyNode> propNodeMap = new HashMap<>();
        Map<String, TreeNode> treeNodeMap = new HashMap<>();

        String rootId = getRootId();
        PropertyNode propRoot = new PropertyNode();
        TreeNode root = new TreeNode(null, rootId, mainEntityType.getDisplayName().getLocaleValue());
        treeNodeMap.put(rootId, root);
        root.setIsOpened(true);
        propRoot.setType(mainEntityType);
        propRoot.setTreeNode(root);
        propRoot.setFieldKey(rootId);
        propNodeMap.put(rootId, propRoot);

        // Fields with a null parent type are skipped; the flag is read again for each field to
        // choose between the entry-id path and the full path.
        for (IDataEntityProperty pro : allFields.values()) {
            IDataEntityType parent = pro.getParent();
            if (parent == null) {
                continue;
            }
            Boolean isOnlyDisplayEntryId = getOnlyDisplayEntryId();
            if (isOnlyDisplayEntryId) {
                if (parent instanceof EntryType) {
                    buildEntryIdNodeTree(propNodeMap, treeNodeMap, propRoot, root, parent, pro);
                }
                continue;
            }
            buildAllPropNodeTree(propNodeMap, treeNodeMap, propRoot, root, parent, pro);
        }
        return propRoot;
    }

    /**
     * Dispatches on where the field lives. A header field goes straight to the strategy. Entry and
     * sub-entry fields reach the entry builders only if the strategy accepts their entry type. A
     * parent that is neither the main type nor an entry type matches no branch, and its field is
     * ignored.
     */
    private void buildAllPropNodeTree(Map<String, PropertyNode> propNodeMap, Map<String, TreeNode> treeNodeMap, PropertyNode propRoot, TreeNode root, IDataEntityType parent, IDataEntityProperty pro) {
        if (parent instanceof MainEntityType) {
            strategy.buildHeadPropNode(propRoot, pro);
        } else if (parent instanceof EntryType && parent.getParent() instanceof MainEntityType) {
            if (!strategy.filterEntryPro((EntryType) parent)) {
                return;
            }
            buildEntryPropNode(propNodeMap, treeNodeMap, propRoot, root, parent, pro);
        } else if (parent instanceof EntryType && parent.getParent() instanceof EntryType) {
            if (!strategy.filterEntryPro((EntryType) parent)) {
                return;
            }
            buildSubEntryPropNode(propNodeMap, treeNodeMap, propRoot, parent, pro);
        }
    }

    /**
     * In mobile-form mode only BigIntProp fields whose names end with "entryid" are kept, and they
     * are added as entry nodes without filterEntryPro, even inside a sub-entry. Otherwise the
     * field itself is ignored and the entry's primary key is added instead. Because this runs once
     * per field, the strategy receives that primary key once for every field of the entry.
     */
    private void buildEntryIdNodeTree(Map<String, PropertyNode> propNodeMap, Map<String, TreeNode> treeNodeMap, PropertyNode propRoot, TreeNode root, IDataEntityType parent, IDataEntityProperty pro) {
        if (strategy.isMobForm()) {
            String proName = pro.getName();
            if (pro instanceof BigIntProp && proName.endsWith("entryid")) {
                buildEntryPropNode(propNodeMap, treeNodeMap, propRoot, root, parent, pro);
            }
        }else{
            ISimpleProperty primaryKey = parent.getPrimaryKey();

            if (parent instanceof SubEntryType) {
                if (!strategy.filterEntryPro((EntryType) parent)) {
                    return;
                }
                buildSubEntryPropNode(propNodeMap, treeNodeMap, propRoot, parent, primaryKey);
            } else {
                if (!strategy.filterEntryPro((EntryType) parent)) {
                    return;
                }
                buildEntryPropNode(propNodeMap, treeNodeMap, propRoot, root, parent, primaryKey);
            }
        }
    }

    /**
     * Links sub-entry node to entry node and entry node to root, then hands the field to the
     * strategy with both nodes. The grandparent cast assumes the sub-entry's parent is an
     * EntryType, which buildAllPropNodeTree checks before calling.
     */
    private void buildSubEntryPropNode(Map<String, PropertyNode> propNodeMap, Map<String, TreeNode> treeNodeMap, PropertyNode propRoot, IDataEntityType parent, IDataEntityProperty pro) {
        EntryType grandParent = (EntryType) parent.getParent();
        PropertyNode subEntryNode = getEntryNode(propNodeMap, treeNodeMap, parent);
        PropertyNode entryNode = getEntryNode(propNodeMap, treeNodeMap, grandParent);
        subEntryNode.setParentNode(entryNode);
        entryNode.setParentNode(propRoot);

        // The strategy runs before registration, so for a sub-entry's first field it works on new
        // nodes that are stored in the maps only afterwards.
        strategy.buildSubEntryPropNode(entryNode, subEntryNode, pro);

        TreeNode entryTreeNode = entryNode.getTreeNode();
        TreeNode subEntryTreeNode = subEntryNode.getTreeNode();
        String subEntryNodeId = subEntryTreeNode.getId();
        // The tree nodes and the property children are attached only on the first visit for the
        // entry and sub-entry ids. Later fields only feed the strategy.
        attachEntryNode(propNodeMap, treeNodeMap, propRoot, propRoot.getTreeNode(), entryNode);
        if (!treeNodeMap.containsKey(subEntryNodeId)) {
            treeNodeMap.put(subEntryNodeId, subEntryTreeNode);
            entryTreeNode.addChild(subEntryTreeNode);
        }
        if (!propNodeMap.containsKey(subEntryNodeId)) {
            propNodeMap.put(subEntryNodeId, subEntryNode);
            addPropChildNode(entryNode, subEntryNode);
        }
    }

    /**
     * Fetches or creates the entry node, lets the strategy add the field to it, then registers the
     * entry under the root once.
     */
    private void buildEntryPropNode(Map<String, PropertyNode> propNodeMap, Map<String, TreeNode> treeNodeMap, PropertyNode propRoot, TreeNode root, IDataEntityType parent, IDataEntityProperty pro) {
        PropertyNode entryNode = getEntryNode(propNodeMap, treeNodeMap, parent);
        entryNode.setParentNode(propRoot);

        strategy.buildEntryPropNode(entryNode, pro);

        attachEntryNode(propNodeMap, treeNodeMap, propRoot, root, entryNode);
    }

    /**
     * Attaches the entry's tree node under root and its property node under propRoot, once per
     * entry id.
     */
    private void attachEntryNode(Map<String, PropertyNode> propNodeMap, Map<String, TreeNode> treeNodeMap, PropertyNode propRoot, TreeNode root, PropertyNode entryNode) {
        TreeNode entryTreeNode = entryNode.getTreeNode();
        String entryNodeId = entryTreeNode.getId();

        // The two maps are checked separately, so each side is attached at most once per id.
        if (!treeNodeMap.containsKey(entryNodeId)) {
            treeNodeMap.put(entryNodeId, entryTreeNode);
            root.addChild(entryTreeNode);
        }
        if (!propNodeMap.containsKey(entryNodeId)) {
            propNodeMap.put(entryNodeId, entryNode);
            addPropChildNode(propRoot, entryNode);
        }
    }

    /**
     * Returns the stored PropertyNode for an entry if there is one, otherwise a new unregistered
     * node that the caller must register. TreeNodes are looked up by entry name but PropertyNodes
     * by tree node id. A stored PropertyNode keeps its first TreeNode, and a TreeNode made here in
     * that case is dropped.
     */
    private PropertyNode getEntryNode(Map<String, PropertyNode> propNodeMap, Map<String, TreeNode> nodeMap, IDataEntityType entryPro) {
        String entryName = entryPro.getName();
        TreeNode entryTreeNode = nodeMap.get(entryName);
        if (entryTreeNode == null) {
            entryTreeNode = strategy.getTreeNode(getRootId(), entryName, entryPro.getDisplayName().toString());
            entryTreeNode.setIsOpened(true);
        }
        String treeNodeId = entryTreeNode.getId();
        PropertyNode entryNode = propNodeMap.get(treeNodeId);
        if (entryNode == null) {
            entryNode = new PropertyNode();
            entryNode.setTreeNode(entryTreeNode);
            entryNode.setType(entryPro);
            entryNode.setFieldKey(treeNodeId);
        }
        return entryNode;
    }

    /**
     * Skips the child if one with the same field key is already there. A null children list takes
     * the first child directly.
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

    public Boolean getOnlyDisplayEntryId() {
        return onlyDisplayEntryId;
    }

    /**
     * The value is unboxed in buildTree, so a null flag makes the build throw
     * NullPointerException.
     */
    public void setOnlyDisplayEntryId(Boolean onlyDisplayEntryId) {
        this.onlyDisplayEntryId = onlyDisplayEntryId;
    }
}
