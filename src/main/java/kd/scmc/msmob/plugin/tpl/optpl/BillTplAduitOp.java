/*
 * Audit plugin: runs the PC audit by bill id and turns any interaction left in the result into a
 * business exception.
 */
package kd.scmc.msmob.plugin.tpl.optpl;

import kd.bos.entity.operate.interaction.InteractionContext;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;

/**
 * 审核
 */
public class BillTplAduitOp extends BaseTplOp {

    @Override
    protected String getOperationKey() {
        return "audit";
    }

    @Override
    protected void processOperationResult(OperationResult operationResult) {
        super.processOperationResult(operationResult);
        // 存在交互信息时以业务异常提示
        InteractionContext interactionContext = operationResult.getInteractionContext();
        if (interactionContext != null) {
            throw new KDBizException(interactionContext.getSimpleMessage());
        }
    }

}
