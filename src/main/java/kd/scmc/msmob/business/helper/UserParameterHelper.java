/*
 * Keeps each user's card layout in a custom user parameter. The parameter is chosen by form key
 * and parameter key, and holds a JSON map from org id string to CardData. Reading returns the
 * entry for one org. Saving reads the whole map, replaces one org's entry and writes the map back,
 * so entries for other orgs are kept. getEmptyCardData supplies a default with two empty card
 * lists.
 */
package kd.scmc.msmob.business.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.param.ParameterReader;
import kd.bos.servicehelper.parameter.UserParamterServiceHelper;
import kd.scmc.msmob.pojo.CardData;

import org.apache.commons.lang.StringUtils;

/**
 * 获取用户卡片信息
 *
 */
public class UserParameterHelper {

	/**
	 * 获取存储在个人参数里面的卡片信息
	 *
	 * @param formKey  页面标识
	 * @param orgId    组织主键id
	 * @param paramKey 参数key
	 * @return 卡片信息对象
	 */
	public static CardData getCurUserCardData(String formKey, Long orgId, String paramKey) {
		String customCardStr = getCustomCard(formKey, paramKey);
		if (StringUtils.isNotBlank(customCardStr)) {
			// The stored JSON is parsed as a map whose values are fastjson JSONObjects, which is
			// why each entry can be cast.
			Map<String, Object> cardDataMap = JSON.parseObject(customCardStr, Map.class);
			// Org ids are map keys in string form, for example orgId 100 is looked up as "100".
			JSONObject jsonObject = (JSONObject) cardDataMap.get(String.valueOf(orgId));
			return JSONObject.toJavaObject(jsonObject, CardData.class);
		}
		// Returns null when the user has no saved parameter for this form and key.
		return null;
	}

	/**
	 * 保存卡片信息到个人参数
	 * 
	 * value: Map<orgid,CardData>
	 */
	public static void saveCurUserCardData(String orgId, String formKey, String paramKey, String userSetting) {
		Map<String, Object> cardSettings; // 最终存储到个人参数的cardSettings
		long userId = RequestContext.get().getCurrUserId();
		String customCardStr = getCustomCard(formKey, paramKey);
		if (StringUtils.isNotBlank(customCardStr)) {
			// Starting from the stored map keeps other orgs' entries. For example, if {"1":{...}}
			// is stored and org "2" is saved, both keys are written back.
			cardSettings = JSON.parseObject(customCardStr);
		} else {
			cardSettings = new HashMap<>(4);
		}

		// A blank userSetting saves nothing and leaves the stored parameter as it was.
		if (StringUtils.isNotBlank(userSetting)) {
			CardData cardData = JSON.parseObject(userSetting, new TypeReference<CardData>() {
			}, new Feature[0]);
			cardSettings.put(orgId, cardData);
			String settingStr = JSONObject.toJSONString(cardSettings);
			UserParamterServiceHelper.saveUserCustParameter(userId, formKey, paramKey, settingStr);
		}
	}

	/**
	 * 获取用户的自定义卡片
	 *
	 * @param formId   页面标识
	 * @param paramKey 参数key
	 * @return 个人卡片信息
	 */
	public static String getCustomCard(String formId, String paramKey) {
		// The user id is read from the request context, so the parameter always belongs to the
		// current user.
		long userId = RequestContext.get().getCurrUserId();
		// 通过页面标识+参数key 唯一决定该用户的一份个性化卡片信息
		return ParameterReader.getUserCustParameter(userId, formId, paramKey);
	}

	/**
	 * 获取空的卡片对象
	 *
	 * @return 空的卡片对象
	 */
	public static CardData getEmptyCardData() {
		// Both lists are non-null and empty, so callers can add cards without null checks.
		CardData cardData = new CardData();
		cardData.setSelectedCards(new ArrayList<>(4));
		cardData.setNotSelectedCards(new ArrayList<>(0));
		return cardData;
	}
}
