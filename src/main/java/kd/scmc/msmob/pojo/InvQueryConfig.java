/*
 * Serializable inventory query configuration that holds one ParameterSetting and a list of
 * InvQueryFieldMappingRelation entries, each of which maps a PC field to inventory query fields.
 */
package kd.scmc.msmob.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 库存查询配置类
 * </p>
 *
 */
public class InvQueryConfig implements Serializable {

    private static final long serialVersionUID = 8342327650938449188L;
    private ParameterSetting parameterSetting;
    private List<InvQueryFieldMappingRelation> invQueryFieldMappingRelations;

    public ParameterSetting getParameterSetting() {
        return parameterSetting;
    }

    public void setParameterSetting(ParameterSetting parameterSetting) {
        this.parameterSetting = parameterSetting;
    }

    public List<InvQueryFieldMappingRelation> getInvQueryFieldMappingRelations() {
        return invQueryFieldMappingRelations;
    }

    public void setInvQueryFieldMappingRelations(List<InvQueryFieldMappingRelation> invQueryFieldMappingRelations) {
        this.invQueryFieldMappingRelations = invQueryFieldMappingRelations;
    }

    /**
     * Relies on the toString of ParameterSetting and of each list element, so every mapping prints
     * all its fields inline. Unset values print as null.
     */
    @Override
    public String toString() {
        return "InvQueryConfig{" +
                "parameterSetting=" + parameterSetting +
                ", invQueryFieldMappingRelations=" + invQueryFieldMappingRelations +
                '}';
    }
}
