/*
 * Callback that fills an entry page's show parameters from the clicked row's record.
 */
package kd.scmc.msmob.mvccore;

import kd.bos.form.MobileFormShowParameter;

/**
 *@description 单据体行点击前获取单据体入口单据的传参方法
 *@title IBeforeEntryRowClickedFunction
 */
public interface IBeforeEntryRowClickedFunction<V> {

    void getEntryPageParameter(V record, MobileFormShowParameter mobileFormParam);

}
