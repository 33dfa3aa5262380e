/*
 * Pushes source bills to target bills through the BOTP conversion service, and opens downstream
 * bills found by tracking links, for mobile forms. singlePushBill validates its arguments, queries
 * the bill and main entry ids matching the filter, and hands them as selected rows to push. push
 * throws KDBizException on an unsuccessful result after passing it to IMobBotpResultHandlerPlugin
 * extensions. getTargetBills loads target bills from a successful result, and getPushBill does so
 * from a JSON result, optionally giving entry rows new ids. trackDown opens a single downstream
 * bill through showBillForm, or else lists the link nodes in a floating form.
 */
package kd.scmc.msmob.business.helper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.LinkEntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.runtime.BFRowId;
import kd.bos.entity.botp.runtime.BFRowLinkDownNode;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.botp.runtime.TableDefine;
import kd.bos.entity.datamodel.IRefrencedataProvider;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.exception.KDBizException;
import kd.bos.extplugin.PluginProxy;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.bos.servicehelper.botp.ConvertMetaServiceHelper;
import kd.bos.servicehelper.botp.ConvertServiceHelper;
import kd.bos.util.StringUtils;
import kd.scmc.msmob.common.design.MobileFormFactory;
import kd.scmc.msmob.common.utils.MetaUtils;
import kd.scmc.msmob.plugin.tpl.basetpl.botp.BotpTrackDownResultPlugin;
import kd.scmc.msmob.pojo.PushParams;
import kd.sdk.mpscmm.msmob.expoint.IMobBotpResultHandlerPlugin;

/**
 * @Description BOTP下推帮助类
 */
public class BotpHelper {
    /**
     * 下查浮层参数中存放当前PC端实体标识的键
     */
    public static final String PC_ENTITY_NUMBER = "pcEntityNumber";

    private static final Log LOG = LogFactory.getLog(BotpHelper.class);

    /**
     * 通过用户选中的数据，将其下推相应的目标单
     * <p>
     * 本方法仅支持单笔单据的下推。<br>
     * 下推操作，参数中不包含选中行的分录id，这种场景下滤条件一定要精准，具体请查看如下入参说明及示例。
     * 
     * @param pushParams
     *            封装了BOTP下推参数的类，其字段含义如下。<br>
     *            向下游实体：下推的目标单据标识，必录，示例：pm_quotation（报价管理-销售报价）；<br>
     *            向上实体：要下推的源单标识，必录，示例：pm_marketorder（报价管理-销售订单）；<br>
     *            标准分录：要下推的源单的单据体标识，不允许录入单据头标识，必录，示例：billentry（报价管理-销售订单）；<br>
     *            过滤条件：要下推的源单的必须满足转换规则的过滤条件，最终创建的目标单不能影响数据权限。有ID或者单据编号的，尽量用ID，必录，示例：[id=120000L]。<br>
     * @return 下推结果集
     */
    public static ConvertOperationResult singlePushBill(PushParams pushParams) {
        // Unpacks the parameter object and delegates to the four-argument overload, whose argument
        // order puts the target key first; all validation and querying happen there.
        String srcEntityNumber = pushParams.getSrcEntityKey();
        String srcMainEntryKey = pushParams.getSrcMainEntryKey();
        String targetEntityNumber = pushParams.getTargetEntityKey();
        QFilter srcEntityFilter = pushParams.getSrcEntityFilter();

        return singlePushBill(targetEntityNumber, srcEntityNumber, srcMainEntryKey, srcEntityFilter);
    }

