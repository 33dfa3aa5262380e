// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.mvc.operate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.CreateDateProp;
import kd.bos.entity.property.CreaterProp;
import kd.bos.entity.property.ModifierProp;
import kd.bos.entity.property.ModifyDateProp;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.exception.KDBizException;
import kd.bos.mvc.FormEngine;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Runs an entity's operation on data entities, as its metadata says (see {@link FormEngine}): the
 * operation's plug-ins are created and given the option and the result, then onPreparePropertys,
 * onAddValidators, the validators (from the metadata, then those added) each with
 * setDataEntities, setOperateKey, setOption and validate(). A data entity an error is about (by
 * primary key; an error about none: every one) is dropped, and the operation goes on with the rest:
 * the result holds the errors and the keys of the rest as its success keys, and is a success only
 * without errors. Then beforeExecuteOperationTransaction (which may cancel), the change, and
 * afterExecuteOperationTransaction.
 * <p>
 * The change by operation type: save writes the entities (insert or update); save and submit
 * first fill the fields of type CreaterProp / CreateDateProp of a new entity (empty primary key)
 * with the current user and the time, and those of type ModifierProp / ModifyDateProp of every
 * one; submit sets the bill
 * status "B" and writes; audit "C"; unaudit and unsubmit "A"; enable sets the enable field "1",
 * disable "0", and both write; delete deletes by primary key. The status field is the one the entity
 * metadata names as {@code billStatus}, else the field {@code billstatus}, else {@code status}; the
 * enable field is {@code enable}. Without the field the entities are left as they are. Other types
 * (donothing, custom) change nothing.
 */
public final class OperationEngine {
    public static final String[] TYPES = {"save", "submit", "audit", "unaudit", "unsubmit", "delete", "enable",
        "disable", "new", "copy", "refresh", "close", "donothing"};

    private OperationEngine() {
    }

    /** The metadata of an operation; an unlisted key of a known type stands for that type. */
    public static JSONObject operationMeta(String formId, String operateKey) {
        JSONObject meta = FormEngine.formMeta(formId);
        JSONArray ops = meta.getJSONArray("operations");
        if (ops != null) {
            for (Object o : ops) {
                if (operateKey.equals(((JSONObject) o).getString("key"))) {
                    return (JSONObject) o;
                }
            }
        }
        if (Arrays.asList(TYPES).contains(operateKey)) {
            JSONObject op = new JSONObject();
            op.put("key", operateKey);
            op.put("type", operateKey);
            return op;
        }
        throw new KDBizException("No operation " + operateKey + " in the metadata of " + formId);
    }

    /** The type of an operation (save, submit, ..., donothing). */
    public static String operationType(String formId, String operateKey) {
        String type = operationMeta(formId, operateKey).getString("type");
        return type == null ? "donothing" : type;
    }

