/*
 * Holds the string keys that mobile API code uses to store and look up page cache entries, the
 * selected or deletable entry, the current row index, the visiting context, close callbacks and
 * the entry display mode.
 */
package kd.scmc.msmob.mvccore.constant;

/**
 * The stored text does not always match the constant's name. API_SELECTED_ENTRY_NAME holds
 * "SELECTED_ENTRY_NAME", and ENTRY_DISPLAY_MODE is lowercase, so lookups should use the constants
 * rather than strings rebuilt from the names.
 */
public class MobileApiConstants {

    /**
     * 可删除的分录名称标识
     */
    public static final String API_DELETING_ENTRY_NAME = "API_DELETING_ENTRY_NAME";

    /**
     * 页面标识
     */
    public static final String API_PAGE_CACHE_KEY = "API_PAGE_CACHE_KEY";

    /**
     * 映射类名标识
     */
    public static final String API_MAPPING_CLASS_NAME = "API_MAPPING_CLASS_NAME";

    /**
     * 选中的分录名称标识
     */
    public static final String API_SELECTED_ENTRY_NAME = "SELECTED_ENTRY_NAME";

    /**
     * entry current row index 当前分录索引
     */
    public static final String API_ENTRY_CURRENT_INDEX = "API_ENTRY_CURRENT_INDEX";

    /**
     * 访问上下文标识
     */
    public static final String API_VISITING_CONTEXT = "API_VISITING_CONTEXT";

    /**
     * 分录关闭回调标识
     */
    public static final String API_ENTRY_CLOSED_CALLBACK = "API_ENTRY_CLOSED_CALLBACK";


    /**
     * 分录显示模式标识
     */
    public static final String ENTRY_DISPLAY_MODE = "entry_display_mode";


}
