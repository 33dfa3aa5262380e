/*
 * Writes a text value unchanged into a model field, doing nothing for null or empty text or a null
 * field key.
 */
package kd.scmc.msmob.common.design.strategy;

import kd.bos.entity.datamodel.IDataModel;

import org.apache.commons.lang3.StringUtils;

public class TextTypeStrategy implements IDataTypeStrategy {

	@Override
	public void setValue(IDataModel model, String fieldKey, String strValue) {

		// Empty text leaves the field's current value as it is rather than clearing it.
		if (StringUtils.isEmpty(strValue)) {
			return;
		}

		if (fieldKey != null) {
			model.setValue(fieldKey, strValue);
		}
	}

}
