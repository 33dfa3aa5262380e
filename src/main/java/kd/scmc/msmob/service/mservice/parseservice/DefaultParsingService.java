package kd.scmc.msmob.service.mservice.parseservice;

import kd.scmc.msmob.pojo.QrCodeResult;

/**
 * @Description 默认条码解析服务
 */
public interface DefaultParsingService {

    /**
     * 条码内容解析成基础单据的结果
     *
     * @param code 条码内容
     * @return 解析结果对象
     */
    QrCodeResult codeParsing(String code);

}
