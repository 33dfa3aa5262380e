/*
 * Drives the app home page through the test Client and checks what the client was told to render.
 * Each test starts from an empty store with three orgs and one user who is linked to HQ and BR
 * only. shown reads the last addControls action to list the rebuilt controls under a path of
 * container keys, and org reads the page's current org id. The first test follows org fallback,
 * the F7 range, menu and card permissions, the settings round trip and the "more" page. The second
 * covers the share command and chart polling, and the third the refusals when there is no login
 * org or no permitted org.
 */
package kd.scmc.msmob.plugin.tpl.basetpl.home;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.store.DataStore;
import kd.bos.exception.KDBizException;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.mvc.driver.Client;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scmc.msmob.pojo.Card;
import kd.scmc.msmob.pojo.CardData;

/**
 * J25: an app's home page on AbstractMobAppHomeBaseTplPlugin (mobtest_apphome) with its "more"
 * page on AbstractMobMoreViewTplPlugin (mobtest_apphomemore); the user may see HQ and BR, not XX.
 */
class AppHomeTest {
    private static final String HOME = "mobtest_apphome";
    private long hq;
    private long br;
    private long xx;
    private long user;

    @BeforeEach
    void orgsAndUser() {
        DataStore.clear();
        // Only HQ carries STOCK_FUNCTION among its org functions, so it is the only org where the
        // stock card can pass its permission check.
        hq = save("bos_org", "number", "HQ", "name", "总部", "orgfunctions", "01," + TestAppHomePlugin.STOCK_FUNCTION);
        br = save("bos_org", "number", "BR", "name", "分部");
        xx = save("bos_org", "number", "XX", "name", "外部");
        user = save("bos_user", "number", "u1", "name", "u1");
        // XX gets no perm_userorg row, so it stays outside the user's org range even though it
        // exists.
        save("perm_userorg", "user", user, "org", hq);
        save("perm_userorg", "user", user, "org", br);
    }

