// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.metadata.dao;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.container.TabPageAp;
import kd.bos.metadata.form.mcontrol.MBlockMenuAp;
import kd.bos.metadata.form.mcontrol.MBlockMenuItemAp;

/**
 * Reads the stored metadata of forms and entities: the metadata files, whose id is their key
 * (so an id and a number are the same text).
 */
public class MetadataDao {
    /** The metadata id of a form or entity number, or null when unknown. */
    public static String getIdByNumber(String number, MetaCategory category) {
        // Here the id is the number itself, unlike the platform, where a metadata id is a separate
        // text from the form or entity number.
        return EntityMetadataCache.exists(number) ? number : null;
    }

    /**
     * The runtime metadata with this id: for MetaCategory.Form a FormMetadata whose root container
     * (key = form id) holds the control tree of the form's {@code controls}; a control with
     * {@code items} is a ContainerAp (a TabPageAp for type TabPage, an MBlockMenuAp for
     * MBlockMenu), an MBlockMenuItem an MBlockMenuItemAp, others a ControlAp.
     */
    public static AbstractMetadata readRuntimeMeta(String id, MetaCategory category) {
        // This stub throws for MetaCategory.Entity, unlike the platform, which also reads entity
        // metadata through this call.
        if (category != MetaCategory.Form) {
            throw new KDBizException("MetadataDao.readRuntimeMeta reads forms only, not " + category);
        }
        JSONObject meta = EntityMetadataCache.getMetaJson(id);
        if (meta == null) {
            throw new KDBizException("No form metadata " + id);
        }
        FormMetadata form = new FormMetadata();
        ContainerAp<?> root = new ContainerAp<>();
        root.setKey(id);
        root.setName(text(meta.get("name")));
        form.setRootAp(root);
        form.getItems().add(root);
        JSONArray controls = meta.getJSONArray("controls");
        if (controls != null) {
            addItems(form, root, controls);
        }
        return form;
    }

    private static void addItems(FormMetadata form, ContainerAp<?> holder, JSONArray items) {
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            JSONArray children = item.getJSONArray("items");
            ControlAp<?> ap;
            if ("TabPage".equals(item.getString("type"))) {
                ap = new TabPageAp();
            } else if ("MBlockMenu".equals(item.getString("type"))) {
                ap = new MBlockMenuAp();
            } else if ("MBlockMenuItem".equals(item.getString("type"))) {
                ap = new MBlockMenuItemAp();
            } else if (children != null) {
                ap = new ContainerAp<>();
            } else {
                ap = new ControlAp<>();
            }
            ap.setKey(item.getString("key"));
            ap.setName(text(item.get("name")));
            ap.setHidden(item.getBooleanValue("hidden"));
            holder.getItems().add(ap);
            form.getItems().add(ap);
            if (children != null) {
                addItems(form, (ContainerAp<?>) ap, children);
            }
        }
    }

    private static LocaleString text(Object name) {
        if (name == null) {
            return null;
        }
        if (name instanceof JSONObject) {
            LocaleString text = new LocaleString();
            for (String lang : ((JSONObject) name).keySet()) {
                text.put(lang, ((JSONObject) name).getString(lang));
            }
            return text;
        }
        return new LocaleString(name.toString());
    }

    /** The id of the app a form (given by metadata id) belongs to, or null. */
    public static String getAppIdByFormId(String formId) {
        return EntityMetadataCache.exists(formId) ? EntityMetadataCache.getDataEntityType(formId).getAppId() : null;
    }
}
