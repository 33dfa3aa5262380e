/*
 * Deprecated serializable record of one field mapping: realBalFieldKey, invFilterFieldkey with its
 * type, mobFieldKey with its type, and the isFilter and isPreSet flags.
 */
package kd.scmc.msmob.pojo;

import java.io.Serializable;

@Deprecated
public class InvQueryFieldMapRelation implements Serializable {
    private static final long serialVersionUID = 6020597232314694999L;
    private String realBalFieldKey;
    /**
     * Spelled with a lowercase k, unlike invFilterFieldKey in InvQueryFieldMappingRelation, so any
     * mapping by name must use this exact spelling.
     */
    private String invFilterFieldkey;
    private String invFilterFieldType;
    /**
     * Both flags are boxed Booleans that stay null until set, so unboxing them directly can throw
     * NullPointerException.
     */
    private Boolean isFilter;
    private String mobFieldKey;
    private String mobFieldType;
    private Boolean isPreSet;

    public String getRealBalFieldKey() {
        return realBalFieldKey;
    }

    public void setRealBalFieldKey(String realBalFieldKey) {
        this.realBalFieldKey = realBalFieldKey;
    }

    public String getInvFilterFieldkey() {
        return invFilterFieldkey;
    }

    public void setInvFilterFieldkey(String invFilterFieldkey) {
        this.invFilterFieldkey = invFilterFieldkey;
    }

    public String getInvFilterFieldType() {
        return invFilterFieldType;
    }

    public void setInvFilterFieldType(String invFilterFieldType) {
        this.invFilterFieldType = invFilterFieldType;
    }

    /**
     * The getter and setter drop the is prefix, so bean-style property names are filter and preSet
     * rather than the field names.
     */
    public Boolean getFilter() {
        return isFilter;
    }

    public void setFilter(Boolean filter) {
        isFilter = filter;
    }

    public String getMobFieldKey() {
        return mobFieldKey;
    }

    public void setMobFieldKey(String mobFieldKey) {
        this.mobFieldKey = mobFieldKey;
    }

    public String getMobFieldType() {
        return mobFieldType;
    }

    public void setMobFieldType(String mobFieldType) {
        this.mobFieldType = mobFieldType;
    }

    public Boolean getPreSet() {
        return isPreSet;
    }

    public void setPreSet(Boolean preSet) {
        isPreSet = preSet;
    }

    @Override
    public String toString() {
        // Prints all seven fields; string fields are quoted, and null ones print as 'null'.
        return "InvQueryFieldMapRelation{" +
                "realBalFieldKey='" + realBalFieldKey + '\'' +
                ", invFilterFieldkey='" + invFilterFieldkey + '\'' +
                ", invFilterFieldType='" + invFilterFieldType + '\'' +
                ", isFilter=" + isFilter +
                ", mobFieldKey='" + mobFieldKey + '\'' +
                ", mobFieldType='" + mobFieldType + '\'' +
                ", isPreSet=" + isPreSet +
                '}';
    }
}