    /**
     * fieldValues must hold alternating field names and values; the object is saved at once and
     * its generated primary key is returned as a long.
     */
    private static long save(String entity, Object... fieldValues) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fieldValues.length; i += 2) {
            obj.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{obj});
        return (Long) obj.getPkValue();
    }

    /** The keys the client shows under overallflex after the last rebuild, down the given path. */
    @SuppressWarnings("unchecked")
    private static List<Object> shown(FormView home, String... path) {
        // The loop keeps the last addControls action, so the newest rebuild wins; items stays null
        // if none was sent, and the steps below then throw NullPointerException.
        List<Map<String, Object>> items = null;
        for (Object[] action : home.getClientViewProxy().getActions()) {
            if ("addControls".equals(action[0])) {
                items = (List<Map<String, Object>>) ((Map<String, Object>) action[1]).get("items");
            }
        }
        for (String key : path) {
            // Each key descends into the first child with that key; a missing key makes
            // findFirst().get() throw NoSuchElementException.
            items = (List<Map<String, Object>>) items.stream().filter(c -> key.equals(c.get("key"))).findFirst().get().get("items");
        }
        return items.stream().map(c -> c.get("key")).collect(Collectors.toList());
    }

    private static long org(FormView view) {
        return ((DynamicObject) view.getModel().getValue("org")).getLong("id");
    }

    @Test
    void homePageFollowsTheOrgAndTheUsersCards() {
        // Both the login org and the orgId param are XX, which the user may not see, yet the page
        // is expected to fall back to HQ, the first permitted org.
        Client client = new Client(user, xx);
        FormView home = client.openForm(HOME, null, Collections.singletonMap("orgId", xx));
        assertEquals(hq, org(home));
        assertEquals(asList("menupanel", "cardpanel"), shown(home));
        assertEquals(asList("menu_in", "menu_out"), shown(home, "menupanel", "mblockmenuap"));
        assertEquals(asList("card_todo", "card_stock"), shown(home, "cardpanel", "cardflex"));

        // The org F7 is limited to exactly the permitted orgs, in the order HQ then BR, so picking
        // XX is refused and picking BR is accepted.
        assertEquals(asList(hq, br), client.openF7(home, "org", -1).getCustomParam("range"));
        assertFalse(client.pickF7(home, "org", xx));
        assertTrue(client.pickF7(home, "org", br));
        // At BR, menu_out drops out because the menu region permits it only at the org numbered
        // HQ, and card_stock drops out because BR lacks the stock function.
        assertEquals(asList("menu_in"), shown(home, "menupanel", "mblockmenuap"));
        assertEquals(asList("card_todo"), shown(home, "cardpanel", "cardflex"));

        // menu_count is not on the menu yet, but the click still reaches TestAppHomePlugin.click,
        // which echoes any menu_ key as a message.
        client.click(home, "menu_count");
        assertEquals("menu_count", home.getMessages().get(0));

        // the settings page gets the cards, the user puts the panel first and a "more" item on the menu
        client.click(home, "settingvector");
        // The settings page is the first form shown and receives the current org BR and the home
        // form key as custom params.
        FormView setting = home.getShownForms().get(0);
        assertEquals("msmob_home_page_setting", setting.getFormId());
        assertEquals((Object) br, setting.getFormShowParameter().getCustomParam("orgId"));
        assertEquals(HOME, setting.getFormShowParameter().getCustomParam("billKey"));
        CustomControl userSetting = setting.getControl("usersetting");
        CardData cards = JSON.toJavaObject((JSON) ((Map<?, ?>) userSetting.getData()).get("cardData"), CardData.class);
        Card menu = cards.getSelectedCards().get(0);
        assertEquals(asList("mblockmenuap", "常用应用", "menu_in", "menu_count"), asList(menu.getId(), menu.getTitle(),
                menu.getSelectedCardEntries().get(0).getId(), menu.getNotSelectedCardEntries().get(0).getId()));
        assertEquals("数据看板", cards.getSelectedCards().get(1).getTitle());
        // Moves menu_count from the unselected entries to the front of the selected ones and moves
        // the menu card to the end of the card order; saving closes the page and rebuilds home in
        // that order.
        menu.getSelectedCardEntries().add(0, menu.getNotSelectedCardEntries().remove(0));
        cards.getSelectedCards().add(cards.getSelectedCards().remove(0));
        client.customEvent(setting, "usersetting", "save", JSON.toJSONString(cards));
        assertTrue(setting.isClosed());
        assertEquals(asList("cardpanel", "menupanel"), shown(home));
        assertEquals(asList("menu_count", "menu_in"), shown(home, "menupanel", "mblockmenuap"));

        // At HQ the default order returns, so the order saved from BR is expected to apply at that
        // org only.
        client.setValue(home, "org", hq);
        assertEquals(asList("menupanel", "cardpanel"), shown(home));

        // The "more" page opens as the second shown form at the home page's org HQ, and shows no
        // tip because HQ is among the user's orgs.
        client.click(home, "commonappmore");
        FormView more = home.getShownForms().get(1);
        assertEquals(TestAppHomePlugin.MORE, more.getFormId());
        assertEquals(hq, org(more));
        assertTrue(more.getTipNotifications().isEmpty());
    }

    @Test
    void homePageSharesItselfAndPollsItsChart() {
        Client client = new Client(user, br);
        FormView home = client.openForm(HOME);
        assertEquals(br, org(home));
        // A callAppMethod event whose callBackId is shareCallBack makes the page send one client
        // command that calls the app API with a mobile URL of this form.
        client.customEvent(home, HOME, "callAppMethod", "{\"callBackId\":\"shareCallBack\"}");
        String command = JSON.toJSONString(home.getClientCommands().get(0));
        assertTrue(command.contains("callAPPApi") && command.contains("/mobile.html?form=mobtest_apphome"), command);

        // With no chartdata in the page cache, a chart callback only schedules another one; once
        // data is cached, the next callback updates the chart view.
        client.clientCallBack(home, "chart");
        assertEquals(asList("chart"), home.getClientCallBacks());
        home.getPageCache().put("chartdata", "[1,2]");
        client.clientCallBack(home, "chart");
        assertTrue(home.getUpdatedViews().contains("chart"));
        home.getPageCache().remove("chartdata");
        // With the cache emptied, 61 more callbacks end with 61 recorded callbacks in all and the
        // timeout tip, so polling gives up after a bounded number of tries.
        for (int i = 0; i <= 60; i++) {
            client.clientCallBack(home, "chart");
        }
        assertEquals(61, home.getClientCallBacks().size());
        assertEquals("图表加载超时，请刷新页面重试。", home.getTipNotifications().get(0));
    }

    @Test
    void homePageNeedsALoginOrgAndAPermittedOne() {
        // Login org 0 is refused outright; user + 1 has no perm_userorg rows, so it is refused for
        // having no org at all.
        KDBizException noOrg = assertThrows(KDBizException.class, () -> new Client(user, 0L).openForm(HOME));
        assertEquals("用户登录组织为空。", noOrg.getMessage());
        KDBizException none = assertThrows(KDBizException.class, () -> new Client(user + 1, hq).openForm(HOME));
        assertEquals("当前用户没有任何组织权限，请授权。", none.getMessage());

        // Opened on its own rather than from the home page, the "more" page shows its
        // no-permission tip even at HQ.
        FormView more = new Client(user, hq).openForm(TestAppHomePlugin.MORE);
        assertEquals("您当前没有此菜单权限，请联系管理员授权", more.getTipNotifications().get(0));
    }
}
