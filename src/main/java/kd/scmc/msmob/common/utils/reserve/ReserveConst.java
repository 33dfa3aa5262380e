/*
 * Holds string keys for the reservation service: parameter and result keys, inventory account
 * column names, reservation record columns on sbs_reservation and t_sbs_reservation, and option
 * flags for creating or releasing reservations. Several constants share one value and so address
 * the same key. KEY_INVACC_UXPROPERTY, KEY_INVACC_AUXPROPERTY and KEY_SUPPLYAUXPROID are all
 * "auxpty". KEY_INVACC_AVBBASSEQTY and KEY_INVACC_AVBBASEQTY are both "avbbaseqty".
 * KEY_INVACC_RESERVEQTY and KEY_RESERVEQTY are both "reserveqty", and KEY_INVACC_ID and
 * KEY_RESERVE_ID are both "id". ReserveHelper writes supplyformid, supplybillid and the reserve
 * quantity columns as literals, so changing those values here leaves its query unchanged.
 */
package kd.scmc.msmob.common.utils.reserve;

/**
 * @description: 预留服务常量
 */
public class ReserveConst {

    /**
     * 预留参数 key
     */
    public static final String KEY_RESERVEPARAM = "reserveparam";

    /***
     * 单据表单标识
     */
    public static final String KEY_DEMAND_FORM = "formId";


    /**
     * 预留方案
     */
    public static final String KEY_RESERVE_SCHEME = "reservescheme";

    /**
     * 预留结果
     */
    public static final String KEY_RESERVE_RESULT = "reserveresult";

    /**
     * 预留结果
     */
    public static final String KEY_RESERVE_SUCCESS = "reservesuccess";

    /**
     * 单据匹配存货账户信息
     */
    public static final String KEY_BILL_MATCHINACC = "billmatchinvacc";
    /**
     * 签收取消/退货
     */
    public static final String KEY_REALSEDIC = "realsedic";

    /**
     * 指明预留记录来源的form
     */
    public static final String KEY_RESERVE_FROM = "sbs_reservation";

    /**
     * 指明预留来源的form
     */
    public static final String KEY_RECORD_FROM = "sbs_entry_reserve";

    /**
     * 预留分录对应的源头单据的id与明细
     */
    public static final String KEY_SO_DATAOBJ = "orbilldymicobjs";

    /**
     *  预留记录
     */
    public static final String KEY_RESERVE_RECORDS = "reserverecord";

    /**
     *  已经存在的预留记录
     */
    public static final String KEY_RESERVE_HAVING = "havingreserveentry";



    /**
     * 动态对象中用来标识匹配到的存货账户键前缀
     */
    public static final String KEY_INVACINFOS = "invaccinfos";

    /**
     * 动态对象中用来标识现存量之外的可预留现存量
     */
    public static final String KEY_SRCRESERVEINFO = "srcreserveinfos";

    /**
     * 现存量账户ID
     */
    public static final String KEY_INVACC_ID = "id";

    /**
     * 现存量账户组织
     */
    public static final String KEY_INVACC_ORG = "org";

    /**
     * 现存量账户所有者类型
     */
    public static final String KEY_INVACC_OWNERTYPE = "ownertype";

    /**
     * 现存量账户所有者
     */
    public static final String KEY_INVACC_OWNER = "owner";

    /**
     * 现存量账户保管者类型
     */
    public static final String KEY_INVACC_KEEPERTYPE = "keepertype";

    /**
     * 现存量账户保管者
     */
    public static final String KEY_INVACC_KEEPER = "keeper";

    /**
     * 现存量账户仓库
     */
    public static final String KEY_INVACC_WAREHOUSE = "warehouse";

    /**
     * 现存量账户仓位
     */
    public static final String KEY_INVACC_LOCATION = "location";

    /**
     * 现存量账户库存状态
     */
    public static final String KEY_INVACC_INVSTATUS = "invstatus";


    /**
     * 现存量账户物料类型
     */
    public static final String KEY_INVACC_INVTYPE = "invtype";

    /**
     * 现存量账户 物料
     */
    public static final String KEY_INVACC_MATERIAL = "material";

    /**
     * 现存量账户辅助属性
     */
    public static final String KEY_INVACC_UXPROPERTY = "auxpty";

    /**
     * 现存量组号
     */
    public static final String KEY_INVACC_LOTNUMBER = "lotnum";

    /**
     * 现存量账户基本单位
     */
    public static final String KEY_INVACC_BASEUNIT = "baseunit";

    /**
     * 现存量账户基本单位数量
     */
    public static final String KEY_INVACC_BASEQTY = "baseqty";

    /**
     * 现存量账户预留基本数量
     */
    public static final String KEY_INVACC_RESERVEQTY = "reserveqty";

