// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.mvc.form;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.param.AppParam;
import kd.bos.mvc.operate.OperationEngine;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

/**
 * Parameter forms: their header fields are the parameters of the form's app (the metadata's
 * {@code appId}) at an org (custom parameter {@code orgId}, else the org of the RequestContext).
 * Opening reads the stored values, the save operation stores them
 * (SystemParamServiceHelper.saveAppParameter), so that the app parameter readers see them.
 */
final class ParameterForms {
    private ParameterForms() {
    }

    static AppParam appParam(FormView view) {
        Object org = view.getFormShowParameter().getCustomParam("orgId");
        Long orgId = org == null ? Long.valueOf(RequestContext.get().getOrgId()) : Long.valueOf(org.toString());
        return new AppParam(view.model.getDataEntityType().getAppId(), null, orgId, 0L);
    }

    /** Fills the new data with the stored parameters, without events. */
    static void load(FormView view) {
        AppParam param = appParam(view);
        FormDataModel model = view.model;
        model.beginInit();
        try {
            for (String key : fields(model.getDataEntityType()).keySet()) {
                Object value = SystemParamServiceHelper.loadAppParameterFromCache(param, key);
                if (value != null) {
                    model.setValue(key, value);
                }
            }
        } finally {
            model.endInit();
        }
    }

    /** The save operation (plug-ins and validators as any operation), storing the values as parameters. */
    static OperationResult save(FormView view, String operateKey, kd.bos.dataentity.OperateOption option) {
        AppParam param = appParam(view);
        DynamicObject data = view.model.getDataEntity(true);
        OperationResult result = OperationEngine.execute(view.getFormId(), operateKey, new DynamicObject[]{data},
                option, saved -> {
                    Map<String, Object> values = new LinkedHashMap<>();
                    for (String key : fields(view.model.getDataEntityType()).keySet()) {
                        Object value = data.get(key);
                        values.put(key, value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
                    }
                    SystemParamServiceHelper.saveAppParameter(param, values);
                });
        if (result.isSuccess()) {
            view.model.setDataChanged(false);
        }
        return result;
    }

    private static Map<String, IDataEntityProperty> fields(MainEntityType type) {
        return type.getFields();
    }
}
