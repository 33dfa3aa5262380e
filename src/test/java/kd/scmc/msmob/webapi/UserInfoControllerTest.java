/*
 * Tests the user-info open APIs against stored users, orgs, partners, chat items and apps, using a
 * fresh controller for every call. Each test resets the data and stores org A01, which is used as
 * the login org. Users with basetype 100 take their granted orgs, while basetype 200 users take
 * their enabled business partners. The tests cover the initial user info, the paged and searched
 * org range, chat history paged back from the newest item, app entries by user type, and the
 * licence check.
 */
package kd.scmc.msmob.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.url.UrlService;
import kd.scmc.msmob.webapi.controller.UserInfoController;
import kd.scmc.msmob.webapi.pojo.AppEntry;
import kd.scmc.msmob.webapi.pojo.ChatMessage;
import kd.scmc.msmob.webapi.pojo.OrgInfo;
import kd.scmc.msmob.webapi.pojo.PageInfo;
import kd.scmc.msmob.webapi.vo.QueryOrgParam;

/** J2–J6: the user-info open APIs, each on a fresh controller as the host calls them. */
class UserInfoControllerTest {
    private long org;

    @BeforeEach
    void setUp() {
        WebApiFixture.reset();
        // A01 is never granted, so the employee's info below shows the granted A02 and not the
        // login org.
        org = WebApiFixture.org("A01", "总部");
    }

    @Test
    void initUserInfoOfAnEmployeeTakesAPermittedOrg() {
        long user = WebApiFixture.user("u1", 100);
        long permitted = WebApiFixture.org("A02", "华东一部");
        WebApiFixture.grant(user, permitted);
        WebApiFixture.login(user, org);

        Map<String, String> info = new UserInfoController().getInitUserInfo().getData();

        assertEquals(String.valueOf(permitted), info.get("orgId"));
        assertEquals("A02", info.get("orgNumber"));
        assertEquals("华东一部", info.get("orgName"));
        assertEquals(String.valueOf(user), info.get("userId"));
        assertEquals("user u1", info.get("userName"));
        assertEquals("100", info.get("userType"));
        // The avatar is the domain URL followed by the stored path /images/u1.png.
        assertEquals(UrlService.getDomainContextUrl() + "/images/u1.png", info.get("avatar"));
    }

    @Test
    void initUserInfoOfABusinessPartnerUserIsItsPartner() {
        long user = WebApiFixture.user("s1", 200);
        // Enabled, so login sets this partner as the context's business partner.
        long partner = WebApiFixture.partner(user, "S01", "供应商甲", true);
        WebApiFixture.login(user, org);

        Map<String, String> info = new UserInfoController().getInitUserInfo().getData();

        assertEquals(String.valueOf(partner), info.get("orgId"));
        assertEquals("S01", info.get("orgNumber"));
        assertEquals("供应商甲", info.get("orgName"));
        assertEquals("200", info.get("userType"));
    }

    @Test
    void orgRangeOfAnEmployeeIsItsPermittedOrgsPagedAndSearched() {
        long user = WebApiFixture.user("u1", 100);
        WebApiFixture.grant(user, WebApiFixture.org("B01", "华东一部"));
        WebApiFixture.grant(user, WebApiFixture.org("B02", "华东二部"));
        WebApiFixture.grant(user, WebApiFixture.org("B03", "华南"));
        // B04 is stored but not granted, so it is missing from every result even though its name
        // contains 华东.
        WebApiFixture.org("B04", "华东三部");
        WebApiFixture.login(user, org);

        // Page 2 of size 2 over three granted orgs holds only B03; the total stays 3, counted
        // before paging.
        PageInfo<OrgInfo> second = range(2, 2, null);
        assertEquals(3, second.getTotal());
        assertEquals(Arrays.asList("B03"), numbers(second));

        // "华东" matches B01 and B02; B03 is 华南 and B04 is not granted.
        PageInfo<OrgInfo> found = range(1, 10, "华东");
        assertEquals(2, found.getTotal());
        assertEquals(Arrays.asList("B01", "B02"), numbers(found));
    }

    @Test
    void orgRangeOfABusinessPartnerUserIsItsEnabledPartnersPagedAndSearched() {
        long user = WebApiFixture.user("s1", 200);
        WebApiFixture.partner(user, "S01", "供应商甲", true);
        WebApiFixture.partner(user, "S02", "供应商乙", true);
        WebApiFixture.partner(user, "S03", "供应商丙", true);
        // Disabled, so S04 is left out and the total is 3.
        WebApiFixture.partner(user, "S04", "供应商丁", false);
        // The public parameter is set before login; with it true, the range lists the user's
        // partners.
        WebApiFixture.save("bos_publicparameter", "number", "enable_switch_bizpartner", "value", "true");
        WebApiFixture.login(user, org);

        PageInfo<OrgInfo> second = range(2, 2, null);
        assertEquals(3, second.getTotal());
        assertEquals(Arrays.asList("S03"), numbers(second));
        // Only 供应商乙 contains "乙", so the total is 1.
        PageInfo<OrgInfo> found = range(1, 10, "乙");
        assertEquals(1, found.getTotal());
        assertEquals(Arrays.asList("S02"), numbers(found));
    }

