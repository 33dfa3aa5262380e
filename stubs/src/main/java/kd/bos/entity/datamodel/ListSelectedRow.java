// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.datamodel;

/**
 * A selected row of a list: the bill's primary key and, for entry rows, the entry key and row key.
 */
public class ListSelectedRow implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private Object primaryKeyValue;
    private String entryEntityKey;
    private Object entryPrimaryKeyValue;

    public ListSelectedRow() {
    }

    public ListSelectedRow(Object primaryKeyValue) {
        this.primaryKeyValue = primaryKeyValue;
    }

    public Object getPrimaryKeyValue() {
        return primaryKeyValue;
    }

    public void setPrimaryKeyValue(Object primaryKeyValue) {
        this.primaryKeyValue = primaryKeyValue;
    }

    public String getEntryEntityKey() {
        return entryEntityKey;
    }

    public void setEntryEntityKey(String entryEntityKey) {
        this.entryEntityKey = entryEntityKey;
    }

    public Object getEntryPrimaryKeyValue() {
        return entryPrimaryKeyValue;
    }

    public void setEntryPrimaryKeyValue(Object entryPrimaryKeyValue) {
        this.entryPrimaryKeyValue = entryPrimaryKeyValue;
    }

    @Override
    public String toString() {
        return "ListSelectedRow[" + primaryKeyValue
                + (entryEntityKey == null ? "" : ", " + entryEntityKey + "=" + entryPrimaryKeyValue) + "]";
    }
}
