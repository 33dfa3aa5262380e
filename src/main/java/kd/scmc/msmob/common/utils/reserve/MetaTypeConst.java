/*
 * Holds the modeltype column name and the model-type values that F7Utils.getMetaTypeFs puts in its
 * "in" filter.
 */
package kd.scmc.msmob.common.utils.reserve;

/**
 * 单据元数据类型
 *
 */
public interface MetaTypeConst {


    String MODEL_TYPE_COL = "modeltype";

    String BILL = "BillFormModel";

    String BASE = "BaseFormModel";

    String FORM = "DynamicFormModel";

    String REPORT = "ReportFormModel";

    String QUERY = "QueryListModel";
}
