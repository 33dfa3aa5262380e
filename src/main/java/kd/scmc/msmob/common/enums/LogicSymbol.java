package kd.scmc.msmob.common.enums;

/**
 * 逻辑连接符 (and, or) used to join a condition to a FilterCondition.
 */
public enum LogicSymbol {
    /** 并且 */
    AND,
    /** 或者 */
    OR
}
