package kd.scmc.msmob.pojo;

import java.io.Serializable;

/**
 * describe:条码解析出的属性值
 * For base data (material, location, warehouse) id, name and number describe the record found;
 * for a quantity, name is "qty" and data holds the quantity text as scanned.
 */
public class PropertyValue implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive long, so it stays 0 when no base data record was found, for example for a
     * quantity.
     */
    private long id;

    private String name;

    private String number;

    /**
     * The scanned text as it was read. For example, "1.50" stays text and is not parsed as a
     * number here.
     */
    private String data;

    public PropertyValue() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