    /**
     * 通过用户选中的数据，将其下推相应的目标单
     * 
     * @param targetEntityKey
     *            下推的目标单据标识，必录，示例：pm_quotation（报价管理-销售报价）
     * @param srcEntityKey
     *            要下推的源单标识，必录，示例：pm_marketorder（报价管理-销售订单）
     * @param srcMainEntryKey
     *            要下推的源单的单据体标识，不允许录入单据头标识，必录，示例：billentry（报价管理-销售订单）
     * @param srcFilter
     *            要下推的源单的过滤条件，要满足转换规则的过滤条件最终创建的目标单不能影响数据权限。有ID或者单据编号的，尽量用ID，必录，示例：[id=120000L]
     * @return 下推结果集
     */
    public static ConvertOperationResult singlePushBill(String targetEntityKey, String srcEntityKey, String srcMainEntryKey, QFilter srcFilter) {
        LOG.info("“BotpHelper.singlePushBill”方法的入参“targetEntityKey”："
            + "“{}”，“srcEntityKey”：“{}”，“srcMainEntryKey”：“{}”，“srcFilter”：“{}”", targetEntityKey, srcEntityKey, srcMainEntryKey,
            srcFilter);

        // Validation runs before filterStr is built, so a null srcFilter gets its own message here
        // instead of failing at toString.
        checkPushParamters(targetEntityKey, srcEntityKey, srcMainEntryKey, srcFilter);

        String filterStr = srcFilter.toString();
        // This is only a substring test on the filter's text form: the documented example
        // [id=120000L] passes because its text contains "id", and a filter containing neither
        // "billno" nor "id" throws before any query is run.
        if (!filterStr.contains("billno") && !filterStr.contains("id")) {
            LOG.warn("BotpHelper.singlePushBill方法的入参“srcFilter”中没有包含“单据ID”或者“单据编号”筛选条件。");
            String errMsg = String.format(
                ResManager.loadKDString("BotpHelper.singlePushBill方法的入参“srcFilter”中必须包含“单据ID”或者“单据编号”筛选条件，请检查。",
                    "BotpHelper_FilterErr", "scmc-msmob-form", new Object[0]),
                srcEntityKey);
            throw new KDBizException(errMsg);
        }

        // With srcMainEntryKey "billentry" this selects "billentry.id", so each query row pairs
        // the bill id with the id of one entry row.
        String srcMainEntryIdKey = new StringBuilder().append(srcMainEntryKey).append(".").append("id").toString();
        DynamicObjectCollection srcBills =
            QueryServiceHelper.query(srcEntityKey, "id," + srcMainEntryIdKey, srcFilter.toArray());
        // No matching rows means there is nothing to push, so the user is told to reselect instead
        // of calling the conversion service with an empty selection.
        if (srcBills == null || srcBills.size() == 0) {
            LOG.warn("筛选条件为“{}”的“{}”单据不满足转换规则条件或已从PC端实体移除，请重新选择单据。", srcFilter.toString(),
                srcEntityKey);
            String errMsg = String.format(ResManager.loadKDString(
                "选中的单据“%s”不满足转换规则条件或已从PC端实体移除，请重新选择单据。", "BotpHelper_0", "scmc-msmob-form", new Object[0]),
                srcEntityKey);
            throw new KDBizException(errMsg);
        }

        List<ListSelectedRow> selectedRows = new ArrayList<>(10);
        // Each query row becomes one selected row: a bill with id 120000 and three entry rows
        // gives three ListSelectedRow objects that share primary key 120000 and differ in entry
        // id, which tells push which entry rows were selected.
        for (DynamicObject srcBill : srcBills) {
            ListSelectedRow row = new ListSelectedRow();
            long billId = srcBill.getLong("id");
            long entryId = srcBill.getLong(srcMainEntryIdKey);
            row.setPrimaryKeyValue(billId);
            row.setEntryEntityKey(srcMainEntryKey);
            row.setEntryPrimaryKeyValue(entryId);
            selectedRows.add(row);
        }
        return push(srcEntityKey, targetEntityKey, selectedRows);
    }

