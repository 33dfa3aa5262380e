/*
 * Submit operation plugin that registers InvQueryFieldMapConfigSubmitValidator and declares the
 * header and entry fields it needs. onPreparePropertys adds those fields to the load list so their
 * values are present when validation runs.
 */
package kd.scmc.msmob.plugin.op.invqueryfieldmap;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.scmc.msmob.plugin.op.validator.invqueryfieldmap.InvQueryFieldMapConfigSubmitValidator;

/**
 * 库存查询字段映射配置提交操作插件
 */
public class InvQueryFieldMapConfigSubmitOp extends AbstractOperationServicePlugIn {

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		List<String> fieldKeys = e.getFieldKeys();
		// 单据信息
		fieldKeys.add("mobform");
		fieldKeys.add("invqueryoptype");
		// 分录 - 单据字段信息
		fieldKeys.add("entryentity.mobfieldname");
		fieldKeys.add("entryentity.mobfieldkey");
		fieldKeys.add("entryentity.mobfieldtype");
		// 分录 - 库存查询条件字段
		fieldKeys.add("entryentity.isfilter");
		fieldKeys.add("entryentity.invfilterfieldkey");
		fieldKeys.add("entryentity.invfilterfieldtype");
	}

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		e.addValidator(new InvQueryFieldMapConfigSubmitValidator());
	}

}
