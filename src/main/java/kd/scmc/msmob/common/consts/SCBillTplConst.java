package kd.scmc.msmob.common.consts;

/**
 * 审核 
 */
public class SCBillTplConst {

    /**
     *单据状态字段
     */
    public static final String CFM_STATUS = "cfmstatus";

}
