// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.parameter;

/** Stores a user's own settings per form and key (read back by ParameterReader.getUserCustParameter). */
public class UserParamterServiceHelper {

    public static void saveUserCustParameter(long userId, String formId, String paramKey, String value) {
        throw new UnsupportedOperationException("UserParamterServiceHelper.saveUserCustParameter");
    }
}
