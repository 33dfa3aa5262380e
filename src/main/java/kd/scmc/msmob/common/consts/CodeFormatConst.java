/*
 * Holds the key names read from a colon-and-pipe formatted mobile system code.
 */
package kd.scmc.msmob.common.consts;

/**
 * @description： 移动端系统码格式常量定义
 *
 */
public class CodeFormatConst {

    /**
     * The key whose value picks the skill family number.
     */
    public static final String TYPE = "type";
    /** 码号 **/
    public static final String NO = "no";
    /** 实体标识 **/
    public static final String ENTITY_ID = "entityId";

    public static final String WAREHOUSE = "warehouse";
}
