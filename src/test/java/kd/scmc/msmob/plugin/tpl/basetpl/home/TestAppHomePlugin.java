/*
 * Configures the home template for the tests. The permission, to-do card and perm item hooks are
 * left empty, the agenda hook seeds the chart polling counter and latency in the page cache, and
 * the chart reads its data from that same cache. getHomePageBuilder wires three regions to one
 * builder. The menu region's only rule hides menu_out unless the current org is numbered HQ, and
 * the card region asks CheckPermissionCalculator, with the org id, about the two cards. The parent
 * region over overallflex holds them both.
 */
package kd.scmc.msmob.plugin.tpl.basetpl.home;

import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Control;
import kd.scmc.msmob.common.design.homepage.CheckPermissionCalculator;
import kd.scmc.msmob.common.design.homepage.handle.HomePageBuilder;
import kd.scmc.msmob.common.design.homepage.region.CheckPermissionMultipleRegion;
import kd.scmc.msmob.common.design.homepage.region.HomePageParentRegion;
import kd.scmc.msmob.common.design.homepage.region.MenuRegion;
import kd.scmc.msmob.pojo.ControlPermInfo;
import kd.sdk.mpscmm.msmob.expoint.IMobHomePageCustomDataPlugin;

/**
 * Another app's home page: a block menu (more items on mobtest_apphomemore) whose "out" item is
 * permitted only at the org numbered HQ, and a card panel whose stock card needs an org with the
 * function STOCK_FUNCTION; its chart data is
 * what the page cache holds under "chartdata".
 */
public class TestAppHomePlugin extends AbstractMobAppHomeBaseTplPlugin {
    static final String MORE = "mobtest_apphomemore";
    static final String STOCK_FUNCTION = "05";

    /** Another app's extension of its own home page. */
    public static class OtherApp implements IMobHomePageCustomDataPlugin {
        @Override
        public String getAppId() {
            return "otherapp";
        }
    }

    @Override
    public void initEntityPermItem() {
    }

    @Override
    public void setToDoBusinessCard(Long param) {
    }

    @Override
    public void setAgEndBusinessDate() {
        // Both values go in as strings because the page cache holds text: the counter starts at 1
        // and the latency at 500.
        getPageCache().put("counter", "1");
        getPageCache().put("latencyTime", "500");
    }

    @Override
    public Map<String, Boolean> checkPermission(Long orgId) {
        return Collections.emptyMap();
    }

    @Override
    public String getShowBillKey() {
        return MORE;
    }

    @Override
    public Object getChartData() {
        return getPageCache().get("chartdata");
    }

    @Override
    public void buildHomePageChart() {
        getView().updateView("chart");
    }

    @Override
    public void click(EventObject evt) {
        // super.click runs first so that template controls such as the settings and "more" items
        // keep working; the echo is only added for keys starting with menu_.
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();
        if (key.startsWith("menu_")) {
            getView().showMessage(key);
        }
    }

    private boolean atHeadquarters() {
        DynamicObject org = (DynamicObject) getModel().getValue("org");
        // A null org counts as not HQ, so menu_out stays hidden until an org is set.
        return org != null && "HQ".equals(org.getString("number"));
    }

    @Override
    protected HomePageBuilder getHomePageBuilder() {
        HomePageBuilder builder = new HomePageBuilder(getView()) {
        };
        String home = getView().getEntityId();
        builder.setRegions(Arrays.asList(new MenuRegion("mblockmenuap", "menupanel", home, MORE, getView()) {
            @Override
            public Map<String, Boolean> checkPermission() {
                return Collections.singletonMap("menu_out", atHeadquarters());
            }
        }, new CheckPermissionMultipleRegion("cardflex", "cardpanel", home, getView()) {
            @Override
            public Map<String, Boolean> checkPermission() {
                // Unlike the menu check, this one needs an org to be set; a null org value throws
                // NullPointerException here.
                Long orgId = ((DynamicObject) getModel().getValue("org")).getLong("id");
                // card_todo carries no function, while card_stock carries STOCK_FUNCTION, so in
                // the tests the stock card shows only at HQ, whose functions include it.
                return CheckPermissionCalculator.checkPermission(orgId, null, Arrays.asList(
                        new ControlPermInfo("card_todo", null, Collections.emptyList()),
                        new ControlPermInfo("card_stock", STOCK_FUNCTION, Collections.emptyList())));
            }
        }, new HomePageParentRegion("overallflex", home, MORE, builder, getView())));
        return builder;
    }
}