    /**
     * 下推单据
     * 
     * @param srcEntityKey
     *            源单标识
     * @param targetEntityKey
     *            目标单标识
     * @param selectedRows
     *            要下推的单据和分录集合
     * @return 下推结果
     */
    public static ConvertOperationResult push(String srcEntityKey, String targetEntityKey,
        List<ListSelectedRow> selectedRows) {
        // 下推参数
        PushArgs pushArgs = new PushArgs();
        // 待下推的源单标识
        pushArgs.setSourceEntityNumber(srcEntityKey);
        // 目标单的标识
        pushArgs.setTargetEntityNumber(targetEntityKey);
        // 要下推的源单选中行
        pushArgs.setSelectedRows(selectedRows);

        // 设置需要生成转化结果
        pushArgs.setBuildConvReport(true);
        // 下推
        ConvertOperationResult pushResult = ConvertServiceHelper.push(pushArgs);
        // 判断是否下推正常
        if (pushResult != null && !pushResult.isSuccess()) {
            // Only a non-null, unsuccessful result reaches this branch; a null result is returned
            // to the caller unchanged, and getTargetBills rejects it.
            String pushErrMsg = pushResult.getMessage();
            LOG.warn("下推发生了错误，错误信息为：{}，请检查转换规则后重试。", pushErrMsg);
            // 通过插件抛出下推的错误结果
            PluginProxy<IMobBotpResultHandlerPlugin> pluginProxy =
                PluginProxy.create(new IMobBotpResultHandlerPlugin() {
                    @Override
                    public void onBotpFailed(ConvertOperationResult convertOperationResult) {
                    }
                }, IMobBotpResultHandlerPlugin.class, IMobBotpResultHandlerPlugin.class.getName(), null);
            // callReplaceIfPresent hands the failed result to onBotpFailed of the registered
            // extension plugins, with the empty anonymous implementation above as the default; the
            // KDBizException below is thrown afterwards either way.
            pluginProxy.callReplaceIfPresent(proxyPlugin -> {
                proxyPlugin.onBotpFailed(pushResult);
                return null;
            });
            String errMsg = String.format(ResManager.loadKDString("下推发生了错误，错误信息为：%s，请检查转换规则后重试。",
                "BotpHelper_1", "scmc-msmob-form", new Object[0]), pushErrMsg);
            throw new KDBizException(errMsg);
        }
        return pushResult;
    }

    /**
     * 校验下推方法的入参是否符合要求
     * 
     * @param targetEntityKey
     *            目标单标识
     * @param srcEntityKey
     *            源单标识
     * @param srcMainEntryKey
     *            源单单据体标识
     * @param srcFilter
     *            源单过滤条件
     */
    private static void checkPushParamters(String targetEntityKey, String srcEntityKey, String srcMainEntryKey,
        QFilter srcFilter) {
        // The checks run in this order and the first empty value throws, so with both entity keys
        // empty only the targetEntityKey message is shown.
        if (StringUtils.isEmpty(targetEntityKey)) {
            String errMsg =
                ResManager.loadKDString("“BotpHelper.singlePushBill”方法的入参目标单标识“targetEntityKey”不能为空，请检查。",
                    "BotpHelper_4", "scmc-msmob-form", new Object[0]);
            throw new KDBizException(errMsg);
        }

        if (StringUtils.isEmpty(srcEntityKey)) {
            String errMsg =
                ResManager.loadKDString("“BotpHelper.singlePushBill”方法的入参源单标识“srcEntityKey”不能为空，请检查。",
                    "BotpHelper_5", "scmc-msmob-form", new Object[0]);
            throw new KDBizException(errMsg);
        }

        if (StringUtils.isEmpty(srcMainEntryKey)) {
            String errMsg =
                ResManager.loadKDString("“BotpHelper.singlePushBill”方法的入参源单主单据体标识“srcMainEntryKey”不能为空，请检查。",
                    "BotpHelper_6", "scmc-msmob-form", new Object[0]);
            throw new KDBizException(errMsg);
        }

        if (srcFilter == null) {
            String errMsg =
                ResManager.loadKDString("“BotpHelper.singlePushBill”方法的入参源单过滤器“srcFilter”不能为空，请检查。",
                    "BotpHelper_7", "scmc-msmob-form", new Object[0]);
            throw new KDBizException(errMsg);
        }
    }

