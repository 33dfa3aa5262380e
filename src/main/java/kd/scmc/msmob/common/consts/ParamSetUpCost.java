package kd.scmc.msmob.common.consts;

/**
 * description: 参数设置
 */
public class ParamSetUpCost {

    /**
     * 服务地址
     */
    public static final String SERVICE_ADDRESS = "serviceaddress";
}
