package kd.scmc.msmob.pojo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * describe:二维码（系统码）解析结果
 * The property names are the keys in QrCodeResultConst (success, qrCode, pkValue, message,
 * codeType, entityId, attributes), so the object round-trips through JSON and through the map a
 * remote parse service returns.
 */
public class QrCodeResult implements Serializable {

    /**
     * Java serialization compares this value. Changing it makes instances written before the
     * change unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Whether parsing worked; when it is false, message holds the reason.
     */
    private boolean success;

    private String qrCode;//扫描的原始码

    /**
     * Boxed so it can stay null when no data row was resolved from the code.
     */
    private Long pkValue;//解析到的数据主键

    private String message;//提示信息

    private String codeType;//码类型（技能族编码，如 bill）

    private String entityId;//实体标识

    /**
     * Free attributes of the parsed code, such as number, billno or warehouse.
     */
    private Map<String, Object> attributes;

    public QrCodeResult() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public Long getPkValue() {
        return pkValue;
    }

    public void setPkValue(Long pkValue) {
        this.pkValue = pkValue;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    /**
     * Puts one attribute, creating the attribute map on first use.
     */
    public void setAttribute(String key, Object value) {
        // The map is created only here, so getAttributes returns null until the first attribute is
        // set. Callers of the getter must allow for null.
        if (this.attributes == null) {
            this.attributes = new HashMap<>(4);
        }
        // A key that is already present has its value replaced.
        this.attributes.put(key, value);
    }

    /**
     * Returns null when the attribute, or the whole attribute map, is absent.
     */
    public Object getAttribute(String key) {
        return this.attributes == null ? null : this.attributes.get(key);
    }

    @Override
    public String toString() {
        // Prints the raw scanned code and every attribute value as they are.
        return "QrCodeResult{success=" + success + ", qrCode=" + qrCode + ", pkValue=" + pkValue
                + ", message=" + message + ", codeType=" + codeType + ", entityId=" + entityId
                + ", attributes=" + attributes + '}';
    }
}
