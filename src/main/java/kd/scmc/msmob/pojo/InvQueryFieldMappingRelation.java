/*
 * Serializable mapping for one field between the PC side and the inventory queries. It holds a
 * pcFieldKey, the matching invFilterFieldKey and realBalFieldKey, three boxed Boolean flags
 * (filter, update and match), and two Integer values (row and returnOrder).
 */
package kd.scmc.msmob.pojo;

import java.io.Serializable;

/**
 * <p>
 * 字段映射关系
 * </p>
 *
 */
public class InvQueryFieldMappingRelation implements Serializable {
    /**
     * Fixed value, so stored or transferred instances stay readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 8259883672917228048L;

    /**
     * PC字段
     */
    private String pcFieldKey;
    /**
     * 可用库存查询参数字段
     */
    private String invFilterFieldKey;
    /**
     * 实时库存查询字段
     */
    private String realBalFieldKey;
    /**
     * 是否过滤
     */
    private Boolean filter;
    /**
     * 是否修改
     */
    private Boolean update;
    /**
     * 是否是匹配条件
     */
    private Boolean match;
    /**
     * 行类型
     */
    private Integer row;
    /**
     * 返回顺序
     */
    private Integer returnOrder;

    /**
     * row, returnOrder and the three flags are all boxed, so they stay null until set. Callers
     * that compare or unbox them must check for null first.
     */
    public Integer getRow() {
        return row;
    }

    public void setRow(Integer row) {
        this.row = row;
    }

    public Integer getReturnOrder() {
        return returnOrder;
    }

    public void setReturnOrder(Integer returnOrder) {
        this.returnOrder = returnOrder;
    }

    public String getPcFieldKey() {
        return pcFieldKey;
    }

    public void setPcFieldKey(String pcFieldKey) {
        this.pcFieldKey = pcFieldKey;
    }

    public String getInvFilterFieldKey() {
        return invFilterFieldKey;
    }

    public void setInvFilterFieldKey(String invFilterFieldKey) {
        this.invFilterFieldKey = invFilterFieldKey;
    }

    public String getRealBalFieldKey() {
        return realBalFieldKey;
    }

    public void setRealBalFieldKey(String realBalFieldKey) {
        this.realBalFieldKey = realBalFieldKey;
    }

    /**
     * Boolean getters use get rather than is, which bean-style tools accept for boxed Boolean
     * properties.
     */
    public Boolean getFilter() {
        return filter;
    }

    public void setFilter(Boolean filter) {
        this.filter = filter;
    }

    public Boolean getUpdate() {
        return update;
    }

    public void setUpdate(Boolean update) {
        this.update = update;
    }

    public Boolean getMatch() {
        return match;
    }

    public void setMatch(Boolean match) {
        this.match = match;
    }

    /**
     * Lists all eight fields. The three key strings are quoted, and every other value, including
     * null, prints bare.
     */
    @Override
    public String toString() {
        return "InvQueryFieldMappingRelation{" +
                "pcFieldKey='" + pcFieldKey + '\'' +
                ", invFilterFieldKey='" + invFilterFieldKey + '\'' +
                ", realBalFieldKey='" + realBalFieldKey + '\'' +
                ", filter=" + filter +
                ", update=" + update +
                ", match=" + match +
                ", row=" + row +
                ", returnOrder=" + returnOrder +
                '}';
    }
}
