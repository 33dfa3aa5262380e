package kd.scmc.msmob.plugin.op.skill;

import java.util.Map;

import kd.scmc.msmob.pojo.QrCodeResult;

/**
 * 技能族接口
 *
 */
public interface ISkillFamily {
	
	/**
	 * 解析
	 * 
	 * @param orgId
	 *            组织
	 * @param code
	 *            二维编码
	 * @param result
	 *            结果集
	 * @param fieldMap
	 *            字段
	 */
	void parse(Long orgId, String code, QrCodeResult result, Map<String, String> fieldMap);
}
