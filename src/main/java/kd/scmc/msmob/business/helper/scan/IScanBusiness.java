package kd.scmc.msmob.business.helper.scan;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.scmc.msmob.pojo.BarcodeParseResult;
import kd.scmc.msmob.pojo.Property;
import kd.scmc.msmob.pojo.QrCodeResult;

/**
 * 计算逻辑基类
 *
 *
 */
public interface IScanBusiness {

	/**
	 * 表头过滤逻辑
	 *
	 * @param prop
	 *            属性对象
	 * @param view
	 *            单据视图
	 */
	@Deprecated
	default void scanFilterDec(Property prop, IFormView view){}

	/**
	 * 表头过滤逻辑
	 *
	 * @param qrCodeResult
	 *            属性对象
	 */
	default void scanFilterDec(QrCodeResult qrCodeResult){}

	/**
	 * 分录数据过滤算法
	 *
	 * @param removeCollection
	 *            需要移除的分录数据
	 * @param entry
	 *            当前行分录数据
	 * @param prop
	 *            属性
	 */
	@Deprecated
	default void scanFilterEntry(DynamicObjectCollection removeCollection, DynamicObject entry, Property prop){}

	/**
	 * 分录数据过滤算法
	 *
	 * @param removeCollection
	 *            需要移除的分录数据
	 * @param entry
	 *            当前行分录数据
	 * @param qrCodeResult
	 *            属性
	 */
	default void scanFilterEntry(DynamicObjectCollection removeCollection, DynamicObject entry, QrCodeResult qrCodeResult){}

	/**
	 * 单据字段f7条件过滤
	 *
	 * @param dynamicObject
	 *            单据对象，可根据需要获取对应的值
	 * @param f7FieldKey
	 *            f7字段
	 * @param prop
	 *            条码解析结果
	 * @param f7Map
	 *            静态映射的值，如单位
	 */
	@Deprecated
	default void f7Filter(DynamicObject dynamicObject, String f7FieldKey, BarcodeParseResult prop, Map<String, Long> f7Map){}

	/**
	 * 单据字段f7条件过滤
	 *
	 * @param dynamicObject
	 *            单据对象，可根据需要获取对应的值
	 * @param f7FieldKey
	 *            f7字段
	 * @param qrCodeResult
	 *            码解析结果
	 * @param f7Map
	 *            静态映射的值，如单位
	 */
	default void f7Filter(DynamicObject dynamicObject, String f7FieldKey, QrCodeResult qrCodeResult, Map<String, Long> f7Map){}

}
