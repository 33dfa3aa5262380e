/*
 * Parses a text value as a BigDecimal quantity and writes it into a model field, skipping empty
 * input.
 */
package kd.scmc.msmob.common.design.strategy;

import java.math.BigDecimal;

import kd.bos.entity.datamodel.IDataModel;

import org.apache.commons.lang3.StringUtils;

public class QtyTypeStrategy implements IDataTypeStrategy {

	@Override
	public void setValue(IDataModel model, String fieldKey, String strValue) {

		if (StringUtils.isEmpty(strValue)) {
			return;
		}
		// Parsing runs before the key check, so non-numeric text throws NumberFormatException even
		// when fieldKey is null.
		BigDecimal qtyValue = new BigDecimal(strValue);
		if (fieldKey != null) {
			model.setValue(fieldKey, qtyValue);
		}
	}

}
