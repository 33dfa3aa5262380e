/*
 * Warehouse skill family. It marks the result successful, copies entityId and type from the field
 * map, keeps the raw code, and stores the map's no value as attribute number.
 */
package kd.scmc.msmob.plugin.op.skill.impl;

import java.util.Map;

import kd.scmc.msmob.plugin.op.skill.ISkillFamily;
import kd.scmc.msmob.pojo.QrCodeResult;

/**
 * 仓库技能族实现类
 *
 */
public class WarehouseSkillFamilyImpl implements ISkillFamily {

	@Override
	public void parse(Long orgId, String code, QrCodeResult result, Map<String, String> map) {
		String entityId = map.get("entityId");
		String number = map.get("no");
		String type = map.get("type");
		result.setSuccess(true);
		result.setEntityId(entityId);
		result.setCodeType(type);
		result.setQrCode(code);
		// A missing no key leaves the number attribute null.
		result.setAttribute("number", number);
	}

}
