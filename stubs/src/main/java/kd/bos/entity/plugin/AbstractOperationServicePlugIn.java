// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.plugin;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;

/**
 * Base of the server-side plug-ins of an operation. The operation engine sets the option and the
 * result, then calls the events in order: onPreparePropertys, onAddValidators,
 * beforeExecuteOperationTransaction, afterExecuteOperationTransaction.
 */
public class AbstractOperationServicePlugIn {
    /** The result of the running operation; plug-ins write into it. */
    protected OperationResult operationResult;
    private OperateOption option;

    public AbstractOperationServicePlugIn() {
    }

    public OperateOption getOption() {
        return option;
    }

    public void setOption(OperateOption option) {
        this.option = option;
    }

    public OperationResult getOperationResult() {
        return operationResult;
    }

    public void setOperationResult(OperationResult operationResult) {
        this.operationResult = operationResult;
    }

    /** Adds the field keys the operation must load. */
    public void onPreparePropertys(PreparePropertysEventArgs e) {
    }

    /** Adds validators to the operation. */
    public void onAddValidators(AddValidatorsEventArgs e) {
    }

    /** After validation, before the operation's transaction. */
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
    }

    /** After the operation's transaction. */
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
    }
}
