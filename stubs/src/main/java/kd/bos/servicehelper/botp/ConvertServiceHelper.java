// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.botp;

import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;

/** Pushes source bills to target bills by the conversion rules. */
public class ConvertServiceHelper {

    public static ConvertOperationResult push(PushArgs pushArgs) {
        throw new UnsupportedOperationException("ConvertServiceHelper.push");
    }
}
