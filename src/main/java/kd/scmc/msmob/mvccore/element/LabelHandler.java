/*
 * Renders a label from a page field that holds a combo key. getLabelDisplayText turns the key into
 * the combo item's localized name, taken from the PC entity's metadata. The optional MobileLabel
 * enum adds custom properties for the matching value. For an entry row the properties go to that
 * row of the enclosing card entry. Otherwise the label text is set, a border color is expanded
 * into a border style, and the control metadata is updated.
 */
package kd.scmc.msmob.mvccore.element;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Label;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.scmc.msmob.mvccore.IMobileApiPage;
import kd.scmc.msmob.mvccore.MobileViewModelUtils;
import kd.scmc.msmob.mvccore.label.ILabelInterface;
import kd.scmc.msmob.mvccore.label.MobileLabel;

import org.apache.commons.lang3.StringUtils;

public class LabelHandler extends AbstractElementHandler<Label> {
    @SuppressWarnings("rawtypes")
    @Override
    public <P extends IMobileApiPage> void handle(Label label, P plugin, Field field, Object fieldValue, int entryIndex) {
        MobileLabel mobileLabel = field.getDeclaredAnnotation(MobileLabel.class);
        String labelDisplayText = getLabelDisplayText(plugin, field, fieldValue);
        // A null or empty value returns early, so the label keeps the text it already has.
        if(StringUtils.isEmpty(labelDisplayText)) {
            return;
        }
        ILabelInterface matchedEnum = null;

        if (mobileLabel != null) {
            Class<? extends Enum> enumClass = mobileLabel.value();
            Enum[] enumConstants = enumClass.getEnumConstants();
            // Every constant is scanned and the last match wins. A constant that does not
            // implement ILabelInterface throws, even after an earlier match.
            for (Enum enumConstant : enumConstants) {
                if (enumConstant instanceof ILabelInterface) {
                    ILabelInterface labelEnum = (ILabelInterface) enumConstant;
                    //判断值是否相同
                    if (labelEnum.getFieldValue().equals(fieldValue)) {
                        matchedEnum = labelEnum;
                    }
                }else {
                    throw new KDBizException(String.format(
                            ResManager.loadKDString("枚举类“%s”必须实现“ILabelInterface”。",
                                    "Exception_label_enum_error", "scmc-msmob-form"),enumClass.getSimpleName()));
                }
            }
        }


        // The text property is always present; enum properties are added next and can overwrite it
        // if they also define "text".
        Map<String, Object> labelProperties = new HashMap<>(1);
        labelProperties.put("text", labelDisplayText);
        if(matchedEnum != null) {
            labelProperties.putAll(matchedEnum.getCustomProperties());
        }

        IFormView view = plugin.getView();
        // A non-negative index marks a label inside a card entry row; its properties are keyed by
        // the label key and applied to that row only.
        if(entryIndex >= 0) {
            String entryName = MobileViewModelUtils.getEntryNameOfElement(label);
            CardEntry cardEntry = view.getControl(entryName);

            Map<String, Object> entryFieldsMap = new HashMap<>(1);
            entryFieldsMap.put(label.getKey(), labelProperties);
            cardEntry.setCustomProperties(cardEntry.getKey(), entryIndex, entryFieldsMap);
        } else {
            // rebuildLabelProperties runs only on this header path, so a borc value on an entry
            // row is passed on as it is.
            label.setText(labelDisplayText);
            rebuildLabelProperties(labelProperties);
            view.updateControlMetadata(label.getKey(), labelProperties);
        }
    }

    @SuppressWarnings({ "boxing", "rawtypes", "unchecked" })
    private <P extends IMobileApiPage> String getLabelDisplayText(P plugin, Field field, Object fieldValue) {
        if (fieldValue == null || fieldValue.equals("")) {
            return null;
        }
        MobileLabel mobileLabel = field.getDeclaredAnnotation(MobileLabel.class);
        String pcEntityName = mobileLabel.pcEntity();
        String fieldName = mobileLabel.pcComboField();
        // The combo field name defaults to the Java field name, and the entity defaults to the
        // page's own PC entity.
        if(StringUtils.isEmpty(fieldName)) {
            fieldName = field.getName();
        }
        if(StringUtils.isEmpty(pcEntityName)) {
            pcEntityName = plugin.getPcEntity();
        }
        if(StringUtils.isEmpty(pcEntityName)) {
            throw new KDBizException(String.format(ResManager.loadKDString("无法找到字段“%s”对应的PC实体。", "Exception_label_pcentity_error", "scmc-msmob-form"), fieldName));
        }
        MainEntityType type = MetadataServiceHelper.getDataEntityType(pcEntityName);
        ComboProp combo = (ComboProp) type.getAllFields().get(fieldName);
        if(combo == null) {
            throw new RuntimeException();
        }
        List<ValueMapItem> comboItems = combo.getComboItems();
        // Matching uses equals, so the field value must equal an item value of the same type; a
        // value of another type finds no item and throws below.
        Optional<ValueMapItem> valueMapItemOptional = comboItems.stream().filter(valueMapItem -> valueMapItem.getValue().equals(fieldValue)).findAny();
        if(!valueMapItemOptional.isPresent()) {
            throw new KDBizException(String.format(ResManager.loadKDString("单据“%1$s”的字段“%2$s”中不包含“%3$s”值。", "Exception_label_combo_error", "scmc-msmob-form"), pcEntityName, fieldName, fieldValue));
        }
        // Returns the matched item's name in the current locale.
        return valueMapItemOptional.get().getName().getLocaleValue();
    }

    @SuppressWarnings("unchecked")
    private void rebuildLabelProperties(Map<String, Object> labelProperties) {
        // A borc entry, which can come from the enum's custom properties, is expanded into four
        // solid 1px borders.
        String borderColor = (String) labelProperties.get("borc");
        if(StringUtils.isEmpty(borderColor)) {
            return;
        }
        // The flat key is removed so that only the nested style form is sent.
        labelProperties.remove("borc");

        // For borc "#ff0000" this gives "1px_solid_#ff0000" on b, l, r and t, nested as s.b.
        String border = "1px_solid_" + borderColor;

        Map<String, Object> borderProperties = new HashMap<>();
        borderProperties.put("b", border);
        borderProperties.put("l", border);
        borderProperties.put("r", border);
        borderProperties.put("t", border);

        Map<String, Object> reLabelProperties = new HashMap<>();
        reLabelProperties.put("b", borderProperties);

        labelProperties.put("s", reLabelProperties);
    }

}
