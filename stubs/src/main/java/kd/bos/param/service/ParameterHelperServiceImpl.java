// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.param.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Parameter services of the stand-in, registered in the host registry. The parameter root org is
 * the top of the org tree: the stored org ({@code bos_org}) without a parent, the first by number
 * when there are several.
 */
public class ParameterHelperServiceImpl implements IParameterHelperService {

    @Override
    public long getParamRootOrgId() {
        List<DynamicObject> roots = QueryServiceHelper.query("bos_org", "id",
                new QFilter("parent", "=", 0L).or(QFilter.isNull("parent")).toArray(), "number", 1);
        if (roots.isEmpty()) {
            throw new KDBizException("No org without a parent is stored, so there is no parameter root org.");
        }
        return roots.get(0).getLong("id");
    }
}
