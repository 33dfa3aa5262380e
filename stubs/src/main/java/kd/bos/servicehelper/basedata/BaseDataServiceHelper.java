// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.basedata;

import kd.bos.orm.query.QFilter;

public class BaseDataServiceHelper {

    /** The filter limiting base data of the entity to what the org may use, or null when there is no limit. */
    public static QFilter getBaseDataFilter(String entityName, Long orgId) {
        // This stub always throws, unlike the platform's helper, which returns the org's base data
        // filter.
        throw new UnsupportedOperationException("BaseDataServiceHelper.getBaseDataFilter");
    }
}
