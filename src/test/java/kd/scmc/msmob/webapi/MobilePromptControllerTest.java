/*
 * Tests the prompt controller as the mobile client calls it through WebApiFixture.ask. Each test
 * resets the data, logs in user u1 at org O1, and stores the prompt parameter and the material 螺丝.
 * The cases are stock at the org, stock only at another org, and a question that names an app.
 */
package kd.scmc.msmob.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.db.store.SqlDataSet;
import kd.scmc.msmob.webapi.vo.Reply;

/** J1: the AI assistant's answer to a stock question, through the AI stand-in. */
class MobilePromptControllerTest {
    private long org;
    private long material;

    @BeforeEach
    void setUp() {
        WebApiFixture.reset();
        org = WebApiFixture.org("O1", "总部");
        WebApiFixture.login(WebApiFixture.user("u1", 100), org);
        material = WebApiFixture.promptAndMaterial("螺丝");
    }

    @Test
    void answersTheStockOfTheNamedMaterialAtTheOrg() {
        WebApiFixture.save("im_inv_realbalance", "org", org, "material", material, "baseunit", WebApiFixture.unit(),
                "baseqty", 10, "lockbaseqty", 2, "avbbaseqty", 8);

        // Open data sets are counted before and after the call, so a stock query the controller
        // leaves open fails the test.
        int open = SqlDataSet.openCount();
        Reply reply = WebApiFixture.ask(org, "螺丝还有多少库存？");

        assertEquals(open, SqlDataSet.openCount(), "the stock query is closed");
        assertEquals(2, reply.getQuestionType());
        // Parsed objects are compared, so key order does not matter; the quantities come back as
        // strings and the unit as its name.
        assertEquals(JSON.parseObject("{\"baseqty\":\"10\",\"lockbaseqty\":\"2\",\"avbbaseqty\":\"8\",\"baseunit\":\"个\"}"),
                JSON.parseObject(reply.getText()));
    }

    @Test
    void saysTheMaterialIsNotFoundWithoutStockAtTheOrg() {
        long otherOrg = WebApiFixture.org("O2", "分部");
        // The balance exists only at O2, so asking at O1 finds no stock row and the reply says the
        // material is not found.
        WebApiFixture.save("im_inv_realbalance", "org", otherOrg, "material", material, "baseqty", 5);

        Reply reply = WebApiFixture.ask(org, "螺丝还有多少库存？");

        assertEquals(2, reply.getQuestionType());
        assertEquals("找不到物料名为螺丝的物料。", reply.getText());
    }

    @Test
    void answersANamedAppWithoutTheSourceMarker() {
        WebApiFixture.save("bos_bizapp", "id", "APP-IM", "number", "mobim", "name", "移动库存");

        Reply reply = WebApiFixture.ask(org, "怎么打开移动库存？");

        assertEquals(0, reply.getQuestionType());
        // The AI reply for an app carries a marker after the name; only the name is expected, so
        // the controller's handling removes the marker.
        assertEquals("移动库存", reply.getText());
    }
}