    /**
     * 从下推结果中获取目标单
     * 
     * @param pushResult
     *            下推结果
     * @return 目标单集合
     */
    public static List<DynamicObject> getTargetBills(ConvertOperationResult pushResult) {
        // The result is checked in three steps (null, unsuccessful, no target bills), each
        // throwing KDBizException, so a list returned from this method is never empty.
        if (pushResult == null) {
            LOG.warn("下推发生了错误，获取下推结果为空，请检查转换规则后重试。");
            String errMsg = ResManager.loadKDString("下推发生了错误，获取下推结果为空，请检查转换规则后重试。",
                "BotpHelper_2", "scmc-msmob-form", new Object[0]);
            throw new KDBizException(errMsg);
        }

        if (!pushResult.isSuccess()) {
            String pushErrMsg = pushResult.getMessage();
            LOG.warn("{}", pushErrMsg);

            String errMsg = String.format(
                ResManager.loadKDString("%s", "BotpHelper_14", "scmc-msmob-form", new Object[0]), pushErrMsg);
            throw new KDBizException(errMsg);
        }

        // 获取目标单据类型元数据
        MainEntityType targetMainType = EntityMetadataCache.getDataEntityType(pushResult.getTargetEntityNumber());
        // 转换目标单
        List<DynamicObject> targetBills = pushResult.loadTargetDataObjects(new IRefrencedataProvider() {
            @Override
            public void fillReferenceData(Object[] dataEntitys, IDataEntityType dataEntityType) {
                // The reference provider fills referenced data into the loaded target objects
                // through BusinessDataReader.loadRefence, using the target metadata looked up from
                // the result's target entity number.
                BusinessDataReader.loadRefence(dataEntitys, dataEntityType);
            }
        }, targetMainType);

        if (targetBills == null || targetBills.isEmpty()) {
            LOG.warn("下推发生了错误，获取目标单为空，请检查转换规则后重试。");
            String errMsg =
                ResManager.loadKDString("下推发生了错误，获取目标单为空，请检查转换规则后重试。", "BotpHelper_3", "scmc-msmob-form", new Object[0]);
            throw new KDBizException(errMsg);
        }
        return targetBills;
    }

    /**
     * 将下推的返回结果转换成下推的目标单
     * 
     * @param convertResult
     *            下推结果
     * @param isSetEntryId
     *            是否给目标单分录设置分录id，true表示需要设置,false表示不需要设置
     * @return 第一张目标单
     */
    @SuppressWarnings("unchecked")
    public static DynamicObject getPushBill(String convertResult, boolean isSetEntryId) {
        // An empty string is rejected before deserialization; otherwise the JSON is rebuilt into a
        // ConvertOperationResult and handed to getTargetBills.
        if (StringUtils.isEmpty(convertResult)) {
            String errMsg =
                ResManager.loadKDString("“BotpHelper.getPushBill”方法的入参“convertResult”不能为空，请检查。",
                    "BotpHelper_9", "scmc-msmob-form", new Object[0]);
            throw new KDBizException(errMsg);
        }

        // 从转换结果转换成ConvertOperationResult对象，然后通过成功下推包过去下推后的目标单据实体
        ConvertOperationResult convertOpResult =
            SerializationUtils.fromJsonString(convertResult, ConvertOperationResult.class);
        // getTargetBills already throws on a null result, a failed push or no target bills, so a
        // bill list reaching the next check is non-empty.
        List<DynamicObject> targetBills = getTargetBills(convertOpResult);

        if (targetBills == null || targetBills.size() == 0) {
            String errMsg =
                ResManager.loadKDString("通过转换结果获取到空的目标单，请核对“BotpHelper.getPushBill”方法的入参“convertResult”。",
                    "BotpHelper_8", "scmc-msmob-form", new Object[0]);
            throw new KDBizException(errMsg);
        }

        // Only the first target bill is returned; any further bills produced by the conversion are
        // not used here.
        DynamicObject bill = targetBills.get(0);
        if (isSetEntryId) {
            // 获取单据体实体信息
            String formKey = bill.getDataEntityType().getName();
            MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(formKey);
            Map<String, EntityType> allEntities = dataEntityType.getAllEntities();

            if (allEntities == null || allEntities.isEmpty()) {
                return bill;
            }

            // 遍历单据体实体，并分配分录id
            for (Map.Entry<String, EntityType> entityTypeInfo : allEntities.entrySet()) {
                // The main entity and link entries are skipped, so only ordinary entry entities
                // receive new ids.
                EntityType entityType = entityTypeInfo.getValue();
                // 主实体和关联分录不需要分配分录id
                if (entityType instanceof MainEntityType || entityType instanceof LinkEntryType) {
                    continue;
                }

                String entryKey = entityTypeInfo.getKey();
                // Only entities held as direct properties of the bill are handled; an entity whose
                // collection sits under another entry is therefore left unchanged.
                if (!bill.getDataEntityType().getProperties().containsKey(entryKey)) {
                    continue;
                }

                DynamicObjectCollection billEntry = bill.getDynamicObjectCollection(entryKey);
                if (billEntry == null) {
                    continue;
                }

                int entrySize = billEntry.size();
                if (entrySize == 0) {
                    continue;
                }

                // genLongIds returns one id per row and they are assigned by position, e.g. an
                // entry with 3 rows gets ids[0], ids[1], ids[2] on rows 0, 1, 2, replacing the id
                // each row held before.
                long[] entryIds = ID.genLongIds(entrySize);
                for (int i = 0; i < entrySize; i++) {
                    long entryId = entryIds[i];
                    DynamicObject entryRow = billEntry.get(i);
                    entryRow.set("id", entryId);
                }
            }
        }

        return bill;
    }

