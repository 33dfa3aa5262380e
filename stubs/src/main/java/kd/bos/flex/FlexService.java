// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.flex;

import kd.bos.entity.MainEntityType;
import kd.bos.entity.flex.FlexEntireData;

/** Stores values of flex (auxiliary property) fields. */
public class FlexService {

    /** Stores the combination of values and gives its id (the same id for the same combination). */
    public static long saveFlexData(MainEntityType flexType, FlexEntireData data) {
        throw new UnsupportedOperationException("FlexService.saveFlexData");
    }
}
