/*
 * Holds field keys for inventory scheme records and builds one comma-separated selector string
 * from them. Dotted keys address a field inside an entry, written as entry key, a dot, then field
 * key. getAllSelector joins header, inbound, outbound, business type and status fields, so a key
 * added here is only queried once it is appended there as well.
 */
package kd.scmc.msmob.common.consts;

public class InvSchemeConst {

    //入库单
    public static final String BILLFORM = "billform";
    public static final String ENABLE = "enable";
    public static final String TRANSCEIVERTYPE = "transceivertype";

    public static final String ISNOTUPDATE = "isnotupdate";
    public static final String ISINUPDATE = "isinupdate";

    public static final String INVTYPEENTRY = "invtypeentry";
    public static final String INVTYPEISDEFAULT = "invtypeisdefault";

    /**
     * Each dotted key is the entry key above joined to its field key, e.g. INVTYPEENTRY plus "."
     * plus INVTYPEISDEFAULT gives "invtypeentry.invtypeisdefault"; renaming an entry key means
     * changing its dotted forms too.
     */
    public static final String ENTRYINVTYPE = "invtypeentry.invtype";
    public static final String ENTRYINVTYPEISDEFAULT = "invtypeentry.invtypeisdefault";

    /**
     * Status entries have no bare entry-key constant here, so their entry names exist only inside
     * these dotted strings.
     */
    public static final String ENTRYISTATUSISDEFAULT = "invstatusentry.invstatusisdefault";
    public static final String ENTRYISOUTTATUSISDEFAULT = "outinvstatusentry.outinvstatusisdefault";

    public static final String ENTRYINVSTATUS = "invstatusentry.invstatus";
    public static final String ENTRYOUTINVSTATUS = "outinvstatusentry.outinvstatus";

    //出库单
    public static final String ISOUTUPDATE = "isoutupdate";
    public static final String OUTINVTYPEENTRY = "outinvtypeentry";
    public static final String OUTINVTYPE = "outinvtype";
    public static final String OUTINVTYPEISDEFAULT = "outinvtypeisdefault";

    /**
     * OUTINVTYPE is a plain field key, while this dotted key points at the field of the same name
     * inside "outinvtypeentry"; getAllSelector appends both.
     */
    public static final String ENTRYOUTINVTYPE = "outinvtypeentry.outinvtype";
    public static final String ENTRYOUTINVTYPEISDEFAULT = "outinvtypeentry.outinvtypeisdefault";


    public static final String OUTOWNERTYPE = "outownertype";
    public static final String OUTKEEPERTYPE = "outkeepertype";

    // 业务类型
    public static final String BITYPEENTRY = "bitypeentry";
    public static final String BIZTYPE = "biztype";
    public static final String ENTRYBIZTYPE = "bitypeentry.biztype";

    //获取全部查询字段
    public static String getAllSelector(){
        // Each call builds a new string from scratch; nothing is cached between calls.
        StringBuilder allSelector = new StringBuilder();
        // "id" comes first and every field except the last is followed by a comma, so the result
        // has no leading or trailing separator, e.g.
        // "id,billform,number,...,outinvstatusentry.outinvstatus".
        allSelector.append("id,");
        //基础头字段
        allSelector.append(BILLFORM).append(",");
        allSelector.append("number,");
        allSelector.append("name,");
        allSelector.append(ENABLE).append(",");
        allSelector.append(TRANSCEIVERTYPE).append(",");

        //入库头字段
        allSelector.append(ISNOTUPDATE).append(",");
        allSelector.append(ISINUPDATE).append(",");
        // Owner and keeper type keys come from InvDetailsConst, so this selector shares those
        // field names with it.
        allSelector.append(InvDetailsConst.OWNERTYPE).append(",");
        allSelector.append(InvDetailsConst.KEEPERTYPE).append(",");

        // 入库悬浮字段
        allSelector.append(ENTRYINVTYPE).append(",");
        allSelector.append(ENTRYINVTYPEISDEFAULT).append(",");

        // 出库头字段
        allSelector.append(ISOUTUPDATE).append(",");
        allSelector.append(OUTINVTYPE).append(",");
        allSelector.append(OUTOWNERTYPE).append(",");
        allSelector.append(OUTKEEPERTYPE).append(",");

        // 出库悬浮字段
        allSelector.append(ENTRYOUTINVTYPE).append(",");
        allSelector.append(ENTRYOUTINVTYPEISDEFAULT).append(",");

        // 业务类型
        allSelector.append(ENTRYBIZTYPE).append(",");

        // 出入库状态字段
        allSelector.append(ENTRYISOUTTATUSISDEFAULT).append(",");
        allSelector.append(ENTRYISTATUSISDEFAULT).append(",");
        allSelector.append(ENTRYINVSTATUS).append(",");
        // The final field is appended without a comma; anything added after it must first add ",".
        allSelector.append(ENTRYOUTINVSTATUS);
        return allSelector.toString();
    }

}
