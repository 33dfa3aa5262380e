package kd.scmc.msmob.common.enums;

/**
 * 方案（msmob_scheme）中固定名称的方案.
 */
public enum SchemeEnum {
    /**
     * 最近使用方案: each user keeps one per scheme type, saved under this schemename.
     */
    RECENT_SCHEME_NAME("\u6700\u8fd1\u4f7f\u7528");

    /**
     * Matched exactly against schemename. A changed name no longer finds schemes saved under the
     * old one.
     */
    private final String name;

    SchemeEnum(String name) {
        this.name = name;
    }

    /**
     * The schemename the scheme is stored under.
     */
    public String getName() {
        return name;
    }
}
