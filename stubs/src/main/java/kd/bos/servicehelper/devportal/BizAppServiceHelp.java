// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.devportal;

public class BizAppServiceHelp {

    /** The id of the app with this number. */
    public static String getAppIdByAppNumber(String appNumber) {
        throw new UnsupportedOperationException("BizAppServiceHelp.getAppIdByAppNumber");
    }
}
