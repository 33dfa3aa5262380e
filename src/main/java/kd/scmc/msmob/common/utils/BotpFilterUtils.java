package kd.scmc.msmob.common.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.datamodel.IRefrencedataProvider;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.botp.ConvertServiceHelper;

/**
 * 下推（BOTP）过滤工具类
 */
public final class BotpFilterUtils {

    private static final Log LOG = LogFactory.getLog(BotpFilterUtils.class);

    private BotpFilterUtils() {
    }

    /**
     * 获取可用转换规则的源单过滤条件
     * Each source bill is converted on trial (nothing is saved) to the target. A bill is kept when
     * the conversion succeeds and gives a target bill with at least one row in the target's main
     * entry. The result is an "id in" filter on the source entity; when no bill qualifies the id
     * list is empty, so the filter matches nothing. It is never null.
     * @param srcBills 源单数据包（需含主键）
     * @param srcEntityKey 源单标识
     * @param targetEntityKey 目标单标识
     * @param targetMainEntryKey 目标单主分录标识
     * @return 源单过滤条件
     */
    public static QFilter getAvailableRuleFilters(DynamicObject[] srcBills, String srcEntityKey, String targetEntityKey,
            String targetMainEntryKey) {
        Set<Object> availableIds = new LinkedHashSet<>(16);
        if (srcBills != null && srcBills.length > 0) {
            // Target metadata is loaded once and shared by every trial conversion.
            MainEntityType targetMainType = EntityMetadataCache.getDataEntityType(targetEntityKey);
            for (DynamicObject srcBill : srcBills) {
                // Bills without a primary key are skipped.
                Object billId = srcBill.getPkValue();
                // The contains check comes first, so a duplicate id does not trigger a second
                // trial conversion.
                if (billId != null && !availableIds.contains(billId)
                        && canPush(billId, srcEntityKey, targetEntityKey, targetMainEntryKey, targetMainType)) {
                    availableIds.add(billId);
                }
            }
        }
        // An empty id list still produces a filter, one that matches nothing, so callers never
        // receive null.
        return new QFilter("id", "in", new ArrayList<>(availableIds));
    }

    private static boolean canPush(Object billId, String srcEntityKey, String targetEntityKey, String targetMainEntryKey,
            MainEntityType targetMainType) {
        ListSelectedRow row = new ListSelectedRow();
        // One source bill per conversion, so a failure rules out only that bill.
        row.setPrimaryKeyValue(billId);
        List<ListSelectedRow> selectedRows = Collections.singletonList(row);

        PushArgs pushArgs = new PushArgs();
        pushArgs.setSourceEntityNumber(srcEntityKey);
        pushArgs.setTargetEntityNumber(targetEntityKey);
        pushArgs.setSelectedRows(selectedRows);
        // One conversion call per distinct bill id; cost grows with the number of source bills.
        ConvertOperationResult pushResult = ConvertServiceHelper.push(pushArgs);
        // A null or failed result leaves the bill out; the reason is logged only at info level.
        if (pushResult == null || !pushResult.isSuccess()) {
            LOG.info("单据“{}”无可用的转换规则：{}", billId, pushResult == null ? null : pushResult.getMessage());
            return false;
        }
        // Referenced base data is loaded into the target bills before their entries are read.
        List<DynamicObject> targetBills = pushResult.loadTargetDataObjects(new IRefrencedataProvider() {
            @Override
            public void fillReferenceData(Object[] dataEntitys, IDataEntityType dataEntityType) {
                BusinessDataReader.loadRefence(dataEntitys, dataEntityType);
            }
        }, targetMainType);
        // No target bill means there is nothing to push, so the bill is not kept.
        if (targetBills == null || targetBills.isEmpty()) {
            return false;
        }
        // A target bill without rows in its main entry means every source row was filtered out by
        // the rule.
        for (DynamicObject targetBill : targetBills) {
            DynamicObjectCollection entryRows = targetBill.getDynamicObjectCollection(targetMainEntryKey);
            // A null collection counts as empty. A single target bill with rows is enough to keep
            // the source bill.
            if (entryRows != null && !entryRows.isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
