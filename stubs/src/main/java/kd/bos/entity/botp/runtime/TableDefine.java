// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.botp.runtime;

/**
 * A table known to the bill-link tracker: its id and the entity it belongs to.
 */
public class TableDefine {
    private Long tableId;
    private String entityNumber;

    public TableDefine() {
    }

    public TableDefine(Long tableId, String entityNumber) {
        this.tableId = tableId;
        this.entityNumber = entityNumber;
    }

    public Long getTableId() {
        return tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }
}
