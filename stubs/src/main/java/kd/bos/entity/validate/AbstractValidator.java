// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.validate;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;

/**
 * A validator of an operation. The operation engine gives it the data entities, the operation key and
 * option, calls validate() and reads the errors it added from getValidateResult().
 */
public abstract class AbstractValidator {
    protected ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[0];
    private String operateKey;
    private OperateOption option;
    private final ValidateResult validateResult = new ValidateResult();

    public AbstractValidator() {
    }

    public abstract void validate();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    public OperateOption getOption() {
        return option;
    }

    public void setOption(OperateOption option) {
        this.option = option;
    }

    public ValidateResult getValidateResult() {
        return validateResult;
    }

    /** Records a message about the data entity at the given level. */
    public void addMessage(ExtendedDataEntity dataEntity, String message, ErrorLevel level) {
        Object pkValue = dataEntity == null ? null : dataEntity.getBillPkId();
        validateResult.addErrorInfo(new OperateErrorInfo(message, level, pkValue));
    }

    /** Records an error about the data entity. */
    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        addMessage(dataEntity, message, ErrorLevel.Error);
    }
}
