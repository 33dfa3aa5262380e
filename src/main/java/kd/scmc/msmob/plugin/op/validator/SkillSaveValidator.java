/*
 * When a skill is saved, this blocks unticking a skill family that is still in use. It loads the
 * stored copy of the skill and keeps only the families that the submitted copy no longer lists.
 * For each removed family that the platform reports as referenced, it checks whether a scan result
 * configuration pairs that family with this skill. If one does, it adds an error naming the
 * family. A skill with no stored record, such as a new one, is not checked.
 */
package kd.scmc.msmob.plugin.op.validator;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataRefrenceHelper;

/**
 * 技能保存时，校验引用冲突
 */
public class SkillSaveValidator extends AbstractValidator {

    private static final String BASE_DATA_ID = "fbasedataid";
    private static final String SKILL_FAMILY_ID = "skill_family.id";
    private static final String F_BASE_DATA_ID_ID = "fbasedataid.id";
    /**
     * Query paths on msmob_scan_result_cfg: the skill family id on the header and the skill id
     * inside its entry rows.
     */
    private static final String ENTRY_ENTITY_SKILL_NAME_ID = "entryentity.skillname.id";

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject entity = dataEntity.getDataEntity();
            Object pkValue = entity.getPkValue();
            QFilter filter = new QFilter("id", "=", pkValue);
            // Only id and mulskillfamily are loaded from the database, which is enough to compare
            // the stored family list with the submitted one.
            DynamicObject skillDyn = BusinessDataServiceHelper.loadSingle("msmob_skill", "id,mulskillfamily", filter.toArray());
            if (null != skillDyn) {
                DynamicObjectCollection oldDyn = skillDyn.getDynamicObjectCollection("mulskillfamily");
                DynamicObjectCollection newDyn = entity.getDynamicObjectCollection("mulskillfamily");
                List<Object> newSkillFamilyIds = newDyn.stream().map(p -> p.get(F_BASE_DATA_ID_ID)).collect(Collectors.toList());
                // This mutates the freshly loaded copy, not the entity being saved. After it,
                // oldDyn holds only removed families, e.g. stored {A,B,C} and submitted {B,C,D}
                // leave {A}.
                oldDyn.removeIf(skill -> newSkillFamilyIds.contains(skill.get(F_BASE_DATA_ID_ID)));
                oldDyn.forEach(skillFamily -> {
                    // The general reference check runs first, and only a referenced family gets
                    // the narrower query for a scan result configuration that links it to this
                    // same skill.
                    if (BaseDataRefrenceHelper.isRefrenced("msmob_skill_family", skillFamily.get(F_BASE_DATA_ID_ID))) {
                        QFilter qFilter = new QFilter(SKILL_FAMILY_ID, "=", skillFamily.get(F_BASE_DATA_ID_ID));
                        qFilter.and(new QFilter(ENTRY_ENTITY_SKILL_NAME_ID, "=", skillDyn.getPkValue()));
                        if (QueryServiceHelper.exists("msmob_scan_result_cfg", qFilter.toArray())) {
                            // Every blocked family gets its own error, so unticking two referenced
                            // families gives two messages.
                            String name = skillFamily.getDynamicObject(BASE_DATA_ID).getString("name");
                            //%s技能族存在引用，不可取消勾选。
                            String msg = String.format(ResManager.loadKDString("%s技能族存在引用，不可取消勾选。", "SkillSaveValidator_0", "scmc-msmob-form"), name);
                            addMessage(dataEntity, msg, ErrorLevel.Error);
                        }
                    }
                });
            }
        }
    }
}
