// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.data;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;

public class ParameterHelper {

    /**
     * The stored rows of a parameter for the given orgs: each row has "forgid" and "fdata"
     * (the parameter values as JSON text).
     */
    public static DynamicObjectCollection queryAllOrgParams(List<Long> orgIds, String orgViewType, String paramId) {
        throw new UnsupportedOperationException("ParameterHelper.queryAllOrgParams");
    }
}
