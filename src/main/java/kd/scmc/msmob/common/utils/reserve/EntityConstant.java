package kd.scmc.msmob.common.utils.reserve;

/**
 * @description: 实体标识
 */
public class EntityConstant {
    // 自定义选择字段
    public static final String SBS_BD_SELECTFIELD = "sbs_bd_selectfield";
    // 物料
    public static final String ENTITY_BD_MATERIAL = "bd_material";
    // 物料库存信息
    public static final String ENTITY_MATERIALINVINFO = "bd_materialinventoryinfo";
    // 物料采购信息
    public static final String ENTITY_MATERIALPURINFO = "bd_materialpurchaseinfo";
    // 物料销售信息
    public static final String ENTITY_MATERIALSALESINFO = "bd_materialsalinfo";

}
