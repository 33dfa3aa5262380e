// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.operate.interaction.InteractionContext;
import kd.bos.entity.validate.ValidateResultCollection;

/**
 * The result of an operation: success, message, validation errors, the keys it succeeded for and
 * what it asks the user (interaction).
 */
public class OperationResult {
    private boolean success;
    private String message;
    private InteractionContext interactionContext;
    private String sponsor;
    private Date startTime;
    private Date finishedTime;
    private ValidateResultCollection validateResult = new ValidateResultCollection();
    private List<OperateErrorInfo> allErrorInfo = new ArrayList<>();
    private int billCount;
    private Map<Object, String> billNos = new LinkedHashMap<>();
    private boolean clearText;
    private List<Object> successPkIds = new ArrayList<>();

    public OperationResult() {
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

    public InteractionContext getInteractionContext() {
        return interactionContext;
    }

    public void setInteractionContext(InteractionContext interactionContext) {
        this.interactionContext = interactionContext;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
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

    public ValidateResultCollection getValidateResult() {
        return validateResult;
    }

    public void setValidateResult(ValidateResultCollection validateResult) {
        this.validateResult = validateResult;
    }

    public List<OperateErrorInfo> getAllErrorInfo() {
        return allErrorInfo;
    }

    public void setAllErrorInfo(List<OperateErrorInfo> allErrorInfo) {
        this.allErrorInfo = allErrorInfo;
    }

    public int getBillCount() {
        return billCount;
    }

    public void setBillCount(int billCount) {
        this.billCount = billCount;
    }

    /** Bill numbers by primary key. */
    public Map<Object, String> getBillNos() {
        return billNos;
    }

    public void setBillNos(Map<Object, String> billNos) {
        this.billNos = billNos;
    }

    public boolean getClearText() {
        return clearText;
    }

    public void setClearText(boolean clearText) {
        this.clearText = clearText;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public void setSuccessPkIds(List<Object> successPkIds) {
        this.successPkIds = successPkIds;
    }

    @Override
    public String toString() {
        return "OperationResult[success=" + success + ", message=" + message + ", successPkIds=" + successPkIds + "]";
    }
}
