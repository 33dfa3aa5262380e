// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper;

import java.util.List;
import java.util.Map;

/** Attachments of business objects, kept per entity, object id and attachment panel. */
public class AttachmentServiceHelper {

    /** Moves an uploaded temporary file to the file service; gives its lasting url. */
    public static String saveTempToFileService(String tempUrl, String appId, String entityName, Object pkId,
            String fileName) {
        throw new UnsupportedOperationException("AttachmentServiceHelper.saveTempToFileService");
    }

    /** Stores attachments (maps with "url", "name", ...) on the object's attachment panel. */
    public static void upload(String entityName, Object pkId, String attachKey, List<Map<String, Object>> attachments) {
        throw new UnsupportedOperationException("AttachmentServiceHelper.upload");
    }

    public static List<Map<String, Object>> getAttachments(String entityName, Object pkId, String attachKey,
            boolean flag) {
        throw new UnsupportedOperationException("AttachmentServiceHelper.getAttachments");
    }

    public static void remove(String entityName, Object pkId, Object uid) {
        throw new UnsupportedOperationException("AttachmentServiceHelper.remove");
    }
}
