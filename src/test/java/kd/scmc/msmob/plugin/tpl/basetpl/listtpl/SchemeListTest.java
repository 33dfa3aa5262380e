/*
 * Exercises the frequent and full scheme list pages against stored msmob_scheme rows. Each test
 * starts from an empty store and saves five schemes of user 7, plus one of another type and one of
 * user 8, so only S1 to S5 should list. open passes the scheme type, the current scheme id and the
 * caller's filter page. column reads one field down the card entry, and recent loads the rows
 * holding the last picked scheme. The tests cover ordering, the four-row limit of the frequent
 * list, the current-scheme mark, deleting, and how a pick refreshes the recent scheme.
 */
package kd.scmc.msmob.plugin.tpl.basetpl.listtpl;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.store.DataStore;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.mvc.driver.Client;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scmc.msmob.business.helper.SchemeOpHelper;
import kd.scmc.msmob.common.enums.SchemeEnum;

/**
 * J26: the user's query schemes of a type on the frequent list (frequently_scheme_list) and the
 * full list (msmob_scheme_list), read through their preset data-source configs.
 */
class SchemeListTest {
    private static final String TYPE = "mobtest_invquery";
    private static final String FILTER_PAGE = "mobtest_reportfilter";
    private Client client;
    private final List<Long> schemes = new ArrayList<>();

    /** Five schemes of the user's (S1 the latest used), one of another type and one of another user. */
    @BeforeEach
    void fiveSchemes() {
        DataStore.clear();
        // The client's user becomes the scheme owner, which is why the client is switched to user
        // 8 for X1 and then back to user 7.
        client = new Client(7L, 1L);
        for (int i = 1; i <= 5; i++) {
            // minute is 100 - i, so S1 is stamped at 99 minutes and S5 at 95; S1 is the latest
            // used and lists first.
            schemes.add(scheme(TYPE, "S" + i, 100 - i));
        }
        scheme("mobtest_other", "O1", 200);
        client = new Client(8L, 1L);
        scheme(TYPE, "X1", 300);
        client = new Client(7L, 1L);
    }

    private static long scheme(String type, String name, int minute) {
        // The time is minute * 60000 milliseconds; the content is a JSON object whose q is the
        // name, and the description is "about " plus the name.
        DynamicObject scheme = SchemeOpHelper.getSchemeDyObj(type, name, new Date(minute * 60000L), false,
                "{\"q\":\"" + name + "\"}", "about " + name);
        SaveServiceHelper.save(new DynamicObject[]{scheme});
        return (Long) scheme.getPkValue();
    }

    private FormView open(String formKey, Object schemeId, String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("schemetype", type);
        params.put("schemeId", schemeId);
        params.put("formKey", FILTER_PAGE);
        return client.openForm(formKey, null, params);
    }

    private static List<Object> column(FormView view, String key) {
        List<Object> values = new ArrayList<>();
        // Reads every row of entryentity as the model holds it, in display order.
        for (int i = 0; i < view.getModel().getEntryRowCount("entryentity"); i++) {
            values.add(view.getModel().getValue(key, i));
        }
        return values;
    }

    private static DynamicObject[] recent() {
        return BusinessDataServiceHelper.load("msmob_scheme", "content_tag,description,default", new QFilter[]{
                new QFilter("schemename", "=", SchemeEnum.RECENT_SCHEME_NAME.getName())});
    }

