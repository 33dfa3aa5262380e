/*
 * Drives a mobile bill form that opens either normally or as the target of a push, in which case
 * the "convertResult" custom parameter carries the conversion result as JSON. When a pushed form
 * is created, it builds its single bill from that result and copies the result into the page
 * cache, so isPush keeps answering true from the cache. Before save or submit, the result and a
 * saved flag are passed to the operation through option variables. After a successful save, the
 * bill number is read back, a "pushSaveSuccess" cache flag is set, the saved bill is cached and a
 * modify lock is requested. Until that flag or a stored record exists, getBill rebuilds the data
 * from the conversion result instead of loading it by id.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.MutexHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;
import kd.scmc.msmob.business.helper.BotpHelper;
import kd.scmc.msmob.business.helper.EntityCacheHelper;

/**
 * <p>
 *     下推目标移动单据的基类
 * </p>
 */
public class MobPushTargetBillInfoPlugin extends MobBizBillInfoTplPlugin {

    @Override
    public void afterCreateNewData(EventObject e) {
        // 预先获取一次模型
        getModel();
        // A pushed form skips the inherited new-data initialisation and builds its data from the
        // conversion result instead.
        if (!isPush()) {
            super.afterCreateNewData(e);
        } else {
            initPushBillInfo();
        }
    }

    /**
     * <p>
     *     是不是下推目标
     * </p>
     * @return 参数true或false
     */
    @Override
    public boolean isPush() {
        // The page cache is checked first because cacheBillBaseInfo copies the result there; the
        // show parameter is the fallback, for example before that copy is made.
        IPageCache pageCache = this.getPageCache();
        String convertResult = pageCache.get("convertResult");
        if (StringUtils.isNotEmpty(convertResult)) {
            return true;
        }

        return this.getConvertResult() != null;
    }

    /**
     * <p>
     *     获取下推的转换结果
     * </p>
     * @return Convert结果
     */
    private String getConvertResult() {
        // The custom parameter is read as a fastjson JSONObject and turned back into a string; a
        // missing parameter gives null, which makes isPush answer false when the cache is also
        // empty.
        final FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        final JSONObject convertResultJson = formShowParameter.getCustomParam("convertResult");
        return convertResultJson == null ? null : convertResultJson.toJSONString();
    }

    /**
     * <p>
     *     初始化下推单据信息
     * </p>
     */
    private void initPushBillInfo() {
        final String convertResult = this.getConvertResult();
        if (StringUtils.isEmpty(convertResult)) {
            return;
        }

        // Here the push bill is built with the flag true, while getBill passes false when it
        // rebuilds from the same result; the bill is wrapped as a one-element array to fit
        // curData.
        final DynamicObject pushBill = BotpHelper.getPushBill(convertResult, true);
        final List<DynamicObject> targetBills = Collections.singletonList(pushBill);

        this.curData = targetBills.toArray(new DynamicObject[targetBills.size()]);
        super.initBillInfo();
        // Caching must follow the assignment of curData so that curData[0] is set; the override
        // below also stores the conversion result in the page cache.
        this.cacheBillBaseInfo(this.getModel(), this.curData[0]);
    }

    public void setBtnVisible() {
        final IFormView view = this.getView();
        final IDataModel model = this.getModel();
        final String billNo = (String)model.getValue("billno");
        final String billStatus = (String)model.getValue("billstatus");

        // 下推生成新增态单据不显示删除按钮，正常情况下保存后的单据才显示删除按钮
        if (StringUtils.isNotEmpty(billNo) && "A".equals(billStatus)) {
            // The delete button needs both a bill number and status "A"; a freshly pushed bill has
            // no number until afterSaveOrSubmit copies it from the saved record, so the button
            // stays hidden until then.
            view.setVisible(Boolean.TRUE, "buttondelete");
        } else {
            view.setVisible(Boolean.FALSE, "buttondelete");
        }

        view.updateView("mtoolbarap");
    }

    @Override
    public boolean isAddModificationMutex() {
        // Pushed bills take no modification mutex here; for them a modify lock is requested only
        // after a successful save, in afterDoOperation.
        if (this.isPush()) {
            return false;
        }

        return super.isAddModificationMutex();
    }

    @Override
    public void cacheBillBaseInfo(IDataModel model, DynamicObject bill) {
        super.cacheBillBaseInfo(model, bill);

        // 额外缓存convert结果
        final IPageCache pageCache = this.getPageCache();
        // Stores the show parameter's result even when it is null; isPush treats an empty cached
        // value as absent and falls back to the parameter.
        pageCache.put("convertResult", this.getConvertResult());
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);

