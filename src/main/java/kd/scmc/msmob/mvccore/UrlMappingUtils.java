/*
 * Rewrites a mobile API url by gathering url-to-url mappings from the IMobOpenApiUrlMapping
 * extension point and looking the given url up in them. The mappings are rebuilt on every call, so
 * nothing is cached between calls.
 */
package kd.scmc.msmob.mvccore;

import java.util.HashMap;
import java.util.Map;

import kd.bos.extplugin.PluginProxy;
import kd.sdk.mpscmm.msmob.expoint.IMobOpenApiUrlMapping;

/**
 * 通过扩展点对移动端接口url进行映射替换。
 */
public class UrlMappingUtils {
    /**
     * 根据传进来的url，通过扩展点实现对url的映射<br/>
     *
     * @param url 传进来的全限定url
     * @return 返回映射之后的url
     */
    public static String getUrl(String url) {
        // 如果url不需要进行映射，则返回原url地址
        // key:原url值   value:替换后的url值
        Map<String, String> map = new HashMap<>();
        // A fresh proxy is created on each call, so the extension's mapping is read again every
        // time getUrl runs.
        PluginProxy<IMobOpenApiUrlMapping> urlMapping = PluginProxy.create(IMobOpenApiUrlMapping.class, "kd.sdk.mpscmm.msmob.expoint.IMobOpenApiUrlMapping");
        // Each extension's mapping is merged into the local map with putAll. If the callback runs
        // for more than one extension, a later mapping overwrites an earlier one for the same
        // source url. The lambda's null return value is ignored here.
        urlMapping.callReplaceIfPresent((IMobOpenApiUrlMapping cut) -> {
            if (cut == null) {
                return null;
            }
            Map<String, String> mapping = cut.urlMapping();
            if (mapping != null) {
                map.putAll(mapping);
            }
            return null;
        });
        // An unmapped url comes back unchanged. For example, with the mapping {"/a":"/b"},
        // getUrl("/a") returns "/b" and getUrl("/c") returns "/c". A key that is mapped to null
        // returns null, because HashMap.getOrDefault falls back only when the key is absent.
        return map.getOrDefault(url, url);
    }
}
