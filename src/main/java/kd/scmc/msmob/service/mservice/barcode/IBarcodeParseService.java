package kd.scmc.msmob.service.mservice.barcode;

import kd.scmc.msmob.pojo.BarcodeParseResult;

/**
 * 条码解析服务接口
 */
public interface IBarcodeParseService {

    /**
     * 条码解析
     */
    BarcodeParseResult barcodeParse(String barcode);

}
