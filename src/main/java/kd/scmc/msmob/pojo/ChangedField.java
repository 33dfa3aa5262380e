/*
 * Plain bean for one field that the calculation service names for recalculation; the no-argument
 * constructor and setters let it be filled from JSON, and fields absent from the JSON stay null or
 * 0.
 */
package kd.scmc.msmob.pojo;

import java.io.Serializable;

/**
 * describe:待重算字段
 * Parsed from the calculation service's JSON, e.g. {"key":"actoutqty","propType":1,"rowIndex":0}.
 */
public class ChangedField implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;//字段标识

    private int propType;//字段类型

    /**
     * Index of the entry row; 0 both for the first row and when the JSON omits it.
     */
    private int rowIndex;//分录行号

    public ChangedField() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getPropType() {
        return propType;
    }

    public void setPropType(int propType) {
        this.propType = propType;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }
}
