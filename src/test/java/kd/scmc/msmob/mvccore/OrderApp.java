/*
 * Defines a sample app's three mobile pages over its order open APIs, plus the server pieces they
 * rely on. Order and Line are the value classes the API JSON maps onto. @MobileElement names the
 * control a field fills or marks it ignored, and @MobileLabel renders a value as a label, with
 * Status supplying colors per value. Each page plugin registers listeners in registerListener and
 * renders in afterCreateNewData through mvccore helpers. The detail page's save runs SaveOp, which
 * posts the page's cached order to SAVE_URL, and QtyValidator checks the lines. UrlMapping
 * redirects LIST_URL to the query API.
 */
package kd.scmc.msmob.mvccore;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.scmc.msmob.mvccore.label.ILabelInterface;
import kd.scmc.msmob.mvccore.label.MobileLabel;
import kd.sdk.mpscmm.msmob.expoint.IMobOpenApiUrlMapping;

/**
 * An app's mobile pages over its order's open APIs, built on mvccore as such an app builds them:
 * list ({@code mvtest_orderlist_m}), detail ({@code mvtest_order_m}) and entry page
 * ({@code mvtest_orderline_m}), with their value classes, the save operation and the url mapping.
 */
public class OrderApp {
    /**
     * UrlMapping maps this url to the v2 query url.
     */
    static final String LIST_URL = "/v1/mvtest/order/list";
    static final String LOAD_URL = "/v2/mvtest/order/load";
    static final String SAVE_URL = "/v2/mvtest/order/save";

    public static class Order {
        /**
         * Marked ignored, yet the list's row-click listener reads order.id to open the detail, so
         * the value still arrives from the API.
         */
        @MobileElement(ignored = true)
        public Long id;
        public String billno;
        public String customer;
        /**
         * Fills the statuslabel control, styled by the Status constant matching the value.
         */
        @MobileElement("statuslabel")
        @MobileLabel(Status.class)
        public String status;
        @MobileElement("prioritylabel")
        @MobileLabel
        public String priority;
        public String remark;
        @MobileElement("notehtml")
        public String note;
        public Long[] files;
        /**
         * Named like the detail page's entry so each Line maps onto one of its rows.
         */
        public List<Line> entryentity;
    }

    public static class Line {
        @MobileElement(ignored = true)
        public Long id;
        public String material;
        public BigDecimal qty;
        public Long unit;
    }

    public enum Status implements ILabelInterface {
        /**
         * A has no color and passes nulls to getColorMap. B and C use one color each.
         */
        A(null), B("#FF9900"), C("#00AA00");

        private final String color;

        Status(String color) {
            this.color = color;
        }

        @Override
        public Map<String, Object> getCustomProperties() {
            // The same color serves text and border, which shows as equal fc and borc in the
            // tests.
            return StyleUtils.getColorMap(null, color, color);
        }
    }

    public static class ListPlugin extends AbstractFormPlugin implements IMobileApiSearch<Order>, IMobileApiPage {
        @Override
        public void registerListener(EventObject e) {
            MobileOpenApiPluginHelper.addMobileSearchTextListener(this);
            MobileOpenApiPluginHelper.addEntryPageListener(this);
            // A clicked row opens the detail page, passing the order's id as the id custom
            // parameter.
            MobileOpenApiPluginHelper.addRowClickListener(this, (Order order, MobileFormShowParameter p) -> {
                p.setFormId("mvtest_order_m");
                p.setCustomParam("id", order.id);
                return p;
            });
        }

        @Override
        public void afterCreateNewData(EventObject e) {
            MobileApiRendererUtils.renderListPage(this);
        }

        @Override
        public OpenApiDataSource<Order> getDatasourceConfig() {
            return new OpenApiDataSource<>(LIST_URL, Order.class);
        }

        @Override
        public MobileSearchParameter getApiSearchParameters(MobileSearchParameter parameters) {
            String text = getPageCache().get("search_text");
            // A missing or empty search sends null, under which all three orders are listed.
            // Otherwise *text* matches the number anywhere within billno.
            parameters.put("billno", text == null || text.isEmpty() ? null : "*" + text + "*");
            return parameters;
        }

        @Override
        public String getPcEntity() {
            return "mvtest_order";
        }
    }

    public static class DetailPlugin extends AbstractFormPlugin implements IMobileApiSearch<Order>, IMobileApiPage {
        @Override
        public void registerListener(EventObject e) {
            // Clicking a card row of entryentity opens that line in mvtest_orderline_m.
            MobileViewModelUtils.addEntryClickListenerForMultiComponent(this,
                    Collections.singletonMap("entryentity", "mvtest_orderline_m"), "card");
            // deleteline is the only control registered for click here.
            addClickListeners("deleteline");
            // The card's editline button opens the same line page as a row click.
            MobileViewModelUtils.addEntryToPageListener(this, "editline", (Order order, MobileFormShowParameter p) -> {
                p.setFormId("mvtest_orderline_m");
                return p;
            });
        }

