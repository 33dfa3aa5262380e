/*
 * Wraps the raw code, unvalidated, into a successful QrCodeResult and leaves the key, message,
 * type and entity fields null.
 */
package kd.scmc.msmob.service.mservice.parseservice.impl;

import kd.scmc.msmob.pojo.QrCodeResult;
import kd.scmc.msmob.service.mservice.parseservice.SimpleParsingService;

/**
 * @Description 简单条码解析服务
 */
public class SimpleParsingServiceImpl implements SimpleParsingService {

    private static final String NO = "number";

    @Override
    public QrCodeResult codeParsing(String code) {
        QrCodeResult result = new QrCodeResult();
        result.setSuccess(true);
        result.setQrCode(code);
        // The code is exposed a second time as the "number" attribute for callers that read
        // attributes.
        result.setAttribute(NO, code);
        result.setPkValue(null);
        result.setMessage(null);
        result.setCodeType(null);
        result.setEntityId(null);
        return result;
    }
}
