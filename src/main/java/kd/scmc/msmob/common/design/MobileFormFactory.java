/*
 * Maps a desktop bill entity key to the mobile form keys used to edit, view or list that bill.
 * Each public lookup first rebuilds the mapping list into the instance field. It then hands the
 * list to extension implementations through PluginProxy and searches it by desktop key, where the
 * first match wins. An unknown key yields a placeholder relationship whose strings are all empty,
 * so callers get "" rather than null. getMobileFormKey returns the edit key when the status equals
 * the SAVE value and the view key otherwise.
 */
package kd.scmc.msmob.common.design;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.extplugin.PluginProxy;
import kd.scmc.msmob.common.design.factory.extension.IFormFactory;
import kd.scmc.msmob.common.enums.BillStatusEnum;
import kd.scmc.msmob.pojo.FormMappingRelationship;

/**
 * @description 移动端单据模型工厂，获取单据类型在移动端的实现标识
 */
public class MobileFormFactory {

	/**
	 * Mobile form keys reused by the mapping table below; rows whose forms have no constant use
	 * string literals inline instead.
	 */
	public static final String MOBIM_ADJUST_BILL_EDIT = "mobim_adjustbilledit";// 即时库存调整单-编辑
	public static final String MOBIM_LOCATION_TRANSFER_VIEW = "mobim_locationtransview";// 同仓调拨单-查看
	public static final String MOBIM_TRANSFER_DIR_BILL_EDIT = "mobim_transdirbilledit";// 移仓单-编辑
	public static final String MOBIM_COUNT_BILL_EDIT = "mobim_countbilledit";// 库存盘点-编辑
	public static final String MOBIM_TRANSFER_IN_BILL_EDIT = "mobim_transinbilledit";// 调拨入库单-编辑
	public static final String MOBIM_TRANSFER_OUT_BILL_EDIT = "mobim_transoutbilledit";// 调拨出库单-编辑
	public static final String MOBIM_TRANS_APPLY_BILL_EDIT = "mobim_transapplybilledit";// 调拨申请单-编辑
	public static final String MOBIM_MATERIAL_PICK_OUT_EDIT = "mobim_materialoutpickedit";// 生产领料单-编辑
	public static final String MOBIM_MATERIAL_REQ_BILL_EDIT = "mobim_materialreqbilledit";// 物料申请单-编辑
	public static final String MOBIM_OTHER_OUT_BILL_EDIT = "mobim_otheroutbilledit";// 其他出库单-编辑
	public static final String MOBIM_SALOUT_BILL_EDIT = "mobim_saloutbilledit";// 销售出库单-编辑
	public static final String MOBIM_MDC_MFTMANUINEDIT = "mobim_mdc_mftmanuinedit";// 生产入库单-编辑
	public static final String MOBIM_PURIN_BILL_EDIT = "mobim_purinbilledit";// 采购入库单-编辑
	public static final String MOBIM_PUR_RECEIVE_BILL_EDIT = "mobim_purreceiveedit";// 采购收货单-编辑
	public static final String MOBIM_PUR_RECEIVE_BILL_VIEW = "mobim_purreceiveview";// 采购收货单-查看
	public static final String MOBIM_ADJUST_BILL_VIEW = "mobim_adjustbillview";// 即时库存调整单-查看
	public static final String MOBIM_PRODUCT_IN_BILL_VIEW = "mobim_productbillinview";// 产品入库单-查看
	public static final String MOBIM_PRODUCT_BILL_IN_EDIT = "mobim_productbillinedit";// 产品入库单-编辑
	public static final String MOBIM_TRANSFER_OUT_BILL_VIEW = "mobim_transoutbillview";// 调拨出库单-查看
	public static final String MOBIM_TRANSFER_DIR_BILL_VIEW = "mobim_transdirbillview";// 移仓单-查看

