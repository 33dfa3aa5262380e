/*
 * Writes an attachment field value into the form model. The value may be a collection, an object
 * array or a single object. Each item is turned into an attachment id, and the id array is set on
 * the property named by the metadata. A null value leaves the model untouched.
 */
package kd.scmc.msmob.mvccore.element;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.entity.property.AttachmentProp;
import kd.bos.form.IFormView;
import kd.scmc.msmob.mvccore.IMobileApiPage;

public class AttachmentHandler extends AbstractFieldHandler<AttachmentProp> {

    @Override
    public <P extends IMobileApiPage> void handle(AttachmentProp attachmentProp,
            P plugin, Field field, Object fieldValue) {
        // 如果值为空，直接返回
        if(fieldValue == null) {
            return;
        }

        Collection<Object> collection;

        // 如果实例是Collection的子类
        if(fieldValue instanceof Collection) {
            collection = (Collection<Object>)fieldValue;
        }
        // 如果是一个数组实例
        else if(fieldValue.getClass().isArray()) {
            Object[] fieldValueArray = (Object[])fieldValue;
            // The array is copied into a list so that all three input shapes share the single
            // stream below.
            collection = Arrays.stream(fieldValueArray).collect(Collectors.toList());
        }
        // 普通对象，字符串的情况
        else {
            // A single value, such as one id string, becomes a one-element list.
            collection = Collections.singletonList(fieldValue);
        }

        // 将附件列表中的每个附件的id提取出来进行类型转换，转为Long
        Object[] ids = collection.stream().map(o -> {
            // Map类型时取其中的id
            if(o instanceof Map) {
                // For a map item its "id" entry is taken, which is null when the map has no such
                // key.
                return ((Map<?, ?>)o).get("id");
            }
            // 如果转为String，进行转型
            else if(o instanceof String) {
                // An id string such as "123" becomes Long 123; a non-numeric string throws
                // NumberFormatException.
                return Long.valueOf((String)o);
            }
            // 如果转为Long，进行转型
            else if(o instanceof Long) {
                return (Long)o;
            }
            // 其他情况原样返回
            else {
                return o;
            }
        }).toArray();

        @SuppressWarnings("unchecked")
        IFormView view = plugin.getView();
        // An empty collection sets an empty id array on the property.
        view.getModel().setValue(attachmentProp.getName(), ids);
    }

}
