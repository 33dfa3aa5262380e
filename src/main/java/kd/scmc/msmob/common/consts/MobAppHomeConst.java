/*
 * Gathers the control keys, date keys and chart option keys used by the mobile supply chain home
 * page.
 */
package kd.scmc.msmob.common.consts;

/**
 * 移动供应链首页常量
 *
 */
public class MobAppHomeConst {
    /**
     * Plain field names for the record id and organization.
     */
    public static final String ID = "id";
    public static final String ORG = "org";

    /**
     * The two vector keys differ only by the trailing "2", which is how one is told from the
     * other.
     */
    public static final String SEE_VECTORAP = "vectorap";
    public static final String NOT_SEE_VECTORAP = "vectorap2";


    /**
     * Values named after generic control ids, e.g. "labelap5", do not follow their meaning, so
     * each must match the control id on the page exactly.
     */
    public static final String DATE_LAB_NAME = "labelap5";//时间标签

    public static final String RESULTS_NAME = "labelap3";//实时收款字段
    public static final String RESULTS_NUMBER = "labelap4";//实时收款字段数据

    /**
     * Each name label has a paired label that holds its data, e.g. "labelap2" with "labelap7".
     */
    public static final String REMITTANCE_NAME = "labelap2";//汇款月
    public static final String REMITTANCE_NUMBER = "labelap7";//汇款字段数据

    public static final String NEW_ADD_NAME = "labelap6";//新增客户
    public static final String NEW_ADD_NUMBER = "labelap8";//新增客户字段数据

    public static final String COMMONAPPMOREFLEX = "commonappmoreflex";//更多组件
    public static final String COMMONAPPMORE = "commonappmore";//更多组件
    public static final String COMMONAPPMORELAB = "commonappmorelab";//更多组件 标签

    /**
     * Start and end date keys come in pairs sharing one prefix, so a range is read through both
     * keys together.
     */
    public static final String NUMBERCARE_STARTDATE = "numbercaredate_startdate";//数字关怀开始时间
    public static final String NUMBERCARE_ENDDATE = "numbercaredate_enddate";//数字关怀截止时间

    public static final String TODO_BUSINESS_STARTDATE = "todobusiness_startdate";//待办业务开始时间
    public static final String TODO_BUSINESS_ENDDATE = "todobusiness_enddate";//待办业务截止时间

    /**
     * Holds the same value as AFTERBUSINESSFLEX below; the two constants are separate, so changing
     * one does not change the other.
     */
    public static final String AFTER_BUSINESS_FLEX = "afterbusinessflex";//运营容器

    public static final String TODO_STATISICS_FLEX = "todostatisticsflex";//待办容器

    public static final String SELECTF7_CUSTOM_PARAM_RANGE = "range";//单据类型

    // 图标
    public static final String NO_CHART = "noChart";//无图表
    /**
     * Chart option keys are camelCase, unlike the lower-case control keys in the rest of this
     * class.
     */
    public static final String CHART = "chart";//有图表
    public static final String COUNTER = "counter";//计数器
    public static final String LATENCY_TIME = "latencyTime";//延时时间

    public static final String SETTING_VECTOR = "settingvector";//设置

    public static final String TOP_ORG_FLEX = "toporgflex";

    public static final String FLEXPANELAP = "flexpanelap";

    public static final String TODOSTATISTICSFLEX = "todostatisticsflex";

    public static final String TODOBUSINESSCARD = "todobusinesscard";

    public static final String AFTERBUSINESSFLEX = "afterbusinessflex";

    public static final String MBLOCKMENUAP = "mblockmenuap";

    public static final String COMMAPPFLEX = "commappflex";

    public static final String NUMBERCAREFLEX = "numbercareflex";

    public static final String HOME_PAGE_FLEX = "overallflex";
}
