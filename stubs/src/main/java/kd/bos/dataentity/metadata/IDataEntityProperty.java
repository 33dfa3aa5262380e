// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

/**
 * A property of a data entity type.
 */
public interface IDataEntityProperty extends IMetadata {
    /** Column of the property in its type's table. */
    String getAlias();

    LocaleString getDisplayName();

    IDataEntityType getParent();

    Class<?> getPropertyType();

    Object getValue(Object dataEntity);

    void setValue(Object dataEntity, Object value);
}
