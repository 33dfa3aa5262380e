/*
 * Parses a scanned code of the form "key:value|key:value" into a map and requires non-blank
 * entityId, no and type entries. It then looks up an enabled, audited skill family whose number
 * equals the type value, loads that family's parsing result plugin as an ISkillFamily and lets it
 * fill the QrCodeResult. codeParsing always validates before converting, so the plugin only sees
 * maps that hold all three keys. Format and configuration problems are thrown as KDBizException
 * rather than reported in the result.
 */
package kd.scmc.msmob.service.mservice.parseservice.impl;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.msmob.business.helper.OperationHandleHelper;
import kd.scmc.msmob.common.consts.EntityMobConst;
import kd.scmc.msmob.common.enums.BillStatusEnum;
import kd.scmc.msmob.common.enums.EnableStatusEnum;
import kd.scmc.msmob.plugin.op.skill.ISkillFamily;
import kd.scmc.msmob.pojo.QrCodeResult;
import kd.scmc.msmob.service.mservice.parseservice.DefaultParsingService;

/**
 * @Description 默认条码解析服务
 *
 */
public class DefaultParsingServiceImpl implements DefaultParsingService {

    /**
     * Keys every code must carry; any extra keys are kept in the map and passed on to the plugin.
     */
    private static final String[] KEYS = {"entityId", "no", "type"};

    @Override
    public QrCodeResult codeParsing(String code) {
        // An empty or null code is rejected here with the format error, as a code missing a key is.
        Map<String, String> map = this.checkAndFormatScanCode(code);
        return this.convertResultByCode(code, map);
    }

    /**
     * 校验条码去户和请求报文的具体格式
     *
     * @param code 扫描成功后的条码
     * @return Map
     * @see Map
     * @see QrCodeResult
     */
    private Map<String, String> checkAndFormatScanCode(String code) {
        Map<String, String> map = new HashMap<>(5);
        if (StringUtils.isEmpty(code)) {
            throw new KDBizException(ResManager.loadKDString("码格式有误，无法解析。", "code_format_error",
                    "scmc-msmob-form", new Object[0]));
        }
        // Example: "entityId:E1|no:N1|type:T1" gives three pairs. A value containing a colon
        // splits into more than two parts and is rejected. A doubled "||" yields an empty segment
        // and fails. A trailing "|" is dropped by String.split and tolerated.
        String[] split = code.split("\\|");
        String errMsg = ResManager.loadKDString("码格式有误，无法解析。", "code_format_error",
                "scmc-msmob-form", new Object[0]);
        for (String str : split) {
            String[] keyValue = str.split(":");
            int keyValueSize = 2;
            if (keyValue.length != keyValueSize || StringUtils.isBlank(keyValue[0])
                    || StringUtils.isBlank(keyValue[1])) {
                throw new KDBizException(errMsg);
            }
            String key = keyValue[0];
            String value = keyValue[1];
            // Keys and values are trimmed; a repeated key keeps its last value.
            map.put(key.trim(), value.trim());
        }
        // Blank sides were already rejected above, so in practice this loop only catches a missing
        // required key.
        for (String key : KEYS) {
            boolean isContain = map.containsKey(key);
            if (!isContain) {
                throw new KDBizException(errMsg);
            } else {
                String value = map.get(key);
                if (StringUtils.isBlank(value)) {
                    throw new KDBizException(errMsg);
                }
            }
        }
        return map;
    }

    /**
     * 根据请求的条码和解析结果，输出QrCodeResult对象
     *
     * @param code 扫描成功后的条码
     * @param map  请求报文格式化后的Map对象
     * @return QrCodeResult
     * @see QrCodeResult
     */
    private QrCodeResult convertResultByCode(String code, Map<String, String> map) {
        QrCodeResult result = new QrCodeResult();
        String type = map.get("type");
        QFilter filter = new QFilter("number", "=", type);
        filter.and("enable", "=", EnableStatusEnum.ENABLE.getValue());
        filter.and("status", "=", BillStatusEnum.AUDIT.getValue());
        // Only the first row matching the type number, enabled status and audited status is used.
        DynamicObject skillFamily = QueryServiceHelper.queryOne(EntityMobConst.MSMOB_SKILL_FAMILY,
                "number,parsing_result_plugin", filter.toArray());
        if (skillFamily == null) {
            String errMsg = ResManager.loadKDString("未定义码类型，请前往配置。", "no_exist_skill", "scmc-msmob-form", new Object[0]);
            String format = String.format(errMsg, type);
            throw new KDBizException(format);
        }
        String parsingPlugin = skillFamily.getString("parsing_result_plugin");
        if (StringUtils.isBlank(parsingPlugin)) {
            String errMsg = ResManager.loadKDString("技能族编码为%s的解析结果插件为空。", "no_exist_plugin", "scmc-msmob-form", new Object[0]);
            String format = String.format(errMsg, type);
            throw new KDBizException(format);
        }
        // The plugin receives null as its first argument, the raw code, the empty result it is
        // expected to fill, and the parsed map; the result is returned exactly as the plugin
        // leaves it.
        ISkillFamily skillFamilyImpl = OperationHandleHelper.getOperationInstance(parsingPlugin, ISkillFamily.class);
        skillFamilyImpl.parse(null, code, result, map);
        return result;
    }
}
