/*
 * Couples a property type string with a PropertyValue; both start non-null, as an empty string and
 * a freshly constructed PropertyValue, though the setters accept null.
 */
package kd.scmc.msmob.pojo;

import java.io.Serializable;

@Deprecated // 不再使用
public class Property implements Serializable {

	private String propertyType = "";

	private PropertyValue propertyValue = new PropertyValue();

	public String getPropertyType() {
		return propertyType;
	}

	public void setPropertyType(String propertyType) {
		this.propertyType = propertyType;
	}

	public PropertyValue getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(PropertyValue propertyValue) {
		this.propertyValue = propertyValue;
	}
}
