/*
 * Holds a control item field, a business organization field and the permission items for that
 * control item. All three are set together by the constructor and can each be replaced by a
 * setter.
 */
package kd.scmc.msmob.pojo;

import java.util.List;

/**
 * describe:控制权限信息
 */
public class ControlPermInfo {

    private String orgFunction;//业务组织字段
    private String controlKey;//控制项字段
    private List<PermItemInfo> opPermItemList;//控制项权限点信息

    /**
     * The argument order is controlKey, then orgFunction, which differs from the field order. The
     * list is stored by reference.
     */
    public ControlPermInfo(String controlKey, String orgFunction, List<PermItemInfo> opPermItemList) {
        this.controlKey = controlKey;
        this.opPermItemList = opPermItemList;
        this.orgFunction=orgFunction;
    }

    public String getOrgFunction() {
        return orgFunction;
    }

    public void setOrgFunction(String orgFunction) {
        this.orgFunction = orgFunction;
    }

    public String getControlKey() {
        return controlKey;
    }

    public void setControlKey(String controlKey) {
        this.controlKey = controlKey;
    }

    public List<PermItemInfo> getOpPermItemList() {
        return opPermItemList;
    }

    public void setOpPermItemList(List<PermItemInfo> opPermItemList) {
        this.opPermItemList = opPermItemList;
    }
}
