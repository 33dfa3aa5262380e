/*
 * Pushes selected source rows into target bills before the operation's transaction, then copies
 * the conversion result onto this plugin's result. Subclasses pick the rows from the data entities
 * and name the source and target entity keys. A null conversion result only marks the operation
 * failed. A non-null result marks success, copies times, message and target bill ids, and stores
 * the whole result as a JSON string under the convertResult option variable.
 */
package kd.scmc.msmob.plugin.tpl.optpl.botp;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.trace.TraceSpan;
import kd.bos.trace.Tracer;
import kd.scmc.msmob.business.helper.BotpHelper;

public abstract class BotpPushTplOp extends AbstractOperationServicePlugIn {

    private final static Log LOG = LogFactory.getLog(BotpPushTplOp.class);

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        List<ListSelectedRow> selectedRows = getSelectedRows(dataEntities);
        // Try-with-resources closes the BotpHelper/push trace span even when the push throws.
        try (TraceSpan traceSpan = Tracer.create("BotpHelper", "push")) {
            LOG.debug("开始下推，源单：{}, 目标单：{}下推数量： {}", getSrcEntityKey(), getTargetEntityKey(), selectedRows.size());
            ConvertOperationResult convertResult = BotpHelper.push(getSrcEntityKey(), getTargetEntityKey(), selectedRows);
            processConvertResult(convertResult);
        }
    }

    public abstract List<ListSelectedRow> getSelectedRows(DynamicObject[] dataEntities);

    public abstract String getSrcEntityKey();

    public abstract String getTargetEntityKey();

    /**
     * 处理转换结果
     *
     * @param convertResult 下推的转换结果
     */
    public void processConvertResult(ConvertOperationResult convertResult) {
        OperationResult operationResult = getOperationResult();
        LOG.debug("处理操作结果， 操作结果： {}", convertResult);
        // Without a result there is no message or ids to copy, so only the failure flag is set.
        if (convertResult == null) {
            operationResult.setSuccess(false);
            return;
        }
        this.operationResult.setFinishedTime(convertResult.getFinishedTime());
        this.operationResult.setStartTime(convertResult.getStartTime());
        this.operationResult.setMessage(convertResult.getMessage());
        // Target bill ids from the conversion become this operation's success ids.
        this.operationResult.setSuccessPkIds(convertResult.getTargetBillIds().stream().collect(Collectors.toList()));
        // Success here depends only on a result being returned.
        this.operationResult.setSuccess(true);
        OperateOption operateOption = getOption();
        // 将转换结果以json记录到操作参数中
        operateOption.setVariableValue("convertResult", SerializationUtils.toJsonString(convertResult));
    }
}