	/**
	 * Assigned only inside setFormMappingRelationships, so it stays null until the first lookup
	 * and is replaced by a fresh list on every lookup.
	 */
	private List<FormMappingRelationship> formMappingRelationships;

	/**
	 * 
	 * @param billType
	 * @return
	 *         其中“MobileFormListKey”为移动端对应业务单据列表的实现标识，无对应单据时为空字符串
	 */
	public String getMobileListKey(String billType) {

		// Must run before the stream below; on a fresh instance the field would otherwise still be
		// null.
		setFormMappingRelationships();

		// The first row whose desktop key equals billType wins, so a later duplicate row is never
		// reached. Equals is called on the row key, so a null billType matches no row built here
		// and falls to the empty placeholder. Example: "im_purinbill" gives "mobim_purinbilllist",
		// while an unlisted key gives "".
		FormMappingRelationship formMappingRelationship = formMappingRelationships.stream()
				.filter(e -> e.getPcEntityKey().equals(billType)).findFirst()
				.orElseGet(() -> new FormMappingRelationship("", "", "", ""));

		return formMappingRelationship.getMobileFormListKey();
	}

	/**
	 * Each row pairs a desktop entity key with its edit, view and list form keys, in that order.
	 */
	private void setFormMappingRelationships() {
		// The capacity of 8 is only a sizing hint; the list grows past it as the 17 rows are
		// added.
		List<FormMappingRelationship> formMappingRelationships = new ArrayList<>(8);
		
		formMappingRelationships.add(new FormMappingRelationship("im_adjustbill", MOBIM_ADJUST_BILL_EDIT, MOBIM_ADJUST_BILL_VIEW, "mobim_adjustbilllist"));
		// This row passes the same view key in both the edit and view positions, so
		// getMobileFormKey returns it whatever the status.
		formMappingRelationships.add(new FormMappingRelationship("im_locationtransfer", MOBIM_LOCATION_TRANSFER_VIEW, MOBIM_LOCATION_TRANSFER_VIEW, "mobim_locationtranslist"));
		formMappingRelationships.add(new FormMappingRelationship("im_invcountbill", MOBIM_COUNT_BILL_EDIT, "mobim_countbillview", "mobim_countbilllist"));
		
		formMappingRelationships.add(new FormMappingRelationship("im_transinbill", MOBIM_TRANSFER_IN_BILL_EDIT, "mobim_transinentryview", "mobim_transinbilllist"));
		formMappingRelationships.add(new FormMappingRelationship("im_transoutbill", MOBIM_TRANSFER_OUT_BILL_EDIT, MOBIM_TRANSFER_OUT_BILL_VIEW, "mobim_transoutbilllist"));
		formMappingRelationships.add(new FormMappingRelationship("im_transdirbill", MOBIM_TRANSFER_DIR_BILL_EDIT, MOBIM_TRANSFER_DIR_BILL_VIEW, "mobim_transdirbilllist"));
		formMappingRelationships.add(new FormMappingRelationship("im_transapply", MOBIM_TRANS_APPLY_BILL_EDIT, "mobim_transapplybillview", "mobim_transapplybilllist"));
		
		// This row and the next share one edit key, so two desktop types open the same mobile edit
		// form but keep separate view and list forms.
		formMappingRelationships.add(new FormMappingRelationship("im_mdc_mftproorder", MOBIM_MATERIAL_PICK_OUT_EDIT, "mobim_producepickoutview", "mobim_producepickoutlist"));
		formMappingRelationships.add(new FormMappingRelationship("im_materialreqoutbill", MOBIM_MATERIAL_PICK_OUT_EDIT, "mobim_materialoutpickview", "mobim_materialoutpicklist"));
		formMappingRelationships.add(new FormMappingRelationship("im_materialreqbill", MOBIM_MATERIAL_REQ_BILL_EDIT, "mobim_materialreqbillview", "mobim_materialreqbilllist"));
		
		formMappingRelationships.add(new FormMappingRelationship("im_otheroutbill", MOBIM_OTHER_OUT_BILL_EDIT, "mobim_otheroutbillview", "mobim_otheroutbilllist"));
		formMappingRelationships.add(new FormMappingRelationship("im_saloutbill", MOBIM_SALOUT_BILL_EDIT, "mobim_saloutbillview", "mobim_saloutbilllist"));
		formMappingRelationships.add(new FormMappingRelationship("im_mdc_mftmanuinbill", MOBIM_MDC_MFTMANUINEDIT, "mobim_mdc_mftmanuinview", "mobim_mdc_mftmanuinlist"));
				
		formMappingRelationships.add(new FormMappingRelationship("im_productinbill", MOBIM_PRODUCT_BILL_IN_EDIT, MOBIM_PRODUCT_IN_BILL_VIEW, "mobim_productbillinlist"));
		formMappingRelationships.add(new FormMappingRelationship("im_otherinbill", "mobim_otherinbilledit", "mobim_otherinbillview", "mobim_otherinbilllist"));
		formMappingRelationships.add(new FormMappingRelationship("im_purinbill", MOBIM_PURIN_BILL_EDIT, "mobim_purinbillview", "mobim_purinbilllist"));
		formMappingRelationships.add(new FormMappingRelationship("im_purreceivebill", MOBIM_PUR_RECEIVE_BILL_EDIT, MOBIM_PUR_RECEIVE_BILL_VIEW, "mobim_purreceivelist"));

		// 单据模型扩展
		formExtension(formMappingRelationships);

		// The list is published only after the extensions have run, so lookups see it exactly as
		// the plugins left it.
		this.formMappingRelationships = formMappingRelationships;
	}

