/*
 * Carries one organization's id, name and number to the open API as text fields. With only the
 * no-argument constructor, each instance is filled field by field through the setters.
 */
package kd.scmc.msmob.webapi.pojo;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

/**
 * 组织信息: a unit organization, or a business partner for supplier users. The id is text.
 */
@ApiModel
public class OrgInfo implements Serializable {

    /**
     * Fixed so that serialized values stay readable as long as the fields change compatibly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The example 100000 shows a numeric key carried as text, so whoever fills it converts the
     * number to a string.
     */
    @ApiParam(value = "组织id", example = "100000")
    private String orgId;
    @ApiParam(value = "组织名称")
    private String orgName;
    @ApiParam(value = "组织编码")
    private String orgNumber;

    public OrgInfo() {
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgNumber() {
        return orgNumber;
    }

    public void setOrgNumber(String orgNumber) {
        this.orgNumber = orgNumber;
    }

    @Override
    public String toString() {
        // Each field is printed in single quotes, so a null shows as 'null'.
        return "OrgInfo{" +
                "orgId='" + orgId + '\'' +
                ", orgName='" + orgName + '\'' +
                ", orgNumber='" + orgNumber + '\'' +
                '}';
    }
}
