/*
 * Runs a mobile form's operation on the matching PC bill after the mobile operation's transaction,
 * then copies the PC result onto this plugin's own result. A subclass gives the operation key, and
 * the data-source config found from the first data entity's type name gives the PC entity key.
 * Keys accepted by canExecuteWithId send the billid of each entity. Other keys build one PC entity
 * through the extension-point plugin proxy, pass it through processEntity, and send it whole. When
 * a failure has a KDBizException in its cause chain, that business exception is rethrown instead
 * of the outer exception.
 */
package kd.scmc.msmob.plugin.tpl.optpl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.operate.interaction.InteractionContext;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.exception.KDBizException;
import kd.bos.extplugin.PluginProxy;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.service.mservice.baseset.impl.DataSourceConfigServiceImpl;
import kd.sdk.mpscmm.msmob.expoint.IMobOperationDataTransferPlugin;

public abstract class BaseTplOp extends AbstractOperationServicePlugIn {

    private final static Log LOG = LogFactory.getLog(BaseTplOp.class);

    /**
     * 获取操作标识
     *
     * @return 操作标识
     */
    protected abstract String getOperationKey();

    /**
     * 执行操作前处理PC实体数据
     *
     * @return 处理后的PC实体数据
     */
    protected DynamicObject processEntity(DynamicObject mobEntity, DynamicObject pcEntity) {
        // Default hook returns the PC entity unchanged; subclasses can adjust it from the mobile
        // entity before executeWithEntity sends it to the PC operation.
        LOG.debug("处理实体数据，移动数据：{}，PC实体数据：{}", mobEntity, pcEntity);
        return pcEntity;
    }

    /**
     * 处理操作返回结果
     *
     * @param operationResult PC操作结果
     */
    protected void processOperationResult(OperationResult operationResult) {
        LOG.debug("处理操作结果， 操作结果： {}", operationResult);
        // A null PC result leaves this plugin's result as it was.
        if (operationResult != null) {
            InteractionContext context = operationResult.getInteractionContext();
            this.operationResult.setMessage(operationResult.getMessage());
            this.operationResult.setInteractionContext(context);
            if (context != null) {
                String showFormId = context.getCustShowFormId();
                // When the PC result asks to open the im_bal_opresult form, only its simple
                // message is kept and the interaction context is cleared, so no form request is
                // passed on.
                if ("im_bal_opresult".equals(showFormId)) {
                    String simpleMessage = context.getSimpleMessage();
                    this.operationResult.setMessage(simpleMessage);
                    this.operationResult.setInteractionContext(null);
                }
            }
            // Copies the remaining fields, so the caller sees the PC operation's ids, errors, bill
            // numbers, counts and success flag as its own.
            this.operationResult.setSponsor(operationResult.getSponsor());
            this.operationResult.setFinishedTime(operationResult.getFinishedTime());
            this.operationResult.setStartTime(operationResult.getStartTime());
            this.operationResult.setValidateResult(operationResult.getValidateResult());
            this.operationResult.setAllErrorInfo(operationResult.getAllErrorInfo());
            this.operationResult.setBillCount(operationResult.getBillCount());
            this.operationResult.setBillNos(operationResult.getBillNos());
            this.operationResult.setClearText(operationResult.getClearText());
            this.operationResult.setSuccessPkIds(operationResult.getSuccessPkIds());
            this.operationResult.setSuccess(operationResult.isSuccess());
        }
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        String operationKey = getOperationKey();
        DataSourceConfigServiceImpl dataSourceConfigService = new DataSourceConfigServiceImpl();
        // Only the first entity's type name selects the config, so every entity in one call is
        // treated as the same mobile form; an empty array fails here with an index error.
        String mobFormKey = dataEntities[0].getDynamicObjectType().getName();
        DataSourceConfig dataSourceConfig = dataSourceConfigService.getDataSourceConfig(mobFormKey);
        String pcEntityKey = dataSourceConfig.getPcEntityKey();

        boolean canExecuteWithId = canExecuteWithId();
        try {
            OperationResult operationResult;
            if (canExecuteWithId) {
                operationResult = executeWithId(operationKey, pcEntityKey, dataEntities);
            } else {
                operationResult = executeWithEntity(operationKey, pcEntityKey, dataEntities);
            }

            processOperationResult(operationResult);
        } catch (Exception exception) {
            // 查找异常链中的业务异常，找到则直接抛出该业务异常
            Throwable exp = exception.getCause();
            // The walk starts from the cause, not the caught exception, and stops at the first
            // KDBizException; a wrapper around a wrapper around a KDBizException ends with exp on
            // that KDBizException.
            while (exp != null) {
                if (exp instanceof KDBizException) {
                    break;
                }
                exp = exp.getCause();
            }

            // No business exception anywhere in the chain, so the original exception is rethrown
            // unchanged.
            if (exp == null) {
                throw exception;
            }
            LOG.info(String.format("移动中台调用微服务出现异常：%1$s，operationKey：%2$s，pcEntityKey：%3$s", exp, operationKey, pcEntityKey));
            // The cast holds because the loop only exits with a non-null exp when it meets a
            // KDBizException.
            throw (KDBizException) exp;
        }
    }

