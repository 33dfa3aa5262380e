/*
 * Delete operation plugin that loads the issyspreset flag and registers
 * InvQueryFieldMapConfigDeleteValidator, which rejects preset records.
 */
package kd.scmc.msmob.plugin.op.invqueryfieldmap;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * 系统预设的库存查询字段映射配置不允许删除
 */
public class InvQueryFieldMapConfigDeleteOp extends AbstractOperationServicePlugIn {

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		// The validator reads this flag from each entity, so it must be loaded here.
		e.getFieldKeys().add("issyspreset");
	}

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		e.addValidator(new InvQueryFieldMapConfigDeleteValidator());
	}

}
