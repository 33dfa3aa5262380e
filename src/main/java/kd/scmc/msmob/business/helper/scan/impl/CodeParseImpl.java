/*
 * Checks a scanned code string and hands it to the parser configured for its code type. codeParse
 * rejects a blank code, then checkCodeFormat turns the text into a key-to-value map, then
 * convertResultByCode uses that map. It looks up an enabled, audited skill family whose number
 * equals the map's type value, reads that record's parsing_result_plugin class name, gets an
 * instance through OperationHandleHelper and lets it fill the QrCodeResult. Each failure along
 * this path throws KDBizException with a localized message.
 */
package kd.scmc.msmob.business.helper.scan.impl;

import static kd.bos.dataentity.resource.ResManager.loadKDString;
import static kd.bos.dataentity.utils.StringUtils.isBlank;
import static kd.scmc.msmob.common.consts.CodeFormatConst.ENTITY_ID;
import static kd.scmc.msmob.common.consts.CodeFormatConst.NO;
import static kd.scmc.msmob.common.consts.CodeFormatConst.TYPE;
import static kd.scmc.msmob.common.consts.EntityMobConst.MSMOB_SKILL_FAMILY;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.msmob.business.helper.OperationHandleHelper;
import kd.scmc.msmob.business.helper.scan.ICodeParse;
import kd.scmc.msmob.common.consts.BillTplConst;
import kd.scmc.msmob.common.enums.BillStatusEnum;
import kd.scmc.msmob.common.enums.EnableStatusEnum;
import kd.scmc.msmob.plugin.op.skill.ISkillFamily;
import kd.scmc.msmob.pojo.QrCodeResult;

/**
 * @description： 码解析接口实现
 */
public class CodeParseImpl implements ICodeParse {

    /**
     * These keys must all be present with non-blank values, or the code is rejected as badly
     * formed.
     */
    private static final String[] KEYS = new String[]{ENTITY_ID, NO, TYPE};

    @Override
    public void codeParse(Long orgId, String code, QrCodeResult result){
        // Blank input stops here, because checkCodeFormat returns an empty map without error for
        // an empty string.
        if(isBlank(code)){
            String errMsg = loadKDString("扫描值为空。", "code_empty",
                    BillTplConst.SCMC_MSMOB_FORM);
            throw new KDBizException(errMsg);
        }
        Map<String, String> map = checkCodeFormat(code);
        convertResultByCode(orgId, code, result, map);
    }

    /**
     * 根据技能族，转换为相应的码结果
     *
     * @param orgId
     *            业务组织ID
     * @param code
     *            条码值
     * @param result
     *            转换结果
     * @param map
     *            协议解析出的数据
     */
    private static void convertResultByCode(Long orgId, String code, QrCodeResult result, Map<String, String> map){
        // 查询技能族
        String type = map.get(TYPE);
        // The type value from the code is matched against the skill family number, and only
        // enabled, audited records qualify.
        QFilter filter = new QFilter("number", "=", type);
        filter.and("enable", "=", EnableStatusEnum.ENABLE.getValue());
        filter.and("status", "=", BillStatusEnum.AUDIT.getValue());
        DynamicObject skillFamily = QueryServiceHelper.queryOne(MSMOB_SKILL_FAMILY, "number,parsing_result_plugin",
                filter.toArray());
        if(skillFamily == null){
            String errMsg = loadKDString("未定义码类型，请前往配置。", "no_exist_skill",
                    BillTplConst.SCMC_MSMOB_FORM);
            errMsg = String.format(errMsg, type);
            throw new KDBizException(errMsg);
        }

        // 调用解析插件
        String parsingPlugin = skillFamily.getString("parsing_result_plugin");
        // A skill family found without a parser class name cannot be dispatched, so the error
        // message names its type.
        if(isBlank(parsingPlugin)){
            String errMsg = loadKDString("技能族编码为%s的解析结果插件为空。", "no_exist_plugin",
                    BillTplConst.SCMC_MSMOB_FORM);
            errMsg = String.format(errMsg, type);
            throw new KDBizException(errMsg);
        }
        ISkillFamily skillFamilyImpl = OperationHandleHelper.getOperationInstance(parsingPlugin, ISkillFamily.class);
        // The plugin gets the full parsed map, so it can also read the no and entityId values.
        skillFamilyImpl.parse(orgId, code, result, map);
    }

    /**
     * 检查条码的格式
     */
    public static Map<String, String> checkCodeFormat(String code){
        Map<String, String> map = new HashMap<>(5);
        if(StringUtils.isNotEmpty(code)){
            // Pairs are separated by a literal pipe. For example, "type:A|no:1|entityId:x" gives
            // three segments.
            String[] split = code.split("\\|");
            String errMsg = loadKDString("码格式有误，无法解析。", "code_format_error",
                    BillTplConst.SCMC_MSMOB_FORM);
            for(String str : split){
                String[] keyValue = str.split(":");
                // Each segment must hold exactly one colon. "no:a:b" splits into three parts and
                // is rejected. An empty segment, as in "a:1||b:2", splits into one part and is
                // rejected too.
                if(keyValue.length != 2){
                    throw new KDBizException(errMsg);
                }

                String key = keyValue[0];
                String value = keyValue[1];
                if(isBlank(key) || isBlank(value)){
                    throw new KDBizException(errMsg);
                }
                // Keys and values are stored trimmed, so " type : A " gives type=A. A repeated key
                // keeps its last value.
                map.put(key.trim(), value.trim());
            }
            for(String key : KEYS){
                boolean isContain = map.containsKey(key);
                if(!isContain){
                    throw new KDBizException(errMsg);
                }
                String value = map.get(key);
                if(isBlank(value)){
                    throw new KDBizException(errMsg);
                }
            }
        }
        return map;
    }
}