	/**
	 * Creates a proxy for IFormFactory implementations registered under the given extension name
	 * and runs the callback against them with the live list, so any rows they add or remove change
	 * the table in place. The lambda returns null because only the side effect on the list
	 * matters; an exception thrown by an implementation propagates out of the lookup.
	 */
	private static void formExtension(List<FormMappingRelationship> formMappingRelationships) {

		PluginProxy<IFormFactory> pluginProxy = PluginProxy.create(IFormFactory.class,
				"kd.scmc.mobim.common.design.factory.MobileFormFactory.extension");
		pluginProxy.callReplace(factory -> {
			factory.afterSetFormMappingRelationships(formMappingRelationships);
			return null;
		});

	}

	/**
	 * 获取“单据状态”对应的移动端表单标识
	 * 
	 **/
	public String getMobileFormKey(String billType, String billStatus) {

		// The table is rebuilt before the null check, so the extensions run even when the
		// arguments are then rejected.
		setFormMappingRelationships();

		// Null inputs raise a localized business exception that embeds both values, whereas
		// getMobileListKey simply returns "" for an unmatched type.
		if (billType == null || billStatus == null) {
			String message = String.format(
					ResManager.loadKDString("单据类型“%1$s”或单据状态“%2$s”为空。", "MobileFormFactory_0", "scmc-msmob-form")
					, billType, billStatus);
			throw new KDBizException(message);
		}

		// Uses the same first-match search as the list lookup; an unknown type yields the empty
		// placeholder, so either branch below returns "".
		FormMappingRelationship formMappingRelationship = formMappingRelationships.stream()
				.filter(e -> e.getPcEntityKey().equals(billType)).findFirst()
				.orElseGet(() -> new FormMappingRelationship("", "", "", ""));

		// Only the SAVE status value selects the edit form; every other status, including
		// unrecognized ones, selects the view form. Example: "im_purinbill" with the SAVE value
		// gives "mobim_purinbilledit", and with any other status it gives "mobim_purinbillview".
		if (BillStatusEnum.SAVE.getValue().equals(billStatus)) {
			return formMappingRelationship.getMobileFormEditKey();
		} else {
			return formMappingRelationship.getMobileFormViewKey();
		}

	}

}
