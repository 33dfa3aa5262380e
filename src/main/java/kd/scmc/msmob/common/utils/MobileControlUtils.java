/*
 * Static helpers that change card-entry row controls, labels and combo boxes on a form at run
 * time. The row-property methods wrap a property map under the control key before passing it to
 * setCustomProperties. buildBasicPropOfLabel builds such a map with a label's text and colours.
 * Label visibility for each row depends on whether an entry field is null. updateLabelText sets
 * the control's text and then pushes replacement metadata so the front end shows the change. The
 * methods share no state.
 */
package kd.scmc.msmob.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IFormView;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Label;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;

public class MobileControlUtils {


    //边框色
    private static final String BORDER_COLOR = "borc";

    /**
     * 设置分录行控件属性（多个）
     * @param cardEntry
     * @param rowIndex
     * @param proData
     * @param keys
     */
    public static void setCardEntryRowProperties(CardEntry cardEntry, int rowIndex, Map<String, Object> proData,String... keys) {
        // A null or empty property map returns before any call, so no empty custom properties are
        // sent to the control.
        if (proData == null || proData.size() == 0) {
            return;
        }
        // Each key gets its own wrapper map {key -> proData}, and all keys share the same proData
        // instance; with keys "a" and "b", setCustomProperties is called twice for the same row.
        for (String key : keys) {
            Map<String, Object> keyToProData = new HashMap<>(16);
            keyToProData.put(key, proData);
            cardEntry.setCustomProperties(key, rowIndex, keyToProData);
        }
    }

    /**
     * 设置分录行控件属性（单个）
     * @param cardEntry
     * @param key
     * @param rowIndex
     * @param proData
     */
    public static void setCardEntryRowProperty(CardEntry cardEntry, String key, int rowIndex, Map<String, Object> proData) {
        if (proData == null || proData.size() == 0) {
            return;
        }
        // Uses the same wrapper shape as the multi-key method, so callers can switch between the
        // two without changing proData.
        Map<String, Object> keyToProData = new HashMap<>(16);
        keyToProData.put(key, proData);
        cardEntry.setCustomProperties(key, rowIndex, keyToProData);
    }

    /**
     * 设置分录行标签的可见性，通过分录行某字段值的可空性控制
     * @param cardEntry 分录控件
     * @param fieldToLabelKey 字段编号与标签key的映射关系
     * @param startRowIndex 分录行开始索引
     * @param endRowIndex 分录行结束索引
     */
    public static void setEntryLabelVisible(CardEntry cardEntry, Map<String, String> fieldToLabelKey, int startRowIndex, int endRowIndex) {
        // Rows run from startRowIndex inclusive to endRowIndex exclusive, so start 0 and end 3
        // covers rows 0, 1 and 2; an index beyond the entry data array throws
        // ArrayIndexOutOfBoundsException.
        if (cardEntry == null || fieldToLabelKey == null || fieldToLabelKey.isEmpty()) {
            return;
        }
        DynamicObject[] entryArr = cardEntry.getEntryData().getDataEntitys();
        for (int i = startRowIndex; i < endRowIndex; i++) {
            DynamicObject entryRow = entryArr[i];
            for (Map.Entry<String, String> entry : fieldToLabelKey.entrySet()) {
                String fieldKey = entry.getKey();
                String labelKey = entry.getValue();
                // The value is read from the row's data entity, not from the control, so it
                // reflects the model's current data.
                Object fieldValue = entryRow.get(fieldKey);
                setLabelVisibleByFieldValue(cardEntry, i, fieldValue, labelKey);
            }
        }
    }

    /**
     * 设置标签可见性通过字段值
     * @param cardEntry 分录面板控件
     * @param index 待控件行索引
     * @param fieldValue 字段值
     * @param labelKey 标签key
     */
    private static void setLabelVisibleByFieldValue(CardEntry cardEntry, int index, Object fieldValue, String labelKey) {
        // The label is shown only when the field is null and hidden for any non-null value,
        // including an empty string, so it acts as a placeholder for a missing value.
        if (fieldValue == null) {
            cardEntry.setChildVisible(true, index, labelKey);
        } else {
            cardEntry.setChildVisible(false, index, labelKey);
        }
    }

    /**
     * 更新标签的文本值（作用于移动端和PC端）
     * @param view 当前页面
     * @param labelKey 标签key
     * @param newText 新文本值
     */
    public static void updateLabelText(IFormView view, String labelKey, String newText) {
        // An empty key or empty text leaves the label unchanged, so this method cannot clear a
        // label to blank text.
        if (view == null || StringUtils.isEmpty(labelKey) || StringUtils.isEmpty(newText)) {
            return;
        }
        Label control = view.getControl(labelKey);
        if (control == null) {
            return;
        }
        // setText alone updates the control's value; the metadata below replaces the label
        // definition so the new text also applies on the client.
        control.setText(newText);

        // 替换整个标签控件元数据
        Map<String, Object> metaDataInfo = new HashMap<>(16);
        // The metadata has the shape {id: labelKey, item: {text: {zh_CN: newText}}}; only the
        // zh_CN locale is supplied.
        Map<String, Object> itemMap = new HashMap<>(16);
        Map<String, Object> nameMap = new HashMap<>(16);
        nameMap.put("zh_CN", newText);
        itemMap.put("text", nameMap);
        metaDataInfo.put("id", labelKey);
        metaDataInfo.put("item", itemMap);
        //触发前端生效
        view.updateControlMetadata(labelKey, metaDataInfo);
    }

    /**
     * 添加下拉按钮的选项
     * @param comboEdit 下拉按钮
     * @param comboItemInfo 下拉选项集合
     */
    public static void addComboItems(ComboEdit comboEdit, Map<String, LocaleString> comboItemInfo) {
        // A null map returns without change, while an empty map replaces the items with an empty
        // list.
        if (comboEdit == null || comboItemInfo == null) {
            return;
        }
        // 下拉选项模型转换
        List<ComboItem> comboItems = new ArrayList<>(10);
        for (Map.Entry<String, LocaleString> comboItemEntry : comboItemInfo.entrySet()) {
            String comboValue = comboItemEntry.getKey();
            LocaleString title = comboItemEntry.getValue();
            // The map key becomes the stored option value and the map value the displayed caption;
            // item order follows the map's iteration order.
            ComboItem comboItem = new ComboItem(title, comboValue);
            comboItems.add(comboItem);
        }
        comboEdit.setComboItems(comboItems);
    }

    /**
     * 构建基础属性标签
     * @param labelName 标签名称
     * @param foreColor 字体颜色
     * @param backColor 背景色
     * @param borderColor 边框色
     * @return
     */
    public static Map<String , Object> buildBasicPropOfLabel(String labelName , String foreColor , String backColor,String borderColor ) {
        // Produces keys "text", "fc", "bc" and "borc"; null arguments are stored as null values,
        // and the map fits as proData for the row-property setters.
        Map<String , Object> propMap = new HashMap<>(16);
        propMap.put("text" , labelName);
        propMap.put("fc" , foreColor);
        propMap.put("bc" , backColor);
        propMap.put(BORDER_COLOR , borderColor);
        return propMap;
    }
}
