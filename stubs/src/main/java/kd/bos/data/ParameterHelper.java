// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.data;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ParameterHelper {

    /**
     * The stored rows of a parameter for the given orgs ({@code t_bas_sysparameter} rows whose
     * paramid is the parameter's id): each row has "forgid" and "fdata" (the parameter values as
     * JSON text). The org view type does not choose rows in the stand-in.
     */
    public static DynamicObjectCollection queryAllOrgParams(List<Long> orgIds, String orgViewType, String paramId) {
        return QueryServiceHelper.query("bos_sysparameter", "orgid forgid,data fdata",
                new QFilter("paramid", "=", paramId).and("orgid", "in", orgIds).toArray());
    }
}
