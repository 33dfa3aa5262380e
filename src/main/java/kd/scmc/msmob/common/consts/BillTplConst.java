/*
 * Holds the control keys, callback IDs, cache keys and parameter names used by the mobile bill
 * template, plus its resource project name.
 */
package kd.scmc.msmob.common.consts;

/**
 *
 * Description  定义了单据模板使用的key
 */
public class BillTplConst {
    // 缓存PC端数据的key
	public static final String PC_ENTITY_CACHE = "pcEntityCache";
	// 筛选项控件标识 - 下拉列表
	public static final String FILTER_COMBO_FIELD = "combofield";
	
	// 筛选项控件标识 - 多选基础资料
	public static final String FILTER_MUL_BASE_DATA_FIELD = "mulbasedatafield";
	
	// 筛选项控件标识 - 日期范围控件
	public static final String FILTER_DATE_RANGE_FIELD = "daterangefield";
	
	// 日期范围控件 - 开始时间标识
    public static final String DATE_RANGE_FIELD_BEGIN = FILTER_DATE_RANGE_FIELD + "_startdate";
    // 日期范围控件 - 结束时间信息
    public static final String DATE_RANGE_FIELD_END = FILTER_DATE_RANGE_FIELD + "_enddate";
    // 操作传参 - 转单结果Key
    public static final String OP_CONVERT_RESULT_KEY = "convertResult";
    
       
 // 删除分录行前的确认框回调ID
    public static final String DELETE_ENTRY_ROW_CONFIRM_CB = "deleteEntryRowCfirmCB";
   // 关闭单据前的确认框回调ID 
    public static final String BEFORE_CLOSE_CONFIRM_CB = "beforeCloseConfirmCallBack";
    /**
     * Key of the tab control and of its first and second tab pages.
     */
    public static final String TAB = "tabap";
    public static final String TAB_PAGE_1ST_KEY = "tabpage1st";
    public static final String TAB_PAGE_2ND_KEY = "tabpage2nd";
    public static final String DEFAULT_ENTRY_LABEL_KEY = "mldetails_label";
    public static final String ATTACHMENT_PANEL_AP = "attachmentpanelap";
    public static final String MOB_ENTRY_ID = "mobentryid";
    // 获取单据ID时，判断是PC的ID还是业务ID
    public static final String BILL_ID = "billid";
    /**
     * Parameter name that carries the PC-side bill ID.
     */
    public static final String PC_ID = "pcId";
    /**
     * Keys of the scan and more buttons on the form.
     */
    public static final String SCAN_BTN = "scanbtn";
    public static final String MORE_BTN = "more_btn";
    public static final String TRACK_DOWN = "trackDown";

    public static final String SCAN = "scan";
    public static final String TRACK_DOWN_BTN = "trackdownbtn";

    /**
     * Cache key under which scan data is stored.
     */
    public static final String SCAN_CACHE_KEY = "scan_cache_key";

    /**
     * Method name and parameter key used when calling the app's QR code scanner.
     */
    public static final String CALL_APP_METHOD = "callAppMethod";
    public static final String QR_CODE_STR = "qrcode_str";

    public static final String SCAN_QR_CODE = "scanQRCode";

    /**
     * Resource project name passed to loadKDString when looking up localized messages, such as the
     * scan errors in CodeParseImpl and ScanBusinessImpl.
     */
    public static final String SCMC_MSMOB_FORM = "scmc-msmob-form";
}
