/*
 * Lets an entry page list its field keys, and by default derives its field relationship from them
 * through DataChangedHandlerHelper.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

import java.util.List;
import java.util.Map;

import kd.scmc.msmob.business.helper.change.DataChangedHandlerHelper;
import kd.scmc.msmob.business.helper.change.IEntryPage;

public interface IEntryFieldKeys extends IEntryPage {
	List<String> getFieldKeys();

	@Override
	default Map<String, String> getRelationship() {
		return DataChangedHandlerHelper.getRelationshipByFieldArray(this, this.getFieldKeys());
	}
}
