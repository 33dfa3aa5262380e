package kd.scmc.msmob.report.filter;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.scmc.msmob.report.IMobReportPlugin;

/**
 * 本地查询模板识别类
 */
public class MobReportFilterTplPlugin extends AbstractMobBillPlugIn implements IMobReportPlugin {
}
