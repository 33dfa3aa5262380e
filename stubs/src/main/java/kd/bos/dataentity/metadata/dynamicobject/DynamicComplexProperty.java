// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A property whose value is another object (base data).
 */
public class DynamicComplexProperty extends DynamicProperty {
    private DynamicObjectType complexType;

    /** The type of the referenced objects. */
    public DynamicObjectType getComplexType() {
        return complexType;
    }

    public void setComplexType(DynamicObjectType complexType) {
        this.complexType = complexType;
    }

    public DynamicObjectType getComplexType(DynamicObject dataEntity) {
        return getComplexType();
    }

    public DynamicObjectType getDynamicComplexPropertyType() {
        return getComplexType();
    }

    @Override
    public Class<?> getPropertyType() {
        return DynamicObject.class;
    }
}
