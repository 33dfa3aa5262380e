/*
 * Answers metadata questions for mobile forms: whether a field exists on an object or on a named
 * entry of a main entity, whether an object was loaded from the database, whether a form number
 * exists in bos_formmeta, and which app, display name and main organization belong to a bill type.
 * getBillName and getMainOrgId call isExistsMeta before any metadata lookup, so an unknown bill
 * type raises a localized KDBizException. getMobFormF7Range chains two bos_formmeta queries to
 * list forms inheriting from given base forms.
 */
package kd.scmc.msmob.common.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;

/**
 * <p>主要用于移动端实体适配需要调用元数据相关接口的方法集合</p>
 *
 */
public class MetaUtils {

	private static final Log LOG = LogFactory.getLog(MetaUtils.class);

	/**
	 * 判断实体上是否存在字段标识
	 * @param dyObject 实体
	 * @param fieldKey 字段标识
	 * @return
	 */
	public static boolean isExistFieldKey(DynamicObject dyObject, String fieldKey) {
		DynamicObjectType dyType = dyObject.getDynamicObjectType();
		if (dyType == null) {
			return false;
		}
		// Only properties of the object's own type are checked, not fields of its entries;
		// isExistEntryFieldKey covers those.
		DynamicProperty dyProp = dyType.getProperty(fieldKey);
		return (dyProp != null);
	}

	/**
	 * 判断分录上是否存在字段
	 * @param bill 单据实体
	 * @param entryKey 分录标识
	 * @param fieldKey 字段标识
	 * @return
	 */
	public static boolean isExistEntryFieldKey(DynamicObject bill, String entryKey, String fieldKey) {
		if (bill == null || StringUtils.isEmpty(entryKey) || StringUtils.isEmpty(fieldKey)) {
			return false;
		}
		IDataEntityType dataEntityType = bill.getDataEntityType();
		// Entry fields are looked up only through a main entity type, so any other type, like a
		// blank argument, yields false.
		if (!(dataEntityType instanceof MainEntityType)) {
			return false;
		}
		MainEntityType mainType = (MainEntityType) dataEntityType;
		Map<String, EntityType> entityTypeMap = mainType.getAllEntities();
		EntityType entityType = entityTypeMap.get(entryKey);
		if (entityType == null) {
			return false;
		}
		Map<String, IDataEntityProperty> propMap = entityType.getFields();
		return propMap.containsKey(fieldKey);
	}

	/**
	 * 判断实体是否在数据库中存在
	 * @param entityObj
	 * @return
	 */
	public static boolean isPersistent(DynamicObject entityObj){
		DataEntityState dataEntityState = entityObj.getDataEntityState();
		// A missing state counts as not persisted.
		return dataEntityState == null ? false : dataEntityState.getFromDatabase();
	}


	/**
	 * 判断表单元数据标识是否存在
	 * @param entityKey
	 * @return
	 */
	public static boolean isExistsMeta(String entityKey) {

		if (StringUtils.isEmpty(entityKey)) {
			return false;
		}

		QFilter filter = new QFilter("number", "=", entityKey);
		// Existence is tested by form number against the bos_formmeta table.
		return QueryServiceHelper.exists("bos_formmeta", filter.toArray());
	}


	/**
	 * 根据PC端单据类型获取对应应用Id
	 * @return 返回应用Id
	 */
	public static String getPcAppId(String pcEntityKey) {
		String entityId = MetadataDao.getIdByNumber(pcEntityKey, MetaCategory.Entity);
		// The entity number is first resolved to its metadata id, and the app id is then looked up
		// from that id.
		String appid = MetadataDao.getAppIdByFormId(entityId);
		LOG.info("标识为{}的PC端实体匹配的应用内码为{}。",pcEntityKey,appid);
		// An empty app id is an error, and the entity number is formatted into the localized
		// message.
		if (kd.bos.dataentity.utils.StringUtils.isEmpty(appid)) {
			String errMsg =  String.format(ResManager.loadKDString(
					"标识为“%s”的PC端实体匹配的应用内码为空，请检查。",
					"AbstractMobBillBasePlugin_0",
					"scmc-msmob-form",
					new Object[]{}), pcEntityKey);
			throw new KDBizException(errMsg);
		}
		return appid;
	}

