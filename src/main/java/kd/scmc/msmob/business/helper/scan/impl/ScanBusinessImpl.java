/*
 * Supplies a fallback scan business implementation in which all four filter methods throw a
 * KDBizException. The message names the code type or property type, telling the user that scanning
 * does not support that field. The f7Filter variants are not overridden, so they keep the
 * interface's empty defaults.
 */
package kd.scmc.msmob.business.helper.scan.impl;

import static kd.bos.dataentity.resource.ResManager.loadKDString;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.scmc.msmob.business.helper.scan.IScanBusiness;
import kd.scmc.msmob.common.consts.BillTplConst;
import kd.scmc.msmob.pojo.Property;
import kd.scmc.msmob.pojo.QrCodeResult;

/**
 * @description： 扫描计算逻辑接口实现
 */
public class ScanBusinessImpl implements IScanBusiness {

    /**
     * 表头过滤逻辑
     *
     * @param qrCodeResult 属性对象
     */
    @Override
    public void scanFilterDec(QrCodeResult qrCodeResult){
        // The code type is put into the "%s" slot of the localized message, so the user sees which
        // field was scanned.
        String codeType = qrCodeResult.getCodeType();
        throw new KDBizException(
                String.format(
                        loadKDString("扫描描述暂不支持字段“%s”。", "ScanBusinessImpl_0",
                                BillTplConst.SCMC_MSMOB_FORM, new Object[0]),
                        codeType));
    }

    /**
     * 分录数据过滤算法
     *
     * @param removeCollection 需要移除的分录数据
     * @param entry            当前行分录数据
     * @param qrCodeResult     属性
     */
    @Override
    public void scanFilterEntry(DynamicObjectCollection removeCollection, DynamicObject entry, QrCodeResult qrCodeResult){
        // Entry filtering fails the same way, so removeCollection and entry are never touched.
        String codeType = qrCodeResult.getCodeType();
        throw new KDBizException(
                String.format(
                        loadKDString("扫描过滤分录暂不支持字段“%s”。", "ScanBusinessImpl_1",
                                BillTplConst.SCMC_MSMOB_FORM, new Object[0]),
                        codeType));
    }

    /**
     * This older Property-based variant builds the same message from the property type and throws
     * it.
     */
    @Override
    public void scanFilterDec(Property prop, IFormView view){
        String propertyType = prop.getPropertyType();
        String errMsg = String.format(loadKDString("扫描描述暂不支持字段“%s”。", "ScanBusinessImpl_0",
                BillTplConst.SCMC_MSMOB_FORM), propertyType);
        throw new KDBizException(errMsg);
    }

    /**
     * This older entry filter also throws and never changes removeCollection.
     */
    @Override
    public void scanFilterEntry(DynamicObjectCollection removeCollection, DynamicObject entry, Property prop){
        String propertyType = prop.getPropertyType();
        String errMsg = String.format(loadKDString("扫描过滤分录暂不支持字段“%s”。", "ScanBusinessImpl_1",
                BillTplConst.SCMC_MSMOB_FORM), propertyType);
        throw new KDBizException(errMsg);
    }

}
