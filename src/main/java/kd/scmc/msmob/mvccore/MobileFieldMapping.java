/*
 * Builds a lookup from mobile field names to the Java fields of a mapping class, read by
 * reflection over the class and its superclasses. Each field is keyed by its MobileElement value,
 * or by its own name when the annotation is absent or its value is empty, and fields marked
 * ignored are skipped. Collection-typed fields also get a nested MobileEntryFieldMapping, so entry
 * columns can be resolved by entry name and field name.
 */
package kd.scmc.msmob.mvccore;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import kd.bos.form.IFormView;
import kd.scmc.msmob.mvccore.constant.MobileApiConstants;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;

public class MobileFieldMapping extends HashMap<String, Field> {
    private final Map<String, MobileEntryFieldMapping> entryFieldMapping = new HashMap<>();

    /**
     * mobileEntryName must be the mobile name of a collection field, since only those are
     * registered; for any other name the entry lookup yields null and the get call throws
     * NullPointerException.
     */
    public Field getEntryField(String mobileEntryName, String mobileFieldName) {
        MobileEntryFieldMapping mobileEntryFieldMapping = this.entryFieldMapping.get(mobileEntryName);
        return mobileEntryFieldMapping.get(mobileFieldName);
    }

    public static MobileFieldMapping construct(IFormView view) {
        String mappingClassName = view.getPageCache().get(MobileApiConstants.API_MAPPING_CLASS_NAME);
        Class mappingClass = MobileReflectionUtils.forName(mappingClassName);
        return new MobileFieldMapping(mappingClass);
    }

    public MobileFieldMapping(Class mappingClass) {
        Field[] fields = FieldUtils.getAllFields(mappingClass);

        for (Field field : fields) {
            MobileElement mobileElement = field.getDeclaredAnnotation(MobileElement.class);
            String mobileFieldName = null;
            if (mobileElement != null) {
                if (mobileElement.ignored()) {
                    continue;
                }
                mobileFieldName = mobileElement.value();
            }

            if (StringUtils.isEmpty(mobileFieldName)) {
                mobileFieldName = field.getName();
            }

            // A later field that resolves to the same mobile name replaces the earlier entry in
            // this map.
            this.put(mobileFieldName, field);

            if (Collection.class.isAssignableFrom(field.getType())) {
                this.entryFieldMapping.put(mobileFieldName, new MobileEntryFieldMapping(field));
            }
        }

    }
}
