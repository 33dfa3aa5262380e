/*
 * Queries scan result configs in msmob_scan_result_cfg by skill family. It can find enabled
 * configs, load them as full objects, and look up the skill family of a config id.
 */
package kd.scmc.msmob.business.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.msmob.common.enums.EnableStatusEnum;

public class ResultPageHelper {

    /**
     * Returns true when some other enabled config shares this entity's skill family; the entity
     * itself is excluded by id. skill_family must be set on dataEntity.
     */
    public static boolean isEnable(DynamicObject dataEntity) {
        Object skillFamilyId = dataEntity.getDynamicObject("skill_family").getPkValue();
        QFilter filter = new QFilter("skill_family", "=", skillFamilyId);
        filter.and("enable", "=", EnableStatusEnum.ENABLE.getValue());
        filter.and("id", "!=", dataEntity.getPkValue());
        return QueryServiceHelper.exists("msmob_scan_result_cfg", filter.toArray());
    }

    public static DynamicObject[] getResultConfigs(Object skillFamilyId) {
        QFilter filter = new QFilter("skill_family", "=", skillFamilyId);
        filter.and("enable", "=", EnableStatusEnum.ENABLE.getValue());
        // At most 500 ids are fetched, with no sort order given, so which configs are kept beyond
        // that count is not determined here.
        List<Object> configIds = QueryServiceHelper.queryPrimaryKeys("msmob_scan_result_cfg", filter.toArray(), null, 500);
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType("msmob_scan_result_cfg");
        // Full objects are loaded in a second step by the ids found above, using the entity's main
        // type.
        return BusinessDataServiceHelper.load(configIds.toArray(), dataEntityType);
    }

    public static Object getSkillFamilyId(Object configId) {
        QFilter filter = new QFilter("id", "=", configId);
        // Reads only the skill_family column; the config with configId must exist for the get that
        // follows.
        DynamicObject config = QueryServiceHelper.queryOne("msmob_scan_result_cfg", "skill_family", filter.toArray());
        return config.get("skill_family");
    }
}
