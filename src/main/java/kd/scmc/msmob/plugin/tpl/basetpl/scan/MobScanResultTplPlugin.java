package kd.scmc.msmob.plugin.tpl.basetpl.scan;

import kd.bos.bill.AbstractMobBillPlugIn;

/**
  * @description: 扫描结果插件
 */
public class MobScanResultTplPlugin extends AbstractMobBillPlugIn {


}
