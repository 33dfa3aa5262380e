// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.basedata;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BaseDataRefrenceHelper {

    /**
     * Whether any stored object refers to the base data object with this primary key: a row of any
     * entity of the metadata whose base-data or multi-select base-data field (on the header or on an
     * entry) refers to {@code entityName} and holds {@code pk}.
     */
    public static boolean isRefrenced(String entityName, Object pk) {
        for (String key : EntityMetadataCache.getAllKeys()) {
            MainEntityType type = EntityMetadataCache.getDataEntityType(key);
            for (EntityType level : type.getAllEntities().values()) {
                for (DynamicProperty p : level.getPropertyList()) {
                    if (p instanceof IBasedataField && entityName.equals(((IBasedataField) p).getBaseEntityId())) {
                        String path = pathOf(level) + p.getName()
                                + (p instanceof MulBasedataProp ? "." + MulBasedataProp.BASEDATA_ID : "");
                        if (QueryServiceHelper.exists(key, new QFilter[]{new QFilter(path, "=", pk)})) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** "" for the header, "entry." or "entry.subentry." for the rows of an entry. */
    private static String pathOf(IDataEntityType level) {
        if (!(level instanceof EntryType)) {
            return "";
        }
        return pathOf(((EntryType) level).getParent()) + level.getName() + ".";
    }
}
