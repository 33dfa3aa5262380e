// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.botp;

import kd.bos.entity.botp.runtime.TableDefine;

public class ConvertMetaServiceHelper {

    /** The link table definition with this id, or null. */
    public static TableDefine loadTableDefine(Long tableId) {
        throw new UnsupportedOperationException("ConvertMetaServiceHelper.loadTableDefine");
    }
}
