/*
 * Field tree strategy for mobile forms that labels material fields by their master data entity
 * instead of the material entity itself. Apart from the material rule, it labels properties the
 * same way as the interface default, including the fallback to the class simple name.
 */
package kd.scmc.msmob.common.design.strategy.colsselect;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.property.MasterBasedataProp;
import kd.bos.entity.property.MaterielProp;
import kd.bos.entity.property.MulBasedataProp;

import org.apache.commons.lang3.StringUtils;

public class MobInvQueryFieldMapColSelectStgy extends MobColumnSelectStrategy {
	@Override
	public String getTreeNodeProType(IDataEntityProperty prop) {
		if (prop == null) {
			return "";
		}

		String propKey = prop.getName().toLowerCase();
		String treeNodeType = null;
		if (!(prop instanceof MulBasedataProp) && prop instanceof BasedataProp) {
			// Material fields take their label from the complex type's masterid property.
			if (prop instanceof MaterielProp) {
				// 物料字段
				MaterielProp materielProp = (MaterielProp) prop;
				DynamicProperty masteridProp = materielProp.getDynamicComplexPropertyType().getProperty("masterid");
				// If masterid is absent or not master base data, the material's own base entity id
				// is used instead.
				if (masteridProp != null && masteridProp instanceof MasterBasedataProp) {
					treeNodeType = ((MasterBasedataProp) masteridProp).getBaseEntityId();
				} else {
					treeNodeType = materielProp.getBaseEntityId();
				}
			} else {
				// Other single base data fields are labelled with their base entity id, as in the
				// interface default.
				treeNodeType = ((BasedataProp) prop).getBaseEntityId();
			}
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
		return StringUtils.isEmpty(treeNodeType) ? prop.getClass().getSimpleName() : treeNodeType;
	}
}
