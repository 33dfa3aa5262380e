// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.dataentity.serialization.DataEntitySerializerOption;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IRefrencedataProvider;

/**
 * The result of a push (conversion): success, message, times, the target entity, the ids of the
 * target bills and the bills themselves. A plain bean, so that it goes to JSON and back.
 */
public class ConvertOperationResult implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private boolean success;
    private String message;
    private Date startTime;
    private Date finishedTime;
    private String targetEntityNumber;
    private Set<Object> targetBillIds = new LinkedHashSet<>();
    private String targetData;

    public ConvertOperationResult() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getFinishedTime() {
        return finishedTime;
    }

    public void setFinishedTime(Date finishedTime) {
        this.finishedTime = finishedTime;
    }

    public String getTargetEntityNumber() {
        return targetEntityNumber;
    }

    public void setTargetEntityNumber(String targetEntityNumber) {
        this.targetEntityNumber = targetEntityNumber;
    }

    public Set<Object> getTargetBillIds() {
        return targetBillIds;
    }

    public void setTargetBillIds(Set<Object> targetBillIds) {
        this.targetBillIds = targetBillIds;
    }

    /** The target bills the push made, as text (so that the result goes to JSON and back). */
    public String getTargetData() {
        return targetData;
    }

    public void setTargetData(String targetData) {
        this.targetData = targetData;
    }

    /** Keeps the target bills the push made in the result. */
    public void setTargetDataObjects(List<DynamicObject> bills) {
        List<String> texts = new ArrayList<>();
        for (DynamicObject bill : bills) {
            texts.add(DataEntitySerializer.serializerToString(bill, new DataEntitySerializerOption()));
        }
        targetData = JSON.toJSONString(texts);
    }

    /**
     * The target bills the push made (not yet saved; new objects at each call), with their
     * referenced data filled by the provider.
     */
    public List<DynamicObject> loadTargetDataObjects(IRefrencedataProvider provider, MainEntityType targetType) {
        List<DynamicObject> bills = new ArrayList<>();
        if (targetData != null) {
            for (String text : JSON.parseArray(targetData, String.class)) {
                bills.add((DynamicObject) DataEntitySerializer.deSerializerFromString(text, targetType));
            }
        }
        provider.fillReferenceData(bills.toArray(), targetType);
        return bills;
    }
}