        @Override
        public void afterCreateNewData(EventObject e) {
            MobileApiRendererUtils.renderSingDataPage(this);
            MobileApiRendererUtils.addDataModelChangeListener(this);
        }

        @Override
        public OpenApiDataSource<Order> getDatasourceConfig() {
            return new OpenApiDataSource<>(LOAD_URL, Order.class, true);
        }

        @Override
        public MobileSearchParameter getApiSearchParameters(MobileSearchParameter parameters) {
            // Passes on the id the detail was opened with, so the load API returns that one order.
            MobileOpenApiPluginHelper.addIdParameter(this, parameters);
            return parameters;
        }

        @Override
        public String getPcEntity() {
            return "mvtest_order";
        }

        @Override
        public void closedCallBack(ClosedCallBackEvent e) {
            // Refreshing on close is how an edit made on the line page reaches the detail's rows.
            MobileApiRendererUtils.refreshSingleDataPageOnClose(this, e);
        }

        @Override
        public void beforeDoOperation(BeforeDoOperationEventArgs args) {
            // SaveOp reads API_MAPPING_CLASS_NAME and API_PAGE_CACHE_KEY from the operation's
            // variables, which this call is expected to supply.
            MobileApiCRUDUtils.addOperationParameter(this, args);
        }

        @Override
        public void click(EventObject evt) {
            // Names the entry to delete from before asking. The confirm callback acts on the
            // user's answer later.
            getPageCache().put("API_DELETING_ENTRY_NAME", "entryentity");
            getView().showConfirm("删除当前明细？", MessageBoxOptions.YesNoCancel,
                    new ConfirmCallBackListener("deleteline", this));
        }

        /** The last line stays. */
        @Override
        public void beforeDeleteRow(BeforeDeleteRowEventArgs e) {
            // Cancels only when a single row remains, so the order never loses its last line.
            e.setCancel(getModel().getEntryRowCount("entryentity") == 1);
        }

        @Override
        public void confirmCallBack(MessageBoxClosedEvent e) {
            // The callback is given the view before it handles the answer.
            DeleteConfirmCallBack callBack = new DeleteConfirmCallBack();
            callBack.setView(getView());
            callBack.confirmCallBack(e);
        }
    }

    public static class LinePlugin extends AbstractFormPlugin implements IMobileApiEntryPage<Order, Line, Line> {
        @Override
        public void registerListener(EventObject e) {
            // Registers the controls that step to the previous and next line.
            MobileViewModelUtils.addPreviousAndNextListener(this, "previous", "next");
        }

        @Override
        public void afterCreateNewData(EventObject e) {
            MobileApiRendererUtils.renderEntryPage(this);
            MobileApiRendererUtils.addDataModelChangeListener(this);
        }
    }

    /** The detail page's save: the cached order goes to the save API. */
    public static class SaveOp extends AbstractOperationServicePlugIn {
        @Override
        public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
            // The class is loaded by name and the cached JSON is deserialized into it before being
            // sent to SAVE_URL.
            Class<?> type = MobileReflectionUtils.forName(getOption().getVariableValue("API_MAPPING_CLASS_NAME"));
            Object order = JsonUtils.deserialize(getOption().getVariableValue("API_PAGE_CACHE_KEY"), type);
            MobileApiCRUDUtils.callCRUDApi(order, SAVE_URL, true);
        }
    }

    /** The order's save refuses lines without a quantity. */
    public static class QtyValidator extends AbstractValidator {
        @Override
        public void validate() {
            for (ExtendedDataEntity order : getDataEntities()) {
                List<DynamicObject> lines = order.getDataEntity().getDynamicObjectCollection("entryentity");
                for (int i = 0; i < lines.size(); i++) {
                    // signum <= 0 refuses both zero and negative quantities. Messages count lines
                    // from 1, so row 0 is reported as 第1行.
                    if (lines.get(i).getBigDecimal("qty").signum() <= 0) {
                        addErrorMessage(order, "第" + (i + 1) + "行：数量必须大于0。");
                    }
                }
            }
        }
    }

    /** The list page was written for an older url of the query API. */
    public static class UrlMapping implements IMobOpenApiUrlMapping {
        @Override
        public Map<String, String> urlMapping() {
            // Calls made to the older list url are redirected to the v2 query url.
            return Collections.singletonMap(LIST_URL, "/v2/mvtest/order/query");
        }
    }
}
