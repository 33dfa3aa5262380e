// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.url;

import kd.bos.exception.KDBizException;
import kd.bos.standin.HostRegistry;

/**
 * The addresses the host is reached at: the settings {@code url.domain} and
 * {@code url.mobileDomain} of the host registry (pointing at this machine), each overridden by the
 * system property of the same name.
 */
public class UrlService {

    /** The web address of the host, e.g. {@code http://host:port/ierp}, without a trailing slash. */
    public static String getDomainContextUrl() {
        return url("url.domain");
    }

    /** The address mobile clients reach the host at. */
    public static String getMobileDomainContextUrl() {
        return url("url.mobileDomain");
    }

    private static String url(String setting) {
        String url = HostRegistry.setting(setting);
        if (url == null || url.trim().isEmpty()) {
            throw new KDBizException("The host address setting " + setting + " is not set.");
        }
        url = url.trim();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
