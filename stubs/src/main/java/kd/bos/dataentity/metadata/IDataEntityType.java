// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DataEntityPropertyCollection;

/**
 * The type of a data entity (a bill, a base data, an entry row, a query row).
 */
public interface IDataEntityType extends IMetadata {
    IDataEntityType getParent();

    ISimpleProperty getPrimaryKey();

    LocaleString getDisplayName();

    DataEntityPropertyCollection getProperties();

    /** Table of the type (null for types that are not stored). */
    String getAlias();
}
