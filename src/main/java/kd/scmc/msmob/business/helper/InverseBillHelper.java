/*
 * Styles and adjusts a mobile bill for negative inventory transactions. isInverseBill reloads the
 * inventory scheme from cache and treats business direction "1" of its transceiver type as
 * negative. handleInverseColumn then colors head fields grey or red and entry card fields orange
 * or red on the "entryentity" card entry, and for negative bills replaces the listed quantity
 * fields on every entry row with their absolute values. handleMentryInverseColumn colors only a
 * row range and leaves head fields alone.
 */
package kd.scmc.msmob.business.helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.KDBizException;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.msmob.common.consts.InvSchemeConst;
import kd.scmc.msmob.common.utils.MobileControlUtils;

import org.apache.commons.lang3.StringUtils;

public class InverseBillHelper {
    private static final Log log = LogFactory.getLog(InverseBillHelper.class);

    /**
     * 需要标橙的列颜色
     */
    private static final String COLOR_ORANGE = "#ff991c";
    /**
     * 红色
     */
    private static final String COLOR_RED = "#ff0000";
    /**
     * grey #212121 灰色
     */
    private static final String COLOR_GREY = "#212121";

    /**
     * 设置负数单的红字
     *
     * @param view 界面对象
     * @param invScheme 库存事务
     * @param entryColumns 分录需要标色的字段标识
     * @param headColumns 表头需要标色的字段标识
     * @param negativeNumColumn 负数单需要取绝对值的数量字段标识
     */
    public static void handleInverseColumn(IFormView view, DynamicObject invScheme, Set<String> headColumns,
        Set<String> entryColumns, Set<String> negativeNumColumn) {
        // A null scheme counts as not negative, but a scheme without a transceiver type or
        // business direction throws KDBizException before any styling.
        boolean isNegativeBill = isInverseBill(invScheme);
        handleInverseColumn(view, headColumns, entryColumns, negativeNumColumn, isNegativeBill);
    }

    public static void handleInverseColumn(IFormView view, Set<String> headColumns, Set<String> entryColumns,
        Set<String> negativeNumColumn, boolean isNegativeBill) {
        IDataModel model = view.getModel();
        // 明细字段标橙/标红等样式
        setInverseColumnColor(view, entryColumns.toArray(new String[0]), isNegativeBill);
        // 表头字段标色
        setInverseHeadColumnColor(view, headColumns.toArray(new String[0]), isNegativeBill);
        // 处理负数单的值
        if (isNegativeBill) {
            // Non-negative bills keep their signed values; only the colors change.
            setInverseValues(model, negativeNumColumn.toArray(new String[0]));
        }
    }

    public static void handleMentryInverseColumn(IFormView view, Set<String> entryColumns, Set<String> negativeNumColumn,
        boolean isNegativeBill, int startIndex, int endIndex) {
        // Coloring is limited to rows startIndex through endIndex inclusive, but setInverseValues
        // below still walks every row of the entry.
        IDataModel model = view.getModel();
        // 明细字段标橙/标红等样式
        setMentryColumsColor(view, entryColumns.toArray(new String[0]), isNegativeBill, startIndex, endIndex);
        // 处理负数单的值
        if (isNegativeBill) {
            setInverseValues(model, negativeNumColumn.toArray(new String[0]));
        }
    }

    /**
     * 设置负数单的红字
     *
     * @param view
     * @param redColumns 需要标色的字段
     * @param isInverseBill 是否负数单
     */
    public static void setInverseColumnColor(IFormView view, String[] redColumns, boolean isInverseBill) {
        setEntryColumsColor(view, redColumns, isInverseBill);
    }

    public static void setInverseHeadColumnColor(IFormView view, String[] redColumns, boolean isInverseBill) {
        setHeadColumsColor(view, redColumns, isInverseBill);
    }

    // 设置表头列颜色
    public static void setHeadColumsColor(IFormView view, String[] redColumns, boolean isInverseBill) {
        // Every key must name a control on the view, or control is null and the call throws. Each
        // field gets its own updateControlMetadata client action carrying a map with "fc" set to
        // the color; non-negative bills are set back to grey, so a later call can undo the red.
        for (String column : redColumns) {
            Control control = view.getControl(column);
            // 获取字段的key，用于更新控件
            String key = control.getKey();
            Map<String, Object> dataMap = new HashMap<>(32);
            List<Object> list = new ArrayList<>();
            list.add(key);
            list.add(dataMap);
            String color = COLOR_GREY;
            if (isInverseBill) {
                color = COLOR_RED;
            }
            dataMap.put("fc", color);
            IClientViewProxy proxy = control.getView().getService(IClientViewProxy.class);
            proxy.addAction("updateControlMetadata", list);
        }
    }

