// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.url;

/** The addresses the host is reached at. */
public class UrlService {

    /** The web address of the host, e.g. {@code http://host:port/ierp}, without a trailing slash. */
    public static String getDomainContextUrl() {
        throw new UnsupportedOperationException("UrlService.getDomainContextUrl");
    }

    /** The address mobile clients reach the host at. */
    public static String getMobileDomainContextUrl() {
        throw new UnsupportedOperationException("UrlService.getMobileDomainContextUrl");
    }
}