	private static DynamicObjectCollection getBaseForms(List<String> baseFormNumbers){
		QFilter qFilter = new QFilter("number", "in", baseFormNumbers);
		return QueryServiceHelper.query("bos_formmeta", "id", qFilter.toArray());
	}

	/**
	 * 功能描述 查找继承自指定基础表单的移动表单
	 * @Param baseFormNumbers 基础移动表单编码
	 * @return java.util.Map<java.lang.String,java.lang.String>  key 单据编码 value单据名字
	 **/
	public static Map<String, String> getMobFormF7Range(List<String> baseFormNumbers) {
		Map<String, String> numberToName = new HashMap<>(16);

		// 1. 筛选出基础类型的表单集合
		DynamicObjectCollection baseForms = getBaseForms(baseFormNumbers);
		QFilter inheritPathFilter = null;
		// 2. 使用继承ID集合作为过滤条件，查找对应的表单元数据信息
		for (DynamicObject baseForm : baseForms) {
			// Each base form id is matched as a substring of inheritpath and the filters are
			// joined with or, so a form inheriting from any of the bases is included.
			QFilter filter = new QFilter("inheritpath", "like", "%" + baseForm.getString("id") + "%");
			if (inheritPathFilter == null){
				inheritPathFilter = filter;
			} else {
				inheritPathFilter.or(filter);
			}
		}
		// When no number names a base form, no filter exists and the empty map is returned without
		// a second query.
		if (inheritPathFilter != null) {
			DynamicObjectCollection formMetas = QueryServiceHelper.query("bos_formmeta", "number,name", inheritPathFilter.toArray());
			for (DynamicObject formMeta : formMetas) {
				String name = formMeta.getString("name");
				String number = formMeta.getString("number");
				// A repeated number keeps the name from the last row read.
				numberToName.put(number,name);
			}
		}
		return numberToName;
	}

	/**
	 * 获取当前登录用户语言下的单据名称
	 * @param billType 单据类型编码
	 * @return 单据名称
	 */
	public static String getBillName(String billType) {
		if (!isExistsMeta(billType)) {
			String errMsg =  String.format(ResManager.loadKDString(
					"单据类型“%s”不存在，可能已经被删除，请检查。",
					"ScanResultBillPlugin_0",
					"scmc-msmob-form",
					new Object[]{}), billType);
			throw new KDBizException(errMsg);
		}
		// The current request language name selects the entry of the entity's display name, giving
		// the bill name in the user's language.
		String langName = RequestContext.get().getLang().name();
		MainEntityType billFormType = MetadataServiceHelper.getDataEntityType(billType);
		return billFormType.getDisplayName().get(langName);
	}

	/**
	 * <p>通过单据类型编码获取主业务组织</p>
	 * @param billType 单据类型编码
	 * @return 主业务组织ID
	 */
	public static String getMainOrgId(String billType) {
		if (!isExistsMeta(billType)) {
			String errMsg =  String.format(ResManager.loadKDString(
					"单据类型“%s”不存在，可能已经被删除，请检查。",
					"ScanResultBillPlugin_0",
					"scmc-msmob-form",
					new Object[]{}), billType);
			throw new KDBizException(errMsg);
		}
		MainEntityType billFormType = MetadataServiceHelper.getDataEntityType(billType);
		String org = billFormType.getMainOrg();
		if (org != null) {
			// Appends .id to the main organization property, so a main org named org gives org.id,
			// a path usable as a query field; a bill type without one gives an empty string.
			return org + ".id";
		} else {
			return "";
		}

	}

}
