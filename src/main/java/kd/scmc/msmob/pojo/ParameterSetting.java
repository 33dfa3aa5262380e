/*
 * Holds one set of configuration values as a serializable bean. It keeps string keys for the
 * algorithm's return data type, deal type, supply quantity field, quantity rule, action id, plugin
 * and filter plugin names, the entry split field, the operation key and the entry key. It also
 * keeps three Boolean switches for new handling, unit conversion and intermediate storage. Every
 * field is a plain get/set pair with no defaults or checks, so each one, the switches included, is
 * null until a caller sets it. toString lists every field for logging.
 */
package kd.scmc.msmob.pojo;

import java.io.Serializable;

/**
 * @decription 参数配置
 */
public class ParameterSetting implements Serializable {

    /**
     * Fixed serialization id; if it changes, deserializing instances written under the old id
     * fails with InvalidClassException.
     */
    private static final long serialVersionUID = 3809592055667612407L;

    /**
     * 算法返回数据类型
     */
    private String returnType;

    /**
     * 处理类型
     */
    private String dealType;

    /**
     * 供应数量字段
     */
    private String supplyQtyField;

    /**
     * 取值规则
     */
    private String qtyRule;

    /**
     * 是否新处理方式
     */
    private Boolean newDeal;

    /**
     * 自定义actionId
     */
    private String actionId;

    /**
     * 插件名称
     */
    private String pluginName;

    /**
     * 分录无更新时，分录拆分的字段标识,默认null，不做区分分录
     */
    private String entryNoUpdateFieldKey;
    /**
     * 过滤插件名称
     */
    private String filterPluginName;
    /**
     * 是否进行单位折算
     */
    private Boolean unitTran;

    /**
     * 中间存储逻辑
     */
    private Boolean middleInsert;

    /**
     * 操作标识
     */
    private String operateKey;


    /**
     * 分录项标识
     */
    private String entryKey;

    public String getEntryKey() {
        return entryKey;
    }

    public void setEntryKey(String entryKey) {
        this.entryKey = entryKey;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    /**
     * Returns the Boolean wrapper, so an unset flag comes back as null rather than false, and
     * unboxing it straight into a boolean throws NullPointerException; getUnitTran and getNewDeal
     * behave the same way.
     */
    public Boolean getMiddleInsert() {
        return middleInsert;
    }

    /**
     * Passing null returns the switch to its unset state, which callers reading it as a wrapper
     * can tell apart from false.
     */
    public void setMiddleInsert(Boolean middleInsert) {
        this.middleInsert = middleInsert;
    }

    /**
     * Static accessor for the serialization id; it is not instance state and toString does not
     * print it.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getEntryNoUpdateFieldKey() {
        return entryNoUpdateFieldKey;
    }

    public void setEntryNoUpdateFieldKey(String entryNoUpdateFieldKey) {
        this.entryNoUpdateFieldKey = entryNoUpdateFieldKey;
    }

    public String getFilterPluginName() {
        return filterPluginName;
    }

    public void setFilterPluginName(String filterPluginName) {
        this.filterPluginName = filterPluginName;
    }

    public Boolean getUnitTran() {
        return unitTran;
    }

    public void setUnitTran(Boolean unitTran) {
        this.unitTran = unitTran;
    }

    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public String getDealType() {
        return dealType;
    }

    public void setDealType(String dealType) {
        this.dealType = dealType;
    }

    public String getSupplyQtyField() {
        return supplyQtyField;
    }

    public void setSupplyQtyField(String supplyQtyField) {
        this.supplyQtyField = supplyQtyField;
    }

    public String getQtyRule() {
        return qtyRule;
    }

    public void setQtyRule(String qtyRule) {
        this.qtyRule = qtyRule;
    }

    public Boolean getNewDeal() {
        return newDeal;
    }

    public void setNewDeal(Boolean newDeal) {
        this.newDeal = newDeal;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and Boolean fields are not, so an unset
        // returnType prints as returnType='null' while an unset newDeal prints as newDeal=null; a
        // fresh instance yields ParameterSetting{returnType='null', dealType='null', ...,
        // entryKey='null'}.
        final StringBuilder sb = new StringBuilder("ParameterSetting{");
        sb.append("returnType='").append(returnType).append('\'');
        sb.append(", dealType='").append(dealType).append('\'');
        sb.append(", supplyQtyField='").append(supplyQtyField).append('\'');
        sb.append(", qtyRule='").append(qtyRule).append('\'');
        sb.append(", newDeal=").append(newDeal);
        sb.append(", actionId='").append(actionId).append('\'');
        sb.append(", pluginName='").append(pluginName).append('\'');
        sb.append(", entryNoUpdateFieldKey='").append(entryNoUpdateFieldKey).append('\'');
        sb.append(", filterPluginName='").append(filterPluginName).append('\'');
        sb.append(", unitTran=").append(unitTran);
        sb.append(", middleInsert=").append(middleInsert);
        sb.append(", operateKey='").append(operateKey).append('\'');
        sb.append(", entryKey='").append(entryKey).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
