/*
 * Deprecated serializable setting that ties a mobile form key and an inventory query operation
 * type to a list of InvQueryFieldMapRelation entries, plus an isSysPreSet flag.
 */
package kd.scmc.msmob.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 可用库存api调用时 表单和PC端度量实体映射关系
 * </p>
 *
 */
@Deprecated
public class InvQueryFieldMapConfig implements Serializable {
    private static final long serialVersionUID = -8136033552259373786L;
    private String mobFormKey;
    private String invQueryOpType;
    /**
     * This is a boxed Boolean that stays null until set, so code that unboxes getSysPreSet() must
     * handle null.
     */
    private Boolean isSysPreSet;
    private List<InvQueryFieldMapRelation> invQueryFieldMapRelations;

    public String getMobFormKey() {
        return mobFormKey;
    }

    public void setMobFormKey(String mobFormKey) {
        this.mobFormKey = mobFormKey;
    }

    public String getInvQueryOpType() {
        return invQueryOpType;
    }

    public void setInvQueryOpType(String invQueryOpType) {
        this.invQueryOpType = invQueryOpType;
    }

    /**
     * The accessors drop the is prefix, so bean-style tools see this property as sysPreSet rather
     * than the field name.
     */
    public Boolean getSysPreSet() {
        return isSysPreSet;
    }

    public void setSysPreSet(Boolean sysPreSet) {
        isSysPreSet = sysPreSet;
    }

    public List<InvQueryFieldMapRelation> getInvQueryFieldMapRelations() {
        return invQueryFieldMapRelations;
    }

    public void setInvQueryFieldMapRelations(List<InvQueryFieldMapRelation> invQueryFieldMapRelations) {
        this.invQueryFieldMapRelations = invQueryFieldMapRelations;
    }

    /**
     * The two strings print quoted; the flag and the list print bare.
     */
    @Override
    public String toString() {
        return "InvQueryFieldMapConfig{" +
                "mobFormKey='" + mobFormKey + '\'' +
                ", invQueryOpType='" + invQueryOpType + '\'' +
                ", isSysPreSet=" + isSysPreSet +
                ", invQueryFieldMapRelations=" + invQueryFieldMapRelations +
                '}';
    }
}