    /** Runs the operation on the stored objects with these primary keys (unknown keys are skipped). */
    public static OperationResult execute(String entityKey, String operateKey, Object[] pks, OperateOption option) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityKey);
        DynamicObject[] data = pks == null || pks.length == 0 ? new DynamicObject[0]
                : BusinessDataServiceHelper.load(pks, type);
        return execute(entityKey, operateKey, data, option);
    }

    /** Runs the operation on these data entities. */
    public static OperationResult execute(String entityKey, String operateKey, DynamicObject[] data,
            OperateOption option) {
        return execute(entityKey, operateKey, data, option, null);
    }

    /**
     * Runs the operation on these data entities with another change than its type's (e.g. a
     * parameter form's save, which stores parameters); null for the type's change.
     */
    public static OperationResult execute(String entityKey, String operateKey, DynamicObject[] data,
            OperateOption option, Consumer<DynamicObject[]> otherChange) {
        JSONObject op = operationMeta(entityKey, operateKey);
        String type = op.getString("type") == null ? "donothing" : op.getString("type");
        OperateOption opt = option == null ? OperateOption.create() : option;
        OperationResult result = new OperationResult();
        result.setBillCount(data.length);

        List<AbstractOperationServicePlugIn> plugins = new ArrayList<>();
        for (String name : names(op, "plugins")) {
            AbstractOperationServicePlugIn plugin = FormEngine.newInstance(name, AbstractOperationServicePlugIn.class);
            plugin.setOption(opt);
            plugin.setOperationResult(result);
            plugins.add(plugin);
        }
        PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
        for (AbstractOperationServicePlugIn plugin : plugins) {
            plugin.onPreparePropertys(prepare);
        }
        List<AbstractValidator> validators = new ArrayList<>();
        for (String name : names(op, "validators")) {
            validators.add(FormEngine.newInstance(name, AbstractValidator.class));
        }
        AddValidatorsEventArgs add = new AddValidatorsEventArgs(validators);
        for (AbstractOperationServicePlugIn plugin : plugins) {
            plugin.onAddValidators(add);
        }
        ExtendedDataEntity[] extended = new ExtendedDataEntity[data.length];
        for (int i = 0; i < data.length; i++) {
            extended[i] = new ExtendedDataEntity(data[i], i);
        }
        List<String> errors = new ArrayList<>();
        Set<String> refused = new HashSet<>();
        for (AbstractValidator validator : add.getValidators()) {
            validator.setDataEntities(extended);
            validator.setOperateKey(operateKey);
            validator.setOption(opt);
            validator.validate();
            ValidateResult found = validator.getValidateResult();
            result.getValidateResult().addValidateError(found);
            for (OperateErrorInfo info : found.getAllErrorInfo()) {
                result.getAllErrorInfo().add(info);
                errors.add(info.getMessage());
                refused.add(info.getPkValue() == null ? null : String.valueOf(info.getPkValue()));
            }
        }
        if (!errors.isEmpty()) {
            result.setSuccess(false);
            result.setMessage(String.join("\n", errors));
            data = Arrays.stream(data).filter(d -> !refused.contains(null)
                    && !refused.contains(String.valueOf(d.getPkValue()))).toArray(DynamicObject[]::new);
            if (data.length == 0) {
                return result;
            }
        }
        BeforeOperationArgs before = new BeforeOperationArgs(data);
        for (AbstractOperationServicePlugIn plugin : plugins) {
            plugin.beforeExecuteOperationTransaction(before);
            if (before.isCancel()) {
                result.setSuccess(false);
                return result;
            }
        }
        if (otherChange != null) {
            otherChange.accept(data);
        } else {
            change(entityKey, type, data);
        }
        for (AbstractOperationServicePlugIn plugin : plugins) {
            plugin.afterExecuteOperationTransaction(new AfterOperationArgs(data));
        }
        for (DynamicObject obj : data) {
            result.getSuccessPkIds().add(obj.getPkValue());
        }
        result.setSuccess(errors.isEmpty());
        return result;
    }

    private static List<String> names(JSONObject op, String key) {
        List<String> names = new ArrayList<>();
        JSONArray array = op.getJSONArray(key);
        if (array != null) {
            for (Object o : array) {
                names.add(o.toString());
            }
        }
        return names;
    }

    private static void change(String entityKey, String type, DynamicObject[] data) {
        if (data.length == 0) {
            return;
        }
        MainEntityType entity = EntityMetadataCache.getDataEntityType(entityKey);
        switch (type) {
            case "save":
                stamp(entity, data);
                SaveServiceHelper.save(data);
                break;
            case "submit":
                stamp(entity, data);
                setAndSave(data, statusField(entity), "B");
                break;
            case "audit":
                setAndSave(data, statusField(entity), "C");
                break;
            case "unaudit":
            case "unsubmit":
                setAndSave(data, statusField(entity), "A");
                break;
            case "enable":
                setAndSave(data, field(entity, "enable"), "1");
                break;
            case "disable":
                setAndSave(data, field(entity, "enable"), "0");
                break;
            case "delete": {
                Object[] pks = new Object[data.length];
                for (int i = 0; i < data.length; i++) {
                    pks[i] = data[i].getPkValue();
                }
                DeleteServiceHelper.delete(entityKey, pks);
                break;
            }
            default:
                break;
        }
    }

    /** Fills the creator and creation time of new entities and the modifier and time of all. */
    private static void stamp(MainEntityType entity, DynamicObject[] data) {
        Date now = new Date();
        Object user = RequestContext.get() == null ? null : RequestContext.get().getCurrUserId();
        for (IDataEntityProperty p : entity.getProperties().values()) {
            for (DynamicObject obj : data) {
                boolean isNew = BasedataProp.isEmptyId(obj.getPkValue());
                if (p instanceof ModifierProp || isNew && p instanceof CreaterProp) {
                    obj.set(p.getName(), user);
                } else if (p instanceof ModifyDateProp || isNew && p instanceof CreateDateProp) {
                    obj.set(p.getName(), now);
                }
            }
        }
    }

    private static void setAndSave(DynamicObject[] data, String field, String value) {
        if (field == null) {
            return;
        }
        for (DynamicObject obj : data) {
            obj.set(field, value);
        }
        SaveServiceHelper.save(data);
    }

    /** The bill status field of an entity, or null. */
    public static String statusField(MainEntityType entity) {
        if (entity.getBillStatus() != null) {
            return entity.getBillStatus();
        }
        String f = field(entity, "billstatus");
        return f != null ? f : field(entity, "status");
    }

    private static String field(MainEntityType entity, String name) {
        return entity.getProperties().containsKey(name) ? name : null;
    }
}
