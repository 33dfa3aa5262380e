/*
 * Carries one recommended app entry to the mobile client through the open API as three text
 * fields. It can be built empty and filled through setters, or built in one call with the
 * three-argument constructor.
 */
package kd.scmc.msmob.webapi.pojo;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

/**
 * 推荐应用入口: the app's mobile page link, its icon and its display name.
 */
@ApiModel
public class AppEntry implements Serializable {

    /**
     * Fixed so that a serialized entry stays readable as long as the fields change compatibly.
     */
    private static final long serialVersionUID = 1L;

    @ApiParam(value = "应用链接")
    private String url;
    @ApiParam(value = "图标链接")
    private String imageUrl;
    @ApiParam(value = "应用名称")
    private String name;

    /**
     * Leaves every field null, so a framework can create the object and fill it through the
     * setters.
     */
    public AppEntry() {
    }

    /**
     * Stores the arguments as given, nulls included; nothing is checked.
     */
    public AppEntry(String url, String imageUrl, String name) {
        this.url = url;
        this.imageUrl = imageUrl;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Each text field is printed in single quotes, so a null field shows as 'null' and an
        // empty one as ''.
        return "AppEntry{" +
                "url='" + url + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
