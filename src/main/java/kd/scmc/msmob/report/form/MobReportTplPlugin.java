/*
 * Empty mobile-form plugin that marks itself as a mobile report plugin.
 */
package kd.scmc.msmob.report.form;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.scmc.msmob.report.IMobReportPlugin;

public class MobReportTplPlugin extends AbstractMobBillPlugIn implements IMobReportPlugin {

}
