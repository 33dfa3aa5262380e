/*
 * Declares no members, so implementing it adds only the type itself.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

public interface IMobBillEditable {

}