    @Test
    void frequentListPicksASchemeAndKeepsTheRecentOne() {
        FormView list = open("frequently_scheme_list", schemes.get(1), TYPE);
        // The frequent list shows only four of the five schemes, latest first, under the field key
        // shcemename as the form spells it.
        assertEquals(asList("S1", "S2", "S3", "S4"), column(list, "shcemename"));
        assertEquals("about S1", list.getModel().getValue("description", 0));
        CardEntry cards = list.getControl("entryentity");
        // Row 1 is S2, the scheme passed in as current, so its vectorap mark keeps its default
        // visibility (null) while the other rows are set to FALSE.
        assertNull(cards.getChildVisible(1, "vectorap"));
        assertEquals(Boolean.FALSE, cards.getChildVisible(0, "vectorap"));

        // moreflex opens the full list with the same scheme id and type.
        client.click(list, "moreflex");
        FormView more = list.getShownForms().get(0);
        assertEquals("msmob_scheme_list", more.getFormId());
        assertEquals(schemes.get(1), more.getFormShowParameter().getCustomParam("schemeId"));
        assertEquals(TYPE, more.getFormShowParameter().getCustomParam("schemetype"));

        // Picking row 3 (S4) returns its id, closes the list and copies S4's content and
        // description into the single recent scheme.
        client.clickRow(list, "entryentity", 3);
        assertEquals(schemes.get(3), list.getReturnData());
        assertTrue(list.isClosed());
        DynamicObject[] recent = recent();
        assertEquals(1, recent.length);
        assertEquals("{\"q\":\"S4\"}", recent[0].getString("content_tag"));
        assertEquals("about S4", recent[0].getString("description"));

        // the recent scheme comes first; picking it does not copy it again, picking S4 comes next
        FormView again = open("frequently_scheme_list", null, TYPE);
        // The recent scheme now leads, and S4 moves ahead of S1 because picking it refreshed its
        // time; the list still holds four rows.
        assertEquals(asList(SchemeEnum.RECENT_SCHEME_NAME.getName(), "S4", "S1", "S2"), column(again, "shcemename"));
        // Picking the recent scheme returns its own id and does not add a second recent row; its
        // content stays S4's.
        client.clickRow(again, "entryentity", 0);
        assertEquals(recent[0].getPkValue(), again.getReturnData());
        assertEquals(1, recent().length);
        assertEquals("{\"q\":\"S4\"}", recent()[0].getString("content_tag"));
    }

    @Test
    void fullListDeletesAndOpensTheCallersPage() {
        // saveRecentScheme stores the recent row directly, so the full list shows it first and
        // then all five schemes.
        SchemeOpHelper.saveRecentScheme(TYPE, "{\"q\":\"S5\"}", "about S5");
        FormView list = open("msmob_scheme_list", schemes.get(2), TYPE);
        assertEquals(asList(SchemeEnum.RECENT_SCHEME_NAME.getName(), "S1", "S2", "S3", "S4", "S5"),
                column(list, "scheme_name"));
        CardEntry cards = list.getControl("entryentity");
        // The recent row's delete button is hidden, while the other rows keep the default
        // visibility.
        assertEquals(Boolean.FALSE, cards.getChildVisible(0, "delete"));
        assertNull(cards.getChildVisible(1, "delete"));
        // Row 3 is S3, the passed id schemes.get(2), so only its mark keeps the default
        // visibility.
        assertNull(cards.getChildVisible(3, "vectorap"));
        assertEquals(Boolean.FALSE, cards.getChildVisible(4, "vectorap"));

        // Deleting row 2 (S2, which is schemes.get(1)) removes both the row and the stored scheme
        // and shows a success notice.
        client.click(list, "delete", 2);
        assertEquals(asList(SchemeEnum.RECENT_SCHEME_NAME.getName(), "S1", "S3", "S4", "S5"), column(list, "scheme_name"));
        assertFalse(QueryServiceHelper.exists("msmob_scheme", schemes.get(1)));
        assertEquals("方案删除成功。", list.getSuccessNotifications().get(0));

        // After the delete, row 2 is S3; picking it opens the caller's filter page with S3's id,
        // closes the list and copies S3 into the recent scheme.
        client.clickRow(list, "entryentity", 2);
        FormView filter = list.getShownForms().get(0);
        assertEquals(FILTER_PAGE, filter.getFormId());
        assertEquals(schemes.get(2), filter.getFormShowParameter().getCustomParam("schemeId"));
        assertTrue(list.isClosed());
        assertEquals("about S3", recent()[0].getString("description"));
    }

    @Test
    void aListWithoutSchemeTypeShowsATip() {
        // Without a scheme type the list shows a tip and loads no rows.
        FormView list = open("frequently_scheme_list", null, null);
        assertEquals("方案类型为空，请配置方案类型。", list.getTipNotifications().get(0));
        assertEquals(0, list.getModel().getEntryRowCount("entryentity"));
    }
}
