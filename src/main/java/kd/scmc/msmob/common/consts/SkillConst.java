/*
 * Field keys of the skill entity, the base data entity names for location, material and warehouse,
 * and parameter keys for warehouse and location ids.
 */
package kd.scmc.msmob.common.consts;

/**
 * description 技能表
 */
public class SkillConst {


    public static final String MUL_SKILL_FAMILY = "mulskillfamily";//技能族
    public static final String IS_SYSTEM = "issystem";
    public static final String NAME = "name";
    public static final String NUMBER = "number";
    public static final String PLUGIN_CLASSPATH = "plugin_classpath"; //插件className
    /**
     * These are camelCase id keys, unlike the lowercase field keys warehouse and location below.
     */
    public static final String WAREHOUSE_ID = "warehouseId"; //仓库Id
    public static final String LOCATION_ID = "locationId"; //货位Id

    //-----------------------------  对应基础资料表  start ----------------------------
    public static final String BD_LOCATION = "bd_location"; //仓库货位
    /**
     * Entity names begin with bd_; field keys do not.
     */
    public static final String BD_MATERIAL = "bd_material"; //物料
    public static final String BD_WAREHOUSE = "bd_warehouse"; //仓库
//-----------------------------  对应基础资料表  end ----------------------------

    public static final String LOCATION_NUMBER = "location.number"; //货位编码字段
    /**
     * Plain field key; LOCATION_NUMBER above reaches its number through the dotted path
     * location.number.
     */
    public static final String LOCATION = "location"; //货位字段
    public static final String WAREHOUSE  = "warehouse"; //仓库字段
    public static final String MATERIAL  = "material"; //物料字段
    public static final String BILL = "bill";
    public static final String LOCATION_TRANSFER_SKILL = "locationTransferSkill";

}
