/*
 * The default getReportFormKey throws a KDBizException with a localized message, so implementers
 * must override it to supply a key.
 */
package kd.scmc.msmob.report;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

public interface IMobReportPlugin {
    /**
     * 报表名称key，未实现时抛出异常
     */
     default String getReportFormKey() {
        String errMsg = String.format(ResManager.loadKDString("报表名称key为空", "IMobReportPlugin_1", "scmc-msmob-form"));
        throw new KDBizException(errMsg);
    }
}
