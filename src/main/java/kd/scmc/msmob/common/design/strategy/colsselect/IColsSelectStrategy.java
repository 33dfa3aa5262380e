/*
 * Defines how a form's field tree is built as parallel PropertyNode and TreeNode trees, letting
 * each implementation choose which properties appear and how nodes are made. Filter hooks decide
 * inclusion, build methods create and attach nodes for header, entry, sub-entry and base data
 * properties, and shared defaults compute each node's type label and its text-length and
 * owning-entity data. Only the header, entry and base data builders and isMobForm must be
 * implemented; the rest have defaults.
 */
package kd.scmc.msmob.common.design.strategy.colsselect;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.tree.TreeNode;
import kd.scmc.msmob.business.helper.DataSourceConfigHelper;
import kd.scmc.msmob.pojo.PropertyNode;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 单据字段树选择接口，具体实现类根据自己需要展示的字段树类型实现具体的方法完成筛选
 */
public interface IColsSelectStrategy {

	/**
	 * Default tree depth returned by getPorpertyMaxLevel; implementers change the limit by
	 * overriding that getter.
	 */
	Integer PORPERTY_MAX_LEVEL = 6;

	/**
	 * A property passes only when its alias is non-blank.
	 */
	default boolean fixedFilter(IDataEntityProperty pro) {
		return StringUtils.isNotBlank(pro.getAlias());
	}

	/**
	 * Accepts only base data fields that are single or multi base data properties.
	 */
	default boolean filterBaseDataPro(IDataEntityProperty baseProp) {
		return baseProp instanceof IBasedataField
				&& (baseProp instanceof BasedataProp || baseProp instanceof MulBasedataProp);
	}

	/**
	 * Entries and plain properties are all accepted by default; implementations override these to
	 * narrow the tree.
	 */
	default boolean filterEntryPro(EntryType pro) {
		return true;
	}

	default boolean filterPro(IDataEntityProperty pro) {
		return true;
	}

	/**
	 * 获取基础资料需要构建的的属性名
	 *
	 * @param baseDataNo 基础资料编码
	 * @return 返回null则基础资料构建所有属性，否则按返回的属性名构建。
	 */
	default Set<String> getNeedColsOfBaseData(String baseDataNo) {
		return null;
	}

	default TreeNode getTreeNode(String parentId, String id, String text) {
		return new TreeNode(parentId, id, text);
	}

	default int getPorpertyMaxLevel() {
		return PORPERTY_MAX_LEVEL;
	}

	void buildHeadPropNode(PropertyNode parentNode, IDataEntityProperty pro);

	void buildEntryPropNode(PropertyNode entryNode, IDataEntityProperty pro);

	/**
	 * By default a sub-entry property is built like an entry property under the sub-entry node,
	 * and the outer entry node is ignored.
	 */
	default void buildSubEntryPropNode(PropertyNode entryNode, PropertyNode subEntryNode, IDataEntityProperty pro) {
		buildEntryPropNode(subEntryNode, pro);
	}

	/**
	 * 构建视图字段基础资料节点
	 *
	 * @param parentNode          父节点
	 * @param baseProp            基础资料属性
	 * @param needBaseDataSubAttr 是否需要基础资料的子属性
	 * @return 属性节点
	 */
	PropertyNode buildBaseDataNode(PropertyNode parentNode, IDataEntityProperty baseProp, boolean needBaseDataSubAttr);

	/**
	 * Delegates to the three-argument overload with the sub-entry node as parent; the entry node
	 * is not used.
	 */
	default PropertyNode buildBaseDataNode(PropertyNode entryNode, PropertyNode subEntryNode,
			IDataEntityProperty basepProp, boolean needBaseDataSubAttr) {
		return buildBaseDataNode(subEntryNode, basepProp, needBaseDataSubAttr);
	}

	/**
	 * No-op by default, so primary key nodes are added only by implementations that override this.
	 */
	default void buildPrimaryKeyNode(PropertyNode parentPropNode, ISimpleProperty primaryKey) {
	}

	/**
	 * Picks a type label by first matching rule: single base data gives its base entity id, a
	 * primary key gives a localized main-entity or entry key label, a mobile BigIntProp named like
	 * entryid gives the entry key label, and anything else gives its class simple name. A null
	 * property yields an empty string.
	 */
	default String getTreeNodeProType(IDataEntityProperty prop) {
		if (prop == null) {
			return "";
		}

		String propKey = prop.getName().toLowerCase();
		String treeNodeType = null;
		// Multi base data is ruled out first, so it falls through to the class-name branch.
		if (!(prop instanceof MulBasedataProp) && prop instanceof BasedataProp) {
			treeNodeType = ((BasedataProp) prop).getBaseEntityId();
		} else if (prop instanceof ISimpleProperty && ((ISimpleProperty) prop).isPrimaryKey()) {
			IDataEntityType parentProp = prop.getParent();
			if (parentProp instanceof MainEntityType) {
				treeNodeType = ResManager.loadKDString("主实体主键", "IColsSelectStrategy_0", "scmc-msmob-form");
			} else if (parentProp instanceof EntryType) {
				treeNodeType = ResManager.loadKDString("分录主键", "IColsSelectStrategy_1", "scmc-msmob-form");
			}
		} else if (isMobForm() && prop instanceof BigIntProp && propKey.endsWith("entryid")) {
			treeNodeType = ResManager.loadKDString("分录主键", "IColsSelectStrategy_1", "scmc-msmob-form");
		} else {
			treeNodeType = prop.getClass().getSimpleName();
		}
		// A primary key whose parent is neither a main entity nor an entry leaves the label null,
		// so the class simple name is used; an empty base entity id falls back the same way.
		return StringUtils.isEmpty(treeNodeType) ? prop.getClass().getSimpleName() : treeNodeType;
	}

	boolean isMobForm();

	/**
	 * 设置文本字段最小、最大长度以及字段所属实体标识和名称
	 *
	 * @param treeNode
	 * @param field
	 */
	default void setTxtFieldLenAndEntryKey(TreeNode treeNode, IDataEntityProperty field) {
		// Non-text fields record zero for both lengths.
		int minLength = 0;
		int maxLength = 0;
		if (field instanceof TextProp) {
			minLength = ((TextProp) field).getMinLenth();
			maxLength = ((TextProp) field).getMaxLenth();
		}
		Map<String, String> entityTypeMap = DataSourceConfigHelper.getEntityTypeMap(field);
		// Only the first entry of the map is used; an empty map makes next() throw
		// NoSuchElementException.
		Map.Entry<String, String> entityType = entityTypeMap.entrySet().iterator().next();
		String entryKey = entityType.getKey();
		String entryName = entityType.getValue();
		// 设置下分录key，名称信息
		Map<String, Object> data = new HashMap<>(16);
		data.put("minlength", minLength);
		data.put("maxlength", maxLength);
		data.put("entrykey", entryKey);
		data.put("entryname", entryName);
		// This replaces any data the tree node already held.
		treeNode.setData(data);
	}

}