        this.setBtnVisible();
    }

    @Override
    public void click(EventObject e) {
        final Control control = (Control) e.getSource();
        final String key = control.getKey();

        if ("editop".equals(key)) {
            // An unsaved pushed bill has no stored record, so the existence check runs only for
            // ordinary bills or for pushed bills that are already saved.
            final boolean isSaved = this.isSaved();

            // 非下推单据或下推单据已保存时
            if (!this.isPush() || isSaved) {
                // 检查单据是否仍然存在
                super.checkDataIsExist();
            }
        }

        super.click(e);
    }

    /**
     * <p>
     *     是不是已经保存过了
     * </p>
     * @return 参数true或false
     */
    public boolean isSaved() {
        final IPageCache pageCache = this.getPageCache();

        // pushSaveSuccess缓存是否有值，如果有说明下推单据保存成功
        final String pushSaveSuccess = pageCache.get("pushSaveSuccess");
        final boolean isSaved = StringUtils.isNotEmpty(pushSaveSuccess);
        boolean exists = false;
        if (!isSaved) {
            // 二次验证，检验关联单据是否已经保存
            final String pcId = pageCache.get("pcId");

            // Without the flag, a cached "pcId" is checked against the entity given by
            // getPcEntityKey in the database, so each call can cost a query until the flag is set.
            if (StringUtils.isNotEmpty(pcId)) {
                final Long billId = Long.valueOf(pcId);
                exists = QueryServiceHelper.exists(this.getPcEntityKey(), billId);
            }
        }

        return (isSaved || exists);
    }

    @Override
    public void setEntryViewParameter(Map<String, Object> customParams) {
        final IPageCache pageCache = this.getPageCache();
        // Passes whatever the page cache holds, possibly null, so entry forms opened from this
        // bill see the same conversion result.
        final String convertResult = pageCache.get("convertResult");
        // 缓存convertResult结果到分录
        customParams.put("convertResult", convertResult);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

        final FormOperate formOperate = (FormOperate) args.getSource();
        final OperateOption option = formOperate.getOption();
        final String operateKey = formOperate.getOperateKey();
        switch (operateKey) {
            case "save":
            case "submit":
                this.beforeSaveOrSubmit(option);
                break;
            default:
                break;
        }
    }

    @Override
    public void checkLockInfo() {
        // 下推过来的单据不检查
        if (this.isPush()) {
            return;
        }

        super.checkLockInfo();
    }

    /**
     * <p>
     *     保存或提交事件前
     * </p>
     * @param option 操作选项
     */
    private void beforeSaveOrSubmit(OperateOption option) {
        // Ordinary bills pass nothing extra. For a pushed bill the operation receives the
        // conversion result and "isPushSaved" as the text "true" or "false", computed before this
        // save, so any save after the first one reports true.
        if (this.isPush()) {
            // 缓存convert结果到option中
            option.setVariableValue("convertResult", this.getConvertResult());
            // 保存前缓存isPushSaved是否保存标记
            option.setVariableValue("isPushSaved", String.valueOf(this.isSaved()));
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        final FormOperate formOperate = (FormOperate) args.getSource();
        final String operateKey = formOperate.getOperateKey();
        switch (operateKey) {
            case "save":
                // afterSaveOrSubmit runs before setBtnVisible because it copies the saved bill
                // number into the model, and the button rule needs that number.
                this.afterSaveOrSubmit(args);
                // 更新按钮状态
                this.setBtnVisible();

                // 如果是下推单据保存成功，需要加上单据锁的状态
                if (this.isPushAndOpSuccess(args)) {
                    // 以编辑(modify)操作申请单据锁
                    StringBuilder errMsg = new StringBuilder();
                    // The lock is taken on the bill id with the "modify" operation; errMsg
                    // receives any message, but it is not read here.
                    MutexHelper.require(this.getView(), this.getPcEntityKey(), this.getBillId(), "modify", true, errMsg);
                }
                break;
            case "submit":
                // Submit updates the bill number and cache, but it neither refreshes the buttons
                // nor requests a lock.
                this.afterSaveOrSubmit(args);
                break;
            default:
                break;
        }

        super.afterDoOperation(args);
    }

    /**
     * <p>
     *     执行操作是否成功
     * </p>
     * @param args 操作结果
     * @return 参数true或false
     */
    private boolean isPushAndOpSuccess(AfterDoOperationEventArgs args) {
        final boolean isSuccess = args.getOperationResult().isSuccess();
        return this.isPush() && isSuccess;
    }

    /**
     * <p>
     *     处理移动单据保存后的内容
     * </p>
     * @param args 操作参数
     */
    private void afterSaveOrSubmit(AfterDoOperationEventArgs args) {
        // 判断保存是否成功
        if (this.isPushAndOpSuccess(args)) {
            final IFormView view = this.getView();
            final IDataModel model = this.getModel();
            // 获取缓存
            final IPageCache pageCache = this.getPageCache();
            final String billId = pageCache.get("pcId");
            // The super call bypasses this class's override, so no entry ids are remapped; the
            // record is found by the cached "pcId".
            final DynamicObject bill = super.getPcEntityById(billId);
            final String billno = bill.getString("billno");

            // The number is set inside beginInit/endInit so it is applied as initialisation; the
            // field view is then refreshed.
            model.beginInit();
            model.setValue("billno", billno);
            model.endInit();

            view.updateView("billno");

            // 下推保存成功标记，在下推单据保存成功改为true
            pageCache.put("pushSaveSuccess",Boolean.TRUE.toString());

            // 缓存下推后的目标单据
            final DynamicObject pcEntity = BusinessDataServiceHelper.loadSingle(this.getBillId(), this.getPcEntityKey());
            // The bill for getBillId is freshly loaded and stored in the page cache through
            // EntityCacheHelper.
            EntityCacheHelper.savePcEntityToPageCache(this.getView(), pcEntity);
        }
    }

    /**
     * <p>
     *     下推状态按Id对应
     * </p>
     * @param pcId 单据id
     * @return 单据数据包
     */
    @Override
    public DynamicObject getPcEntityById(String pcId) {
        final IDataModel model = this.getModel();
        final IPageCache pageCache = this.getPageCache();
        final String mobEntryKey = this.getEntryEntity();
        final int rowCount = model.getEntryRowCount(mobEntryKey);
        final DynamicObject bill = this.getBill();

        // 如果下推目标分录没有行跳出
        if (rowCount < 1) {
            // With no mobile entry rows, the bill is returned with its entry ids untouched.
            return bill;
        }

        if (this.isPush()) {
            // The page cache maps the mobile entry key to the matching entry key of the bill.
            final String pcEntryKey = pageCache.get(mobEntryKey);
            final DynamicObjectCollection pcEntryColl = bill.getDynamicObjectCollection(pcEntryKey);
            final DynamicObjectCollection mobEntryColl = model.getEntryEntity(mobEntryKey);
            final int pcEntrySize = pcEntryColl.size();
            final int mobEntrySize = mobEntryColl.size();

            if (mobEntrySize == 0) {
                return bill;
            }

            // Rows are paired by position up to the shorter collection: with 3 bill rows and 2
            // mobile rows, only the first 2 bill rows get new ids and the third keeps its own.
            final int setEntryIdSize = pcEntrySize >= mobEntrySize ? mobEntrySize : pcEntrySize;
            for (int i = 0; i < setEntryIdSize; i++) {
                final DynamicObject pcEntryRow = pcEntryColl.get(i);
                final DynamicObject mobEntryRow = mobEntryColl.get(i);
                final Long mobEntryId = mobEntryRow.getLong("mobentryid");

                // Each paired bill row takes the mobile row's "mobentryid" as its id.
                pcEntryRow.set("id", mobEntryId);
            }
        }

        return bill;
    }

    /**
     * <p>
     *     未保存的下推单据从转换结果取数据包，否则按单据id加载
     * </p>
     * @return 参数DynamicObject目标数据包
     */
    public DynamicObject getBill() {
        final Long billId = this.getBillId();
        final String convertResult = this.getConvertResult();
        final DynamicObject bill;
        // Without a conversion result, or once saved, the bill is loaded by id through the
        // inherited lookup; otherwise it is rebuilt from the result, since isSaved found no stored
        // record.
        if(StringUtils.isEmpty(convertResult) || this.isSaved()) {
            bill = super.getPcEntityById(billId.toString());
        } else {
            bill = BotpHelper.getPushBill(convertResult, false);
        }

        return bill;
    }

    @Override
    public MobileFormShowParameter createShowParameter(String formId, boolean isOpenEntry) {
        final MobileFormShowParameter formShowParameter = super.createShowParameter(formId, isOpenEntry);
        // Forms opened from here are told whether the bill is saved and which main org it belongs
        // to.
        formShowParameter.setCustomParam("isSave", this.isSaved());
        formShowParameter.setCustomParam("mainOrg", this.getMainOrg());
        return formShowParameter;
    }
}
