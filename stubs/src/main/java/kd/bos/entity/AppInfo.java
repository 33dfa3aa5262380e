// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

/**
 * A business app: its id, name and org function (the org view type of its parameters).
 */
public class AppInfo {
    private String id;
    private LocaleString name;
    private String orgFunc;

    public AppInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public String getOrgFunc() {
        return orgFunc;
    }

    public void setOrgFunc(String orgFunc) {
        this.orgFunc = orgFunc;
    }
}