    /**
     * 根据单据下查，若有下查到的单据，则跳转到下查单据的APP端，若下查到的单据不止一个，则弹出浮层显示下查的单据。
     * 
     * @param dynamicObject
     *            当前单据实体
     * @param view
     *            当前单据界面
     */
    public static void trackDown(DynamicObject dynamicObject, IFormView view) {
        // 加载下游关联节点，没有则给出提示
        Map<Long, BFRowLinkDownNode> map = BFTrackerServiceHelper
            .loadBillLinkDownNodes(dynamicObject.getDataEntityType().getName(),
                new Long[] {(Long)dynamicObject.getPkValue()}, true);
        // The bill's primary key is cast to Long for the lookup, so the bill needs a Long key;
        // with no link nodes the user gets a tip notification and nothing opens.
        if (map == null || map.isEmpty() || map.values().isEmpty()) {
            String msg = ResManager.loadKDString("在限定的下查单据范围内，没有找到关联数据。", "BotpHelper_trackDown_none", "scmc-msmob-form",
                new Object[0]);
            view.showTipNotification(msg);
            return;
        }

        List<BFRowLinkDownNode> nodes = new ArrayList<>(map.values());

        // 若过滤下游节点后只有一条单据，则直接进入APP端下查单据界面
        Map<Long, HashSet<Long>> mainTableIdMap = findLookDownMainTableIds(nodes);
        // The bill opens directly only when all downstream bills belong to one main table and that
        // table holds one bill id: one table with {5} opens bill 5, while one table with {5, 6},
        // or two tables, falls through to the floating list.
        if (mainTableIdMap.size() == 1) {
            for (Map.Entry<Long, HashSet<Long>> entry : mainTableIdMap.entrySet()) {
                Long mainTableId = entry.getKey();
                HashSet<Long> billIds = entry.getValue();
                if (billIds.size() == 1) {
                    TableDefine tableDefine = ConvertMetaServiceHelper.loadTableDefine(mainTableId);
                    // A missing table definition ends the method quietly, without opening the bill
                    // or the floating list.
                    if (tableDefine == null) {
                        // 这里不用加错误提示
                        return;
                    }
                    showBillForm(view, tableDefine, billIds.iterator().next());
                    return;
                }
            }
        }

        // 反之弹出下查单据浮层
        String json = SerializationUtils.serializeToBase64(nodes);
        // 浮层参数：1、下查集合；2、当前pc端实体标识；3、源单id
        MobileFormShowParameter formShowParameter = new MobileFormShowParameter();
        // The floating form gets the Base64-serialized node list, the current PC entity name under
        // PC_ENTITY_NUMBER and the source bill's primary key as custom params.
        formShowParameter.setFormId("msmob_botp_track");
        formShowParameter.getOpenStyle().setShowType(ShowType.Floating);
        formShowParameter.setCustomParam(BotpTrackDownResultPlugin.TRACK_DOWN_RESULT_PARAM, json);
        formShowParameter.setCustomParam(BotpHelper.PC_ENTITY_NUMBER,
            dynamicObject.getDynamicObjectType().getName());
        formShowParameter.setCustomParam("billId", dynamicObject.getPkValue());
        view.showForm(formShowParameter);
    }

