// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.botp.runtime;

import java.util.Objects;

/**
 * A linked row: the table it is stored in, its bill and its entry row.
 */
public class BFRowId implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private Long mainTableId;
    private Long billId;
    private Long entryId;

    public BFRowId() {
    }

    public BFRowId(Long mainTableId, Long billId, Long entryId) {
        this.mainTableId = mainTableId;
        this.billId = billId;
        this.entryId = entryId;
    }

    public Long getMainTableId() {
        return mainTableId;
    }

    public void setMainTableId(Long mainTableId) {
        this.mainTableId = mainTableId;
    }

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public Long getEntryId() {
        return entryId;
    }

    public void setEntryId(Long entryId) {
        this.entryId = entryId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BFRowId)) {
            return false;
        }
        BFRowId other = (BFRowId) o;
        return Objects.equals(mainTableId, other.mainTableId) && Objects.equals(billId, other.billId)
                && Objects.equals(entryId, other.entryId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mainTableId, billId, entryId);
    }

    @Override
    public String toString() {
        return "BFRowId[" + mainTableId + ", " + billId + ", " + entryId + "]";
    }
}
