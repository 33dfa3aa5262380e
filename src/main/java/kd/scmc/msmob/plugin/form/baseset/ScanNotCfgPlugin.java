package kd.scmc.msmob.plugin.form.baseset;

/**
 * 功    能 ： 条码扫描 - 未配置条码设置 <br/>
 **/
public class ScanNotCfgPlugin extends ScanErrorPageTplPlugin {
}