    /**
     * Groups a row's bill id under its main table id, creating the set on first use, so the same
     * bill reached through several rows is counted once.
     */
    private static void addTableBillId(Map<Long, HashSet<Long>> allTableBillIds, BFRowId rowId) {
        Long mainTableId = rowId.getMainTableId();
        Long billId = rowId.getBillId();
        HashSet<Long> billIds = allTableBillIds.computeIfAbsent(mainTableId, k -> new HashSet<>());
        billIds.add(billId);
    }

    /**
     * Only the nodes returned by findAllChildNodes for each link-down node are grouped, not the
     * top-level nodes themselves; the LinkedHashMap keeps tables in the order first met.
     */
    private static Map<Long, HashSet<Long>> findLookDownMainTableIds(List<BFRowLinkDownNode> linkDownNodes) {
        List<BFRowLinkDownNode> targetNodes = new ArrayList<>();
        for (BFRowLinkDownNode node : linkDownNodes) {
            targetNodes.addAll(node.findAllChildNodes());
        }
        Map<Long, HashSet<Long>> targetTableIds = new LinkedHashMap<>();
        for (BFRowLinkDownNode targetNode : targetNodes) {
            BFRowId rowId = targetNode.getRowId();
            addTableBillId(targetTableIds, rowId);
        }
        return targetTableIds;
    }

    private static void showBillForm(IFormView view, TableDefine tableDefine, Long billId) {
        String entityNumber = tableDefine.getEntityNumber();
        MobileFormFactory mobileFormFactory = new MobileFormFactory();
        // 查单据状态、billno
        QFilter filter = new QFilter("id", "=", billId);
        // loadWithPermission applies the user's permission under the "mobim" app, so a bill that
        // exists but is not visible returns no rows; anything other than exactly one row is
        // reported as a missing view permission.
        DynamicObject[] entity = BusinessDataServiceHelper.loadWithPermission(entityNumber,
            "id,billno,billstatus",
            filter.toArray(),
            "", 10, "mobim");
        if (entity == null || entity.length != 1) {
            String msg = ResManager.loadKDString("没有单据查看权限，请联系管理员授权。", "BotpHelper_10", "scmc-msmob-form", new Object[0]);
            throw new KDBizException(msg);
        }
        String billStatus = entity[0].getString("billstatus");

        // The bill status is passed with the entity number to MobileFormFactory to choose which
        // mobile form key to open.
        String mobileFormKey = mobileFormFactory.getMobileFormKey(entityNumber, billStatus);
        String billNo = entity[0].getString("billno");

        // 获取当前界面的组织参数
        Object appHomeOrgId = view.getFormShowParameter().getCustomParam("orgid");
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.setCustomParam("billno", billNo);
        showParameter.setCustomParam("billid", billId);
        showParameter.setCustomParam("orgid", appHomeOrgId);
        showParameter.setCustomParam("mainOrg", appHomeOrgId);
        // 不存在对应业务单据APP端，给出提示
        if (!MetaUtils.isExistsMeta(mobileFormKey)) {
            showParameter.setFormId("msmob_botp_trackdown_tips");
        } else {
            showParameter.setFormId(mobileFormKey);
        }
        showParameter.getOpenStyle().setShowType(ShowType.Floating);
        view.showForm(showParameter);
    }
}