    /**
     * 现存量账户可用基本数量
     */
    public static final String KEY_INVACC_AVBBASSEQTY = "avbbaseqty";

    /**
     * 现存量账户辅助属性(命名冲突需要再处理)
     */
    public static final String KEY_INVACC_AUXPROPERTY = "auxpty";


    /**
     * 现存量账户有效期
     */
    public static final String KEY_INVACC_EXPIRYDATE = "expirydate";

    /**
     * 现存量账户生产日期
     */
    public static final String KEY_INVACC_PRODUCEDATE = "producedate";

    /**
     * 现存量账户制单时间
     */
    public static final String KEY_INVACC_UPDATETIME = "updatetime";

    /**
     * 组合预留数据IDS
     */
    public static final String KEY_INVACC_COMBINEIDS = "combineids";

    /**
     * 现存量账户基本单位
     */
    public static final String KEY_INVACC_UNIT = "unit";
    /**
     * 现存量账户辅助单位
     */
    public static final String KEY_INVACC_UNIT2ND = "unit2nd";

    /**
     * 现存量 3级单位
     */
    public static final String KEY_INVACC_UNIT3RD = "unit3rd";

    /**
     * 现存量 基本单位数量
     */
    public static final String KEY_INVACC_QTY = "qty";
    /**
     * 现存量 基本单位锁定数量
     */
    public static final String KEY_INVACC_LOCKQTY = "lockqty";
    /**
     * 现存量 基本单位可用数量=基本单位数量-锁定数量
     */
    public static final String KEY_INVACC_AVBQTY = "avbqty";
    /**
     * 现存量 基本单位锁定数量
     */
    public static final String KEY_INVACC_LOCKBASEQTY = "lockbaseqty";
    /**
     * 现存量 基本单位可用数量=基本单位数量-锁定数量
     */
    public static final String KEY_INVACC_AVBBASEQTY = "avbbaseqty";

    /**
     * 现存量 辅助单位数量
     */
    public static final String KEY_INVACC_QTY2ND = "qty2nd";
    /**
     * 现存量 辅助单位锁定数量
     */
    public static final String KEY_INVACC_LOCKQTY2ND = "lockqty2nd";
    /**
     * 现存量 辅助单位可用数量=辅助单位数量-锁定数量
     */
    public static final String KEY_INVACC_AVBQTY2ND = "avbqty2nd";

    /**
     * 现存量 3级单位数量
     */
    public static final String KEY_INVACC_QTY3RD = "qty3rd";
    /**
     * 现存量 3级单位锁定数量
     */
    public static final String KEY_INVACC_LOCKQTY3RD = "lockqty3rd";
    /**
     * 现存量 3级单位可用数量=3级单位数量-锁定数量
     */
    public static final String KEY_INVACC_AVBQTY3RD = "avbqty3rd";

    /**
     * 现存量 组装项目的BOM
     */
    public static final String KEY_INVACC_BOM = "bom";

    /**
     * 现存量 项目
     */
    public static final String KEY_INVACC_PROJECT = "project";


    /**
     * 是否需要创建预留关系
     */
    public static final String KEY_CREATE_OPTION = "createreserve";

    /**
     * 是不是自动匹配
     */
    public static final String KEY_AUTO_OPTION = "autocreatereserve";

    /**
     * 关闭变更取消预留数量
     */
    public static final String KEY_CLOSE_RESEALSE_OPTION = "closerelasereserve";

    /**
     * 反审核变更取消预留数量
     */
    public static final String KEY_OUT_REALSE_OPTION = "outrelasereserve";

    /**
     * 红蓝变更取消预留数量
     */
    public static final String KEY_REALSE_OPTION = "relasereserve";

    /**
     * 需求关系表名
     */
    public static final String KEY_RESERVE_TABLE = "t_sbs_reservation";

    /**
     * 预留记录id
     */
    public static final String KEY_RESERVE_ID = "id";

    /**
     * 预留业务id
     */
    public static final String KEY_RESERVE_DEMNADID = "demandid";


    /**
     * 预留业务id
     */
    public static final String KEY_RESERVE_DEMANDENTRYID = "demandentryid";

    /**
     * 预留业务id
     */
    public static final String KEY_RESERVE_ENTRY = "billentry";

    /***
     * 需求单据标识
     */
    public static final String KEY_DEMANDFORMID = "demandformid";

    /***
     * 需求单据编号
     */
    public static final String KEY_DEMANDNUMBER = "demandnumber";

    /***
     * 需求单据日期
     */
    public static final String KEY_DEMANDDATE = "demanddate";

    /**
     * 需求单据组织
     **/
    public static final String KEY_DEMANDORG = "demandorg";

