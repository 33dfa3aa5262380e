// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.MemoryTempFileCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Attachments of business objects, kept per entity, object id and attachment panel as rows of
 * {@code bos_attachment} (uid, name, url).
 */
public class AttachmentServiceHelper {
    private static final String TABLE = "bos_attachment";

    /**
     * Moves an uploaded temporary file to the file service; gives its lasting url. A url that is no
     * temporary file (already saved) is given back as it is.
     */
    public static String saveTempToFileService(String tempUrl, String appId, String entityName, Object pkId,
            String fileName) {
        int end = tempUrl.indexOf("&kdedcba");
        String temp = end < 0 ? tempUrl : tempUrl.substring(0, end);
        if (!CacheFactory.getCommonCacheFactory().getTempFileCache().exists(temp)) {
            return tempUrl;
        }
        MemoryTempFileCache.remove(temp);
        return "/" + appId + "/" + entityName + "/" + pkId + "/" + temp.substring(temp.lastIndexOf('=') + 1) + "/"
                + fileName;
    }

    /** Stores attachments (maps with "uid", "name", "url") on the object's attachment panel; a stored uid stays. */
    public static void upload(String entityName, Object pkId, String attachKey, List<Map<String, Object>> attachments) {
        List<DynamicObject> rows = new ArrayList<>();
        for (Map<String, Object> attachment : attachments) {
            QFilter same = of(entityName, pkId).and("attachkey", "=", attachKey)
                    .and("uid", "=", String.valueOf(attachment.get("uid")));
            if (!QueryServiceHelper.exists(TABLE, same.toArray())) {
                DynamicObject row = BusinessDataServiceHelper.newDynamicObject(TABLE);
                row.set("entity", entityName);
                row.set("pkid", String.valueOf(pkId));
                row.set("attachkey", attachKey);
                row.set("uid", String.valueOf(attachment.get("uid")));
                row.set("name", attachment.get("name"));
                row.set("url", attachment.get("url"));
                rows.add(row);
            }
        }
        SaveServiceHelper.save(rows.toArray(new DynamicObject[0]));
    }

    /** The stored attachments of the object's panel, in the order they were stored. */
    public static List<Map<String, Object>> getAttachments(String entityName, Object pkId, String attachKey,
            boolean flag) {
        List<Map<String, Object>> attachments = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query(TABLE, "uid,name,url",
                of(entityName, pkId).and("attachkey", "=", attachKey).toArray(), "id", -1)) {
            Map<String, Object> attachment = new HashMap<>();
            attachment.put("uid", row.getString("uid"));
            attachment.put("name", row.getString("name"));
            attachment.put("url", row.getString("url"));
            attachments.add(attachment);
        }
        return attachments;
    }

    /** Deletes the stored attachment with this uid from the object. */
    public static void remove(String entityName, Object pkId, Object uid) {
        QFilter row = of(entityName, pkId).and("uid", "=", String.valueOf(uid));
        DeleteServiceHelper.delete(TABLE, QueryServiceHelper.queryPrimaryKeys(TABLE, row.toArray(), null, -1).toArray());
    }

    private static QFilter of(String entityName, Object pkId) {
        return new QFilter("entity", "=", entityName).and("pkid", "=", String.valueOf(pkId));
    }
}
