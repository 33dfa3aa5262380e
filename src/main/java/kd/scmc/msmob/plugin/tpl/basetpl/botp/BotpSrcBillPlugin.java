/*
 * Lists source bills with multi-select and limits them to bills that can still be pushed to a
 * target form chosen by the subclass. updateData first reads the current rows and builds an extra
 * filter from the available conversion rules between the source and target entities. It then
 * reloads the list with the normal filters plus that one. A row tap only toggles its selection
 * box. After a successful push operation, the conversion result read from the operation's option
 * variables is parsed and the target mobile form is opened with it.
 */
package kd.scmc.msmob.plugin.tpl.basetpl.botp;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.scmc.msmob.common.consts.FilterConstructor;
import kd.scmc.msmob.common.utils.BotpFilterUtils;
import kd.scmc.msmob.common.utils.ConverterUtils;
import kd.scmc.msmob.common.utils.PageUtils;
import kd.scmc.msmob.plugin.tpl.basetpl.listtpl.MobBizListMultiOperateTplPlugin;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.pojo.FilterCondition;
import kd.scmc.msmob.service.mservice.baseset.IDataSourceConfigService;
import kd.scmc.msmob.service.mservice.mobdata.IMobDataService;

/**
 * <p>
 *		下推单模板，支持多选下推
 * </p>
 */
public class BotpSrcBillPlugin extends MobBizListMultiOperateTplPlugin {

    /**下推目标单据配置的实体*/
    private DataSourceConfig targetDataSourceConfig;

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);

        // The list is loaded with the push filter as soon as the form is created.
        this.updateData();
    }

    /**
     * <p>
     *     加上点击选择效果
     * </p>
     * @param e row click事件
     */
    @Override
    public void entryRowClick(RowClickEvent e) {
        // 行点击时选中操作选择复选框
        Boolean isSelected = (Boolean) this.getModel().getValue(SELECTED_BOX, e.getRow());

        // The toggle is written in init mode and only that cell is refreshed; the inherited row
        // click handling is not called.
        this.getModel().beginInit();
        this.getModel().setValue(SELECTED_BOX, ! isSelected, e.getRow());
        this.getModel().endInit();
        this.getView().updateView(SELECTED_BOX, e.getRow());
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);

        final OperationResult operationResult = args.getOperationResult();
        final String operateKey = args.getOperateKey();

        // 如果操作成功
        if (operationResult != null && operationResult.isSuccess()) {
            // Only the operation whose key matches getPushOpKey, which is "push" by default, opens
            // the target form.
            final String pushOpKey = this.getPushOpKey();
            if (StringUtils.isNotEmpty(pushOpKey) && pushOpKey.equals(operateKey)) {
                final FormOperate formOperate = (FormOperate) args.getSource();
                final OperateOption option = formOperate.getOption();
                this.afterDoPush(option);
            }
        }
    }

    /**
     * <p>
     *     下推操作标识
     * </p>
     * @return 操作标识
     */
    protected String getPushOpKey() {
        return "push";
    }

    /**
     * <p>
     *     下推完成后操作
     * </p>
     * @param option 操作参数
     */
    private void afterDoPush(OperateOption option) {
        final Map<String, String> variables = option.getVariables();
        final String convertResult = variables.get("convertResult");

        // Without a "convertResult" variable, nothing is opened.
        if (StringUtils.isEmpty(convertResult)) {
            return;
        }

        final Map<String, Object> customParams = new HashMap<>(8);

        // The result string is passed on as a parsed JSONObject.
        customParams.put("convertResult", JSON.parseObject(convertResult));
        PageUtils.showFormPage(this.getView(), this.getTargetMobFormKey(), customParams, null);
    }

    /**
     * <p>
     *     获取需要推的目标单移动表单标识
     * </p>
     * @return 目标移动单标识
     */
    protected String getTargetMobFormKey() {
        // Always throws; a subclass must override it for the push flow and for any path that needs
        // the target config.
        final String errMsg = ResManager.loadKDString("当前页面暂时不支持关联生成页。", "BotpSrcBillPlugin_0", "scmc-msmob-form");
        throw new KDBizException(errMsg);
    }

    @Override
    public void updateData() {
        final List<FilterCondition> newfilters = this.getFilters();
        final List<FilterCondition> pushFilterConditions = this.getPushFilterConditions();

        // The push conditions are appended to the list returned by getFilters, so the reload
        // applies both sets.
        newfilters.addAll(pushFilterConditions);

        FilterConstructor filterConstructor = super.getFilterConstructor(new FilterConstructor());
        // 重新设置filter
        filterConstructor.setFilters(newfilters);

        final IMobDataService mobDataService = this.getMobDataService();
        // curData is replaced by the reloaded rows, which are then written to the model.
        this.curData = mobDataService.loadData(this.getFormKey(), filterConstructor, this.getDataSourceConfig());
        this.setModelValue();
        this.getView().updateView();
    }

    /**
     * <p>
     *     获取下推限制条件
     * </p>
     * @return 单据条件
     */
    private List<FilterCondition> getPushFilterConditions() {
        // Rows already loaded are reused; otherwise readData supplies them. With no rows, the push
        // filter is skipped and an empty list is returned.
        this.curData = this.curData == null || this.curData.length == 0 ? this.readData() : this.curData;
        if (this.curData == null || this.curData.length == 0) {
            return new ArrayList<>(10);
        }

        final DataSourceConfig targetDataSourceConfig = this.getTargetDataSourceConfig();
        final String targetEntityKey = targetDataSourceConfig.getPcEntityKey();
        final String mainEntryKey = this.getMainEntryKeyOfTarget();
        // The filter comes from the available conversion rules for these rows, from this entity to
        // the target entity's main entry.
        final QFilter pushFilter = BotpFilterUtils.getAvailableRuleFilters(curData, this.getPcEntityKey(), targetEntityKey, mainEntryKey);
        return ConverterUtils.getFilterConditionList(Collections.singletonList(pushFilter));
    }

    /**
     * <p>
     *		目标移动单的配置实体
     * </p>
     * @return DataSourceConfig
     */
    protected final DataSourceConfig getTargetDataSourceConfig() {
        final IDataSourceConfigService dataSourceConfigService = this.getDataSourceConfigService();

        // The target config is looked up once and kept in the field; a null result is looked up
        // again on the next call.
        this.targetDataSourceConfig = this.targetDataSourceConfig == null ? dataSourceConfigService.getDataSourceConfig(this.getTargetMobFormKey()) : this.targetDataSourceConfig;
        return this.targetDataSourceConfig;
    }

    /**
     * <p>
     *		获取下推目标单据主分录标识
     * </p>
     * @return 主分录标识
     */
    protected String getMainEntryKeyOfTarget() {
        final DataSourceConfig targetDataSourceConfig = getTargetDataSourceConfig();
        final String targetEntityKey = targetDataSourceConfig.getPcEntityKey();
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(targetEntityKey);
        // The target entity's metadata must have a "billentry" property; subclasses with another
        // entry key override this method.
        DynamicProperty entry = mainEntityType.getProperty("billentry");

        if (entry == null) {
            final String errMsg = String.format(ResManager.loadKDString("下推目标单“%1$s”的分录标识“%2$s”不存在，请重写getTargetEntityEntryKey方法。", "BotpSrcBillPlugin_1", "scmc-msmob-form"), targetEntityKey, "billentry");
            throw new KDBizException(errMsg);
        }

        return "billentry";
    }
}
