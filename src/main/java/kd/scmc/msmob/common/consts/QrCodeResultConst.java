/*
 * Key names for the entries of a QR code result: success, code, primary key value, message, code
 * type, entity id and attributes.
 */
package kd.scmc.msmob.common.consts;

public class QrCodeResultConst {
    public static final String SUCCESS = "success";
    public static final String QR_CODE = "qrCode";
    public static final String PK_VALUE = "pkValue";
    public static final String MESSAGE = "message";
    public static final String CODE_TYPE = "codeType";
    public static final String ENTITY_ID = "entityId";
    public static final String ATTRIBUTES = "attributes";
}
