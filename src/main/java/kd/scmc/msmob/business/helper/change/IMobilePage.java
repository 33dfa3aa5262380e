/*
 * Interface a mobile bill plugin implements so DataSourceHelper can load PC data into it. Its
 * defaults give an identity index, loading turned on, no datasource key, a fresh VisitingContext,
 * an empty pre-render hook and no scan values.
 */
package kd.scmc.msmob.business.helper.change;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.scmc.msmob.pojo.BarcodeParseResult;

/**
 * @ClassName : IMobilePage
 * @Description : 移动端单据插件标识接口
 */
public interface IMobilePage {

    /**
     * 获取需要展示数据的PCview
     *
     * @return 需要展示数据的PCview
     */
    IFormView getPcEntityStorageView();

    default int getIndex(int index) {
        return index;
    }

    /**
     * PC数据加载时，是否进行转换为移动端实体
     *
     * @return 是否进行转换
     */
    default boolean isLoadPcEntityToMobilePage() {
        return true;
    }

    /**
     * 获取数据源配置的移动端FormId,
     *
     * @return 数据源配置的移动端FormId
     */
    default String getDatasourceConfigMobileKey() {
        return null;
    }

    default VisitingContext getVisitingContext() {
        // Returns a new context on each call, so without an override no visiting state carries
        // over between calls.
        return new VisitingContext();
    }

    default void loadCacheDataBeforeUpdateView(DynamicObject pcEntity) {

    }

    default List<Object> getValueByScan(BarcodeParseResult barcodeParseResult) {

        return null;
    }
}
