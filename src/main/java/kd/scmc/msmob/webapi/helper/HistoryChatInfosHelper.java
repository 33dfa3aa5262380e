/*
 * Reads the chat history of the current user's chat session, one page at a time. getChatInfoId
 * resolves the session's gai_chat_info id. The caller then passes that id to getChatMessages,
 * which fetches items older than a time cursor, and to getHistoryMessageTotal, which counts the
 * items.
 */
package kd.scmc.msmob.webapi.helper;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithDistinctable;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.msmob.webapi.pojo.ChatMessage;

import org.apache.commons.collections.CollectionUtils;

/**
 * 聊天历史消息查询帮助类
 */
public class HistoryChatInfosHelper {


    public static List<ChatMessage> getChatMessages(long lastTimeStamp, int pageSize, long chatInfoId) {
        QFilter qFilter=new QFilter("chatinfoid","=",chatInfoId);
        // The cursor is exclusive: passing the time of the oldest message shown returns only older
        // items, newest first, and no more than pageSize of them.
        qFilter.and("time","<",lastTimeStamp);//小于
        DynamicObjectCollection gaiChatItem = QueryServiceHelper.query("gai_chat_item", "id,time,content_tag,type", qFilter.toArray(),  "time desc", pageSize);
        return gaiChatItem.stream().map(item -> new ChatMessage(item.getString("id"),item.getString("time"),
                item.getInt("type")==1,item.getString("content_tag"))).collect(Collectors.toList());
    }

    public static long getChatInfoId() {
        long currUserId = RequestContext.get().getCurrUserId();
        // Creates and stores a new session id for the user when none exists yet.
        String chatSessionId = MobileChatParamsHelper.getChatSessionId();//获得ChatSessionId字段，并从gai_chat_info表中查询得到chatInfoId
        //再通过chatSessionId和useId到gai_chat_info中查询得到chatInfo的id
        QFilter qFilter=new QFilter("userid","=",currUserId);
        qFilter.and("chatsessionid","=",chatSessionId);
    List<Object> chatInfoIds = QueryServiceHelper.queryPrimaryKeys("gai_chat_info", qFilter.toArray(), null, 1);
    // Returns 0 when the user has no chat info for this session.
    return CollectionUtils.isEmpty(chatInfoIds) ? 0 : Long.parseLong(chatInfoIds.get(0).toString());
    }

    public static int getHistoryMessageTotal(long chatInfoId) {
        ORM orm = ORM.create();
        QFilter qFilter=new QFilter("chatinfoid","=",chatInfoId);
       return orm.count(RequestContext.get().getTraceId(),"gai_chat_item",
                "chatinfoid,type,time",qFilter.toArray(), WithDistinctable.get());
    }
}
