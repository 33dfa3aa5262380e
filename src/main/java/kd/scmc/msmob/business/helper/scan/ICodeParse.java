package kd.scmc.msmob.business.helper.scan;

import kd.scmc.msmob.pojo.QrCodeResult;

/***
 * @description： 码解析接口
 */
public interface ICodeParse {

    /***
     * 码解析
     * @param orgId 组织ID
     * @param code 解析码
     * @param result 码解析结果
     */
    void codeParse(Long orgId, String code, QrCodeResult result);
}
