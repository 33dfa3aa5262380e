package kd.sdk.mpscmm.msmob.expoint;

import java.util.Map;

/**
 * 移动端OpenApi接口url映射扩展插件
 * Extension point name: this interface's full class name.
 */
public interface IMobOpenApiUrlMapping {

    /**
     * @return key: 原url, value: 替换后的url; may be null
     */
    Map<String, String> urlMapping();
}