    /**
     * 将分录中需要取反的数量字段设为其绝对值
     *
     * @param model
     * @param needInverseColumns
     */
    public static void setInverseValues(IDataModel model, String[] needInverseColumns) {
        // Only the "entryentity" rows are changed, once per row and column: -5 is written as 5,
        // and a null value is written as 0.
        DynamicObjectCollection entry = model.getEntryEntity("entryentity");
        int size = entry.size();
        for (int i = 0; i < size; i++) {
            for (String column : needInverseColumns) {
                BigDecimal value = entry.get(i).getBigDecimal(column);
                if (value == null) {
                    value = BigDecimal.ZERO;
                }
                setValue(model, column, value.abs(), i);

            }
        }

    }

    public static void setValue(IDataModel model, String key, Object value, int i) {
        // A DynamicObject is reduced to its primary key value before being set; null clears the
        // field.
        if (value == null) {
            model.setValue(key, null, i);
        } else {
            model.setValue(key, value instanceof DynamicObject ? (((DynamicObject)value)).getPkValue() : value, i);
        }
    }

    /**
     * 判断是否负数单
     *
     * @param invScheme 库存事务
     */
    public static boolean isInverseBill(DynamicObject invScheme) {
        if (invScheme == null) {
            return false;
        }
        // Only the primary key of the argument is used; the full scheme, including
        // transceivertype, is reloaded from cache with InvSchemeConst's selector, so a partly
        // loaded argument is enough.
        boolean isInverseBill = false;
        // 从缓存查询库存事务
        invScheme = BusinessDataServiceHelper.loadSingleFromCache(invScheme.getPkValue(), "im_invscheme",
            InvSchemeConst.getAllSelector());

        // 收发类型
        DynamicObject transceiverType = invScheme.getDynamicObject("transceivertype");
        // A missing type or direction is reported as a localized business error instead of being
        // read as not negative.
        if (transceiverType == null) {
            throw new KDBizException(ResManager.loadKDString("当前库存事务未配置收发类型，请联系管理员配置。",
                "InverseBillHelper_0", "scmc-msmob-form", new Object[0]));
        }
        String bizDirection = transceiverType.getString("bizdirection");
        if (StringUtils.isEmpty(bizDirection)) {
            throw new KDBizException(ResManager.loadKDString("请配置当前库存事务的“收发类型”的业务方向。",
                "InverseBillHelper_1", "scmc-msmob-form", new Object[0]));
        }
        // 业务方向为1时为负数单
        if ("1".equals(bizDirection)) {
            // Every direction value other than "1" counts as not negative.
            isInverseBill = true;
        }
        return isInverseBill;
    }

    /**
     * 设置明细的字段显示颜色
     *
     * @param view
     * @param redColumns
     */
    public static void setEntryColumsColor(IFormView view, String[] redColumns, boolean isInverseBill) {
        DynamicObjectCollection entity = view.getModel().getEntryEntity("entryentity");
        // Returning early on no rows prevents an end index of size() - 1 = -1; with 3 rows the
        // range passed on is 0 to 2.
        if (entity == null || entity.isEmpty()) {
            return;
        }
        // 结束下标包含在内，取最后一行的下标
        setMentryColumsColor(view, redColumns, isInverseBill, 0, entity.size() - 1);
    }

    // 设置移动端分录行字段颜色，结束下标包含在内
    public static void setMentryColumsColor(IFormView view, String[] redColumns, boolean isInverseBill, int startIndex,
        int endIndex) {
        // The control must be a CardEntry, or the cast throws. One color map, orange for normal
        // bills and red for negative ones, is applied to every row in the range, each call
        // covering all the listed columns.
        CardEntry grid = (CardEntry)view.getControl("entryentity");
        DynamicObjectCollection entity = view.getModel().getEntryEntity("entryentity");
        if (entity == null || entity.isEmpty()) {
            return;
        }
        Map<String, Object> proData = new HashMap<>(2);
        String color = COLOR_ORANGE;
        if (isInverseBill) {
            color = COLOR_RED;
        }
        proData.put("fc", color);
        for (int i = startIndex; i <= endIndex; i++) {
            MobileControlUtils.setCardEntryRowProperties(grid, i, proData, redColumns);
        }
    }

}
