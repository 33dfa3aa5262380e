package kd.scmc.msmob.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * describe:条码解析结果
 * One Property per recognised code segment, in the order of the segments.
 */
public class BarcodeParseResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set. Entries follow the order of the scanned segments.
     */
    private List<Property> data;

    public BarcodeParseResult() {
    }

    public List<Property> getData() {
        return data;
    }

    public void setData(List<Property> data) {
        this.data = data;
    }
}
