// Part of the stand-in of the outside AI service (cloud "ai", app "gai", service "GaiPromptService"),
// which cannot be had: written only from how this project calls it.
package kd.ai.gai;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * The AI prompt service, answering from its input. The question names a stored material
 * ({@code bd_material}, the longest name the input contains) → question type 2 (inventory query)
 * with the material's name as text; else it names a stored app ({@code bos_bizapp}, likewise) →
 * type 0 (mobile application) with the app's name followed by a marker {@code ########1########}
 * as real answers carry (the reply handlers remove them); otherwise type 1 (other) with a short
 * text. The exchange is
 * stored as the current user's chat: the session's {@code gai_chat_info} row (userid,
 * chatsessionid; made at its first message) and two {@code gai_chat_item} rows (chatinfoid, time
 * in epoch milliseconds, growing within a chat, type 1 for the user's question and 2 for the answer, content_tag = the
 * text). Registered in the host registry as {@code service ai gai GaiPromptService}.
 */
public class GaiPromptService {
    /** Type of a chat item the user sent. */
    public static final int USER_MESSAGE = 1;
    /** Type of a chat item the assistant answered. */
    public static final int ANSWER = 2;
    /** Text of an answer to a question that names no stored material. */
    public static final String OTHER_TEXT = "我只能查询物料的库存，请说出物料的名称。";

    /**
     * @return {@code {data: {reply: "<JSON text of {text, questionType}>"}, status: true,
     *         errMsg: null, errCode: null}}; for a prompt id that is not stored ({@code gai_prompt})
     *         status false with errMsg, no data, and nothing stored
     */
    public Map<String, Object> syncCallUseHistoryMsg(String sessionId, Long promptId, String input,
            Map<String, String> varParams) {
        Map<String, Object> result = new HashMap<>();
        result.put("errCode", null);
        if (promptId == null || !QueryServiceHelper.exists("gai_prompt", promptId)) {
            result.put("status", false);
            result.put("errMsg", "No prompt (gai_prompt) has the id " + promptId + ".");
            return result;
        }
        String question = input == null ? "" : input;
        String material = namedIn("bd_material", question);
        String app = material == null ? namedIn("bos_bizapp", question) : null;
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("text", material != null ? material : app != null ? app + "########1########" : OTHER_TEXT);
        reply.put("questionType", material != null ? 2 : app != null ? 0 : 1);
        store(sessionId, input, (String) reply.get("text"));

        Map<String, Object> data = new HashMap<>();
        data.put("reply", JSON.toJSONString(reply));
        result.put("data", data);
        result.put("status", true);
        result.put("errMsg", null);
        return result;
    }

    /** The longest name of a stored object of the entity that the input contains, else null. */
    private static String namedIn(String entity, String input) {
        String found = null;
        for (DynamicObject named : QueryServiceHelper.query(entity, "name", null)) {
            String name = named.getString("name");
            if (name != null && !name.isEmpty() && input.contains(name)
                    && (found == null || name.length() > found.length())) {
                found = name;
            }
        }
        return found;
    }

    private static void store(String sessionId, String question, String answer) {
        long userId = RequestContext.get().getCurrUserId();
        QFilter filter = new QFilter("userid", "=", userId).and("chatsessionid", "=", sessionId);
        DynamicObject info = BusinessDataServiceHelper.loadSingle("gai_chat_info", "id", filter.toArray());
        if (info == null) {
            info = BusinessDataServiceHelper.newDynamicObject("gai_chat_info");
            info.set("userid", userId);
            info.set("chatsessionid", sessionId);
            SaveServiceHelper.save(new DynamicObject[]{info});
        }
        // Times only grow within a chat, so the history pages by time without ties.
        List<DynamicObject> last = QueryServiceHelper.query("gai_chat_item", "time",
                new QFilter("chatinfoid", "=", info.getLong("id")).toArray(), "time desc", 1);
        long asked = Math.max(System.currentTimeMillis(), last.isEmpty() ? 0L : last.get(0).getLong("time") + 1);
        long answered = Math.max(System.currentTimeMillis(), asked + 1);
        SaveServiceHelper.save(new DynamicObject[]{
                item(info.getLong("id"), asked, USER_MESSAGE, question),
                item(info.getLong("id"), answered, ANSWER, answer)});
    }

    private static DynamicObject item(long chatInfoId, long time, int type, String text) {
        DynamicObject item = BusinessDataServiceHelper.newDynamicObject("gai_chat_item");
        item.set("chatinfoid", chatInfoId);
        item.set("time", time);
        item.set("type", type);
        item.set("content_tag", text);
        return item;
    }
}
