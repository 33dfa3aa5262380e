// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.param;

/**
 * Which app parameters to read: the app, the org view type, the org and the unit.
 */
public class AppParam {
    private String appId;
    private String viewType;
    private Long orgId;
    private Long unitId;

    public AppParam() {
    }

    public AppParam(String appId, Long orgId) {
        this.appId = appId;
        this.orgId = orgId;
    }

    public AppParam(String appId, String viewType, Long orgId, Long unitId) {
        this.appId = appId;
        this.viewType = viewType;
        this.orgId = orgId;
        this.unitId = unitId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getUnitId() {
        return unitId;
    }

    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }

    @Override
    public String toString() {
        return "AppParam[" + appId + ", " + viewType + ", " + orgId + ", " + unitId + "]";
    }
}
