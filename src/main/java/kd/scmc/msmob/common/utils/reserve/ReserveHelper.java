/*
 * Works out available quantities on inventory balance rows. getInvaccAvbbaseqty loads id and every
 * field of the balance entity chosen by ImInvacc.getBalTb, then passes the rows to getAvbbaseqty.
 * That method sums reservations on the same entity per account, left-joins the sums by id and adds
 * lock quantities. It then subtracts the totals from stock quantities. The input must carry id,
 * lockqty, lockbaseqty, lockqty2nd, baseqty, qty and qty2nd.
 */
package kd.scmc.msmob.common.utils.reserve;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.JoinHint;
import kd.bos.algo.JoinType;
import kd.bos.algo.RowMeta;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ReserveHelper {

    @Deprecated
    public static DataSet getInvaccAvbbaseqty(QFilter[] qFilters) {
        List<String> selectorSet = new ArrayList<>();
        selectorSet.add("id");
        MainEntityType dt = EntityMetadataCache.getDataEntityType(ImInvacc.getBalTb());
        selectorSet.addAll(dt.getAllFields().keySet());
        DataSet ds = QueryServiceHelper.queryDataSet("ReserveHelper",ImInvacc.getBalTb(), String.join(",",selectorSet),qFilters, null);
        return getAvbbaseqty(ds);
    }

    public static DataSet getAvbbaseqty(DataSet ds) {
        // 获取所有已预留的数量
        DataSet reserveData = QueryServiceHelper.queryDataSet("ReserveHelper", "sbs_reservation", "supplybillid,reserveqty,reservebaseqty,reserveunit2ndqty",
                new QFilter[] { new QFilter("supplyformid", "=", ImInvacc.getBalTb()) }, null);
        // supplybillid is cast to Long so it can be joined to the balance id; two reservation rows
        // on account 1001 with reservebaseqty 3 and 5 collapse into one row with 8.
        DataSet invaccSumReserve = reserveData.select("Cast(supplybillid as Long) supplybillid,reservebaseqty,reserveqty,reserveunit2ndqty")
                .groupBy(new String[] { "supplybillid" }).sum("reservebaseqty").sum("reserveqty").sum("reserveunit2ndqty").finish();

        // 获取库存账存和需求关系的字段
        List<String> invaccFields = getDataSetCols(ds);
        // Names are lowercased so the equals checks below on reserveqty and its siblings match.
        List<String> reserveFields = getDataSetCols(invaccSumReserve);
        // 关联库存账存和需求关系 获取库存账存中的预留字段
        JoinHint hint = new JoinHint();
        // Balance rows with no reservations survive the left join, and the hint asks for their
        // missing sums to come back as zero.
        hint.setNullAsZero(true);
        DataSet qty = ds.join(invaccSumReserve, JoinType.LEFT).on("id", "supplybillid").hint(hint)
                .select(invaccFields.toArray(new String[0]), reserveFields.toArray(new String[0])).finish();

        // 处理预留数  预留数量为null 值为0
        invaccFields.add("case when reserveqty is Null then 0 else reserveqty end as reserveqty");
        // These expressions re-add the three reserve columns with any remaining null set to 0;
        // supplybillid from the join is not carried forward.
        invaccFields.add("case when reservebaseqty is Null then 0 else reservebaseqty end as reservebaseqty");
        invaccFields.add("case when reserveunit2ndqty is Null then 0 else reserveunit2ndqty end as reserveunit2ndqty");
        DataSet avbbaseqty = qty.select(invaccFields.toArray(new String[0]));

        // 预留数（前台）=锁定数+预留数
        String[] fieldNames = avbbaseqty.getRowMeta().getFieldNames();
        // Each reserve column is replaced by lock plus reserve, so lockbaseqty 2 and
        // reservebaseqty 8 give reservebaseqty 10.
        for (int i = 0; i < fieldNames.length; i++) {
            if (fieldNames[i].equals("reserveqty")) {
                fieldNames[i] = "lockqty + reserveqty AS reserveqty";
            }
            if (fieldNames[i].equals("reservebaseqty")) {
                fieldNames[i] = "lockbaseqty + reservebaseqty AS reservebaseqty";
            }
            if (fieldNames[i].equals("reserveunit2ndqty")) {
                fieldNames[i] = "lockqty2nd + reserveunit2ndqty AS reserveunit2ndqty";
            }
        }
        avbbaseqty = avbbaseqty.select(fieldNames);

        List<String> resultFields = getDataSetCols(avbbaseqty);
        // With baseqty 50 and reservebaseqty 10, avbbaseqty is 40.
        resultFields.add("(baseqty-reservebaseqty) as avbbaseqty");
        resultFields.add("(qty-reserveqty) as avbbqty");
        resultFields.add("(qty2nd-reserveunit2ndqty) as avbbtndqty");
        resultFields.add("reservebaseqty as reservoeqty");
        // Dropping a source column named avbbaseqty keeps only the computed one; List.remove
        // matches the plain name, not the expression string.
        resultFields.remove("avbbaseqty");
        return avbbaseqty.select(resultFields.toArray(new String[0]));
    }


    private static List<String> getDataSetCols(DataSet ds) {
        RowMeta rowMeta = ds.getRowMeta();
        Field[] fields = rowMeta.getFields();
        int count = fields.length;
        List<String> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(fields[i].getName().toLowerCase());
        }
        return list;
    }
}
