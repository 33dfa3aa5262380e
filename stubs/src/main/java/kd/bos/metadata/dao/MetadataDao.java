// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.metadata.dao;

import kd.bos.metadata.AbstractMetadata;

/**
 * Reads the stored metadata of forms and entities.
 */
public class MetadataDao {
    /** The metadata id of a form or entity number, or null when unknown. */
    public static String getIdByNumber(String number, MetaCategory category) {
        throw new UnsupportedOperationException("MetadataDao.getIdByNumber");
    }

    /** The runtime metadata with this id (a FormMetadata for MetaCategory.Form). */
    public static AbstractMetadata readRuntimeMeta(String id, MetaCategory category) {
        throw new UnsupportedOperationException("MetadataDao.readRuntimeMeta");
    }

    /** The id of the app a form (given by metadata id) belongs to. */
    public static String getAppIdByFormId(String formId) {
        throw new UnsupportedOperationException("MetadataDao.getAppIdByFormId");
    }
}
