/*
 * Builds or adjusts an entry page's show parameters from a clicked record.
 */
package kd.scmc.msmob.mvccore;

import kd.bos.form.MobileFormShowParameter;

public interface IPageCondition<V> {

    /**
     * 单据体行点击时 判断框内单据是否打开
     * @param record
     * @return
     */
    MobileFormShowParameter getEntryPageParameter(V record, MobileFormShowParameter parameter);

}
