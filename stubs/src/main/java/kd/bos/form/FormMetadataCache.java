// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form;

import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.EntityMetadataCache;

/** The settings of forms, from their metadata files. */
public class FormMetadataCache {
    /**
     * The settings of a form, or null when the form is unknown. Its app is the app number the
     * metadata names ({@code bizAppNumber}, else {@code appId}).
     */
    public static FormConfig getFormConfig(String formId) {
        JSONObject meta = EntityMetadataCache.getMetaJson(formId);
        if (meta == null) {
            return null;
        }
        FormConfig config = new FormConfig();
        config.setAppId(meta.containsKey("bizAppNumber") ? meta.getString("bizAppNumber") : meta.getString("appId"));
        return config;
    }
}
