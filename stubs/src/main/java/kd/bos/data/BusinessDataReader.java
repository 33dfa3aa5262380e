// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.data;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;

public class BusinessDataReader {

    /**
     * Fills the base data fields of the objects, their entry rows and multi-select rows included,
     * with the referenced objects (loaded by their ids).
     */
    public static void loadRefence(Object[] dataEntities, IDataEntityType type) {
        for (Object dataEntity : dataEntities) {
            if (dataEntity != null) {
                loadReferences((DynamicObject) dataEntity);
            }
        }
    }

    private static void loadReferences(DynamicObject obj) {
        for (DynamicProperty p : obj.getDynamicObjectType().getPropertyList()) {
            if (p instanceof BasedataProp) {
                p.getValue(obj);
            } else if (p instanceof DynamicCollectionProperty) {
                for (DynamicObject row : (DynamicObjectCollection) p.getValue(obj)) {
                    loadReferences(row);
                }
            }
        }
    }
}
