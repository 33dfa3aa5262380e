/*
 * Contract for writing a text value into a named field of a data model, with one implementation
 * per field data type.
 */
package kd.scmc.msmob.common.design.strategy;

import kd.bos.entity.datamodel.IDataModel;

public interface IDataTypeStrategy {

	/**
	 * 设置字段值
	 */
	void setValue(IDataModel model, String fieldKey, String strValue);

}