    @Test
    void historyChatInfosPageBackFromTheNewest() {
        WebApiFixture.login(WebApiFixture.user("u1", 100), org);
        WebApiFixture.promptAndMaterial("螺丝");
        // Each question stores a user item and an answer item: 你好 gets the other-text answer and
        // 螺丝的库存 gets 螺丝, giving four items.
        WebApiFixture.ask(org, "你好");
        WebApiFixture.ask(org, "螺丝的库存");

        // Long.MAX_VALUE bounds nothing, so the newest three come first: answer 螺丝 (flag false),
        // question 螺丝的库存 (flag true), then the other-text answer.
        PageInfo<ChatMessage> first = page(Long.MAX_VALUE, 3);
        assertEquals(4, first.getTotal());
        assertEquals(Arrays.asList("螺丝", "螺丝的库存", "我只能查询物料的库存，请说出物料的名称。"),
                first.getItems().stream().map(ChatMessage::getContentTag).collect(Collectors.toList()));
        assertFalse(first.getItems().get(0).isFlag());
        assertTrue(first.getItems().get(1).isFlag());

        // The oldest time shown is the next bound; only 你好 comes back, so items at that time are
        // excluded.
        List<ChatMessage> rest = page(Long.parseLong(first.getItems().get(2).getTime()), 3).getItems();
        assertEquals(1, rest.size());
        assertEquals("你好", rest.get(0).getContentTag());
    }

    @Test
    void appEntriesFollowTheUserType() {
        WebApiFixture.save("bos_bizapp", "id", "APP-PM", "number", "mobpm", "name", "移动项目");
        WebApiFixture.save("bos_bizapp", "id", "APP-SP", "number", "mobsp", "name", "供应商门户");
        WebApiFixture.login(WebApiFixture.user("u1", 100), org);

        List<AppEntry> employee = new UserInfoController().getAppEntryInfos().getData();
        // The employee gets five entries, but only the first takes its name from a stored app; the
        // fourth is expected as 采购商城 with no such app stored, and the rest are empty.
        assertEquals(5, employee.size());
        assertEquals(UrlService.getDomainContextUrl() + "/mobile.html?form=mobpm_homepage_v4", employee.get(0).getUrl());
        assertEquals(UrlService.getMobileDomainContextUrl() + "/icons/mobile/shortcut_entrance/moblie_ydcg_40_40.png",
                employee.get(0).getImageUrl());
        assertEquals(Arrays.asList("移动项目", "", "", "采购商城", ""),
                employee.stream().map(AppEntry::getName).collect(Collectors.toList()));

        WebApiFixture.login(WebApiFixture.user("s1", 200), org);
        // A basetype 200 user gets a single entry, the app stored as mobsp.
        List<AppEntry> partner = new UserInfoController().getAppEntryInfos().getData();
        assertEquals(1, partner.size());
        assertEquals("供应商门户", partner.get(0).getName());
    }

    @Test
    void licenceVerificationAlwaysPasses() {
        // No licence data is stored, yet the result has hasLicense true and an empty message.
        Map<String, Object> data = new UserInfoController().verificationLicense().getData();
        assertEquals(true, data.get("hasLicense"));
        assertEquals("", data.get("message"));
    }

    private static PageInfo<OrgInfo> range(int pageNum, int pageSize, String searchText) {
        QueryOrgParam param = new QueryOrgParam();
        param.setPageNum(pageNum);
        param.setPageSize(pageSize);
        param.setSearchText(searchText);
        // The page data is read as PageInfo<OrgInfo>, which needs an unchecked cast.
        @SuppressWarnings("unchecked")
        PageInfo<OrgInfo> page = new UserInfoController().getOrgRange(param).getData();
        return page;
    }

    @SuppressWarnings("unchecked")
    private static PageInfo<ChatMessage> page(long latestTimeStamp, int pageSize) {
        return new UserInfoController().getHistoryChatInfos(latestTimeStamp, pageSize).getData();
    }

    private static List<String> numbers(PageInfo<OrgInfo> page) {
        // Org numbers in page order, for comparing against the expected list.
        return page.getItems().stream().map(OrgInfo::getOrgNumber).collect(Collectors.toList());
    }
}