    /**
     * Chooses how the PC operation is called: delete, unsubmit, audit and unaudit need only bill
     * ids, while save, submit and any unlisted key need the full entity data.
     */
    protected boolean canExecuteWithId() {
        String operationKey = getOperationKey();
        switch (operationKey) {
            case "save":
            case "submit":
            default:
                return false;
            case "delete":
            case "unsubmit":
            case "audit":
            case "unaudit":
                return true;
        }
    }

    /**
     * Collects each mobile entity's billid, in input order, as the PC primary keys, and runs the
     * operation on all of them in one call.
     */
    private OperationResult executeWithId(String operationKey, String pcEntityKey, DynamicObject[] dataEntities) {
        List<Long> ids = new ArrayList<>(dataEntities.length);
        for (DynamicObject dataEntity : dataEntities) {
            Long billId = dataEntity.getLong("billid");
            ids.add(billId);
        }
        LOG.info("根据ID执行， ID列表： {}", ids);
        return OperationServiceHelper.executeOperate(operationKey, pcEntityKey, ids.toArray(), getOperateOption());
    }

    /**
     * Only the first mobile entity is used; any further entities in the array are not sent.
     */
    private OperationResult executeWithEntity(String operationKey, String pcEntityKey, DynamicObject[] dataEntities) {
        OperateOption operateOption = getOperateOption();
        // The default plugin rebuilds the PC entity from the serialized string stored under
        // pcEntityCache on the operate option, using the PC entity's metadata type. If that
        // variable is empty, it throws a business exception.
        PluginProxy<IMobOperationDataTransferPlugin> pluginProxy = PluginProxy.create(new IMobOperationDataTransferPlugin() {
            @Override
            public DynamicObject executeWithEntity(String operationKey, String pcEntityKey, DynamicObject dataEntity) {
                String pcEntityCacheStr = operateOption.getVariableValue("pcEntityCache");
                if (StringUtils.isEmpty(pcEntityCacheStr)) {
                    throw new KDBizException(String.format(ResManager.loadKDString("操作中无法找到缓存的PC单据。", "Exception_pc_entity_not_found_error", "scmc-msmob-form", new Object[0])));
                }
                return EntityCacheHelper.deserializeFromStringToEntity(pcEntityCacheStr, MetadataServiceHelper.getDataEntityType(pcEntityKey));
            }
        },
                IMobOperationDataTransferPlugin.class,
                IMobOperationDataTransferPlugin.class.getName(), null);
        DynamicObject mobileEntity = dataEntities == null || dataEntities.length == 0 ? null : dataEntities[0];
        // The mobile entity may be null here when the array is empty; the proxy returns a list of
        // entities from the plugins it calls.
        List<DynamicObject> objects = pluginProxy.callReplaceIfPresent(plugin -> {
            return plugin.executeWithEntity(operationKey, pcEntityKey, mobileEntity);
        });

        // The last entity in the returned list is taken as the PC bill; an empty list would fail
        // here.
        DynamicObject pcEntity = objects.get(objects.size() - 1);
        pcEntity = processEntity(mobileEntity, pcEntity);

        // The same option object that carries pcEntityCache, isStrict and ishasright goes to the
        // PC operation.
        return OperationServiceHelper.executeOperate(operationKey, pcEntityKey,
                new DynamicObject[]{pcEntity}, operateOption);
    }

    protected DynamicObject beforeExeOpAfterDelEntryRows(DynamicObject mobEntity, DynamicObject pcEntity) {
        return pcEntity;
    }

    protected void delEntryRows(DynamicObject pcEntity, OperateOption option) {
        Long id = pcEntity.getLong("id");
    }

    /**
     * Sets isStrict and ishasright to false on the option from getOption and returns it; both
     * execute paths send this option to the PC operation.
     */
    protected OperateOption getOperateOption() {
        OperateOption option = getOption();
        option.setVariableValue("isStrict", String.valueOf(Boolean.FALSE));
        option.setVariableValue("ishasright", String.valueOf(false));
        return option;
    }

}
