package kd.scmc.msmob.common.consts;

/**
 * description: 字段数据类型
 */
public class PropertyDataTypeConst {
    /**
     * 布尔
     */
    public static final String BOOLEAN = "boolean";
    /**
     * 多行文本
     */
    public static final String LARGE_TEXT = "largeText";
    /**
     * 单行文本
     */
    public static final String SIMPLE_TEXT = "simpleText";
    /**
     * 单行或多行文本
     */
    public static final String TEXT = "text";
    /**
     * 金额
     */
    public static final String AMOUNT = "amount";
    /**
     * 长整型
     */
    public static final String LONG = "long";
    /**
     * 整型
     */
    public static final String INT = "int";
    /**
     * 数量
     */
    public static final String QTY = "qty";
    /**
     * 其他数字
     */
    public static final String OTHER_NUMBER = "othernumber";
    /**
     * 数字
     */
    public static final String NUMBER = "number";
    /**
     * 日期
     */
    public static final String DATE = "date";
    /**
     * 枚举
     */
    public static final String ENUM = "enum";
    /**
     * 物料
     */
    public static final String MATERIAL = "material";
    /**
     * 组织
     */
    public static final String ORG = "org";
    /**
     * 基础资料(多选)
     */
    public static final String MULTI_BASEDATA = "multibasedata";
    /**
     * 柔性域
     */
    public static final String FLEX = "flex";
    /**
     * 其他基础资料（枚举/多维度等）
     */
    public static final String OTHER_BASEDATA = "otherbasedata";
    /**
     * 基础资料
     */
    public static final String BASEDATA = "basedata";
    /**
     * 其他
     */
    public static final String UNKNOWN = "unknown";
}
