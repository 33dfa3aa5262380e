/*
 * Location skill family. It fills the result like the other families, with the map's no as
 * attribute number. It also adds a warehouse attribute, a nested map holding the map's warehouse
 * value under number.
 */
package kd.scmc.msmob.plugin.op.skill.impl;

import java.util.HashMap;
import java.util.Map;

import kd.scmc.msmob.plugin.op.skill.ISkillFamily;
import kd.scmc.msmob.pojo.QrCodeResult;

/**
 * 仓位技能族
 *
 */
public class LocationSkillFamilyImpl implements ISkillFamily {

	@Override
	public void parse(Long orgId, String code, QrCodeResult result, Map<String, String> map) {
		String entityId = map.get("entityId");
		String number = map.get("no");
		String type = map.get("type");
		result.setSuccess(true);
		result.setEntityId(entityId);
		result.setCodeType(type);
		result.setQrCode(code);
		result.setAttribute("number", number);
		// The warehouse attribute is nested as a map rather than stored flat, so readers look up
		// warehouse.number.
		Map<String, Object> warehouseMap = new HashMap<String, Object>(3);
		String warehouseNumber = map.get("warehouse");
		warehouseMap.put("number", warehouseNumber);
		result.setAttribute("warehouse", warehouseMap);
	}

}