    /***
     * 需求单据行号
     */
    public static final String KEY_DEMAND_SEQ = "demandseq";


    /***
     * 需求单据物料
     */
    public static final String KEY_DEMAND_MATERIEL = "materiel";

    /***
     * 需求单据基本单位
     */
    public static final String KEY_DEMANDUNIT = "demandunit";

    /***
     * 需求单据基本单位
     */
    public static final String KEY_DEMANBASEDUNIT = "demanbasedunit";

    /***
     * 需求单据2级单位
     */
    public static final String KEY_DEMANDUNIT2ND = "demandunit2nd";

    /***
     * 需求单据3级单位
     */
    public static final String KEY_DEMANDUNIT3RD = "demandunit3rd";

    /***
     * 需求单据基本单位数量
     */
    public static final String KEY_DEMANDQTY = "demandqty";

    /***
     * 需求单据基本单位数量
     */
    public static final String KEY_DEMANDBASEUNITQTY = "demandbaseunitqty";

    /***
     * 需求单据2级单位数量
     */
    public static final String KEY_DEMANDUNIT2NDQTY = "demandunit2ndqty";

    /**
     * Key for the second unit's rate; unlike the demand quantity keys around it, its value carries
     * no demand prefix.
     */
    public static final String KEY_UNIT2NDRATE = "unit2ndrate";

    /***
     * 需求单据3级单位数量
     */
    public static final String KEY_DEMANDUNIT3RDQTY = "demandunit3rdqty";


    /***
     * 预留对象类型
     */
    public static final String KEY_DEMNAD_RESERVETYPE = "reservetype";

    /***
     * 预留对象类型-工单领料退料
     */
    public static final String KEY_DEMAND_REVEREDEPT = "reveredept";

    /***
     * 预留对象类型-销售
     */
    public static final String KEY_DEMAND_RESERVECUST = "reservecust";
    /***
     * 预留对象类型-外出加工
     */
    public static final String KEY_DEMAND_RESERVEOPERATE = "reserveoperate";

    /***
     * 预留类型：到货预留,即时预留,外购预留,委外预留,采购预留
     */
    public static final String KEY_RESERVEPROCTYPE = "reserveprctype";

    /***
     * 供给业务组织
     */
    public static final String KEY_SUPPLYORG = "supplyorgid";

    /***
     * 供给单据标志
     */
    public static final String KEY_SUPPLYFORMID = "supplyformid";

    /***
     * 供给单据分录id
     */
    public static final String KEY_SUPPLYENTRYID = "supplyentryid";

    /***
     * 供给单据Id
     */
    public static final String KEY_SUPPLYINTERID = "supplybillid";


    /***
     * 供给单据日期
     */
    public static final String KEY_SUPPLYDATE = "supplydate";
    /***
     * 供给单据预留基本单位数量
     */
    public static final String KEY_RESERVEQTY = "reserveqty";
    /***
     * 供给单据预留辅助单位数量
     */
    public static final String KEY_RESERVEUNIT2NDQTY = "reserveunit2ndqty";

    /***
     * 供给单据关联预留基本单位数量
     */
    public static final String KEY_BASESUPPLYQTY = "reservebaseqty";


    /***
     * 供给单据 仓库
     */
    public static final String KEY_SUPPLYSTOCKID = "supplystockid";

    /***
     * 供给单据 仓位
     */
    public static final String KEY_SUPPLYSTOCKLOCID = "supplystocklocid";

    /***
     * 供给单据 批号
     */
    public static final String KEY_LOTNUMBER = "lotnumber";


    /***
     * 供给单据 辅助属性
     */
    public static final String KEY_SUPPLYAUXPROID = "auxpty";

    /***
     * 供给单据 OWNERTYPEID
     */
    public static final String KEY_OWNERTYPEID = "ownertypeid";

    /***
     * 供给单据 OWNERID
     */
    public static final String KEY_OWNERID = "ownerid";




    /**
     * 释放预留记录中的释放数量
     */
    public static final String KEY_RESERVERELEASEQTY = "reservereleaseqty";

    /***
     * 预留记录关联的单据标识
     */
    public static final String KEY_RECORDENTITY = "entity";

    /***
     * 预留记录关联的单据id
     */
    public static final String KEY_RECORDBILLID = "billid";

    /***
     * 预留记录关联的单据分录id
     */
    public static final String KEY_RECORDENTRYID = "entryid";

    /**
     * 预留记录关联的预留id
     */
    public static final String KEY_RECORDRESERVEID = "reserveid";

    /**
     * 预留记录类型：生单预留，手工预留
     */
    public static final String KEY_RECORDTYPE = "type";

}
