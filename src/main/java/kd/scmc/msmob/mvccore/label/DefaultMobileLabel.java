/*
 * Enum with no constants implementing ILabelInterface; it serves as MobileLabel's default value
 * class.
 */
package kd.scmc.msmob.mvccore.label;

/**
 * 默认实现
 *
 */
public enum DefaultMobileLabel  implements ILabelInterface {

    ;
}
