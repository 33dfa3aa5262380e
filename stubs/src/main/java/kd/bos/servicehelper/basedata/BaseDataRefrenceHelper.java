// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.basedata;

public class BaseDataRefrenceHelper {

    /** Whether any stored object refers to the base data object with this primary key. */
    public static boolean isRefrenced(String entityName, Object pk) {
        throw new UnsupportedOperationException("BaseDataRefrenceHelper.isRefrenced");
    }
}
