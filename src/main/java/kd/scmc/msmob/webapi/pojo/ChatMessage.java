/*
 * Holds one message of a chat history for the open API: an id, a time stamp kept as text, a type
 * flag and the content. Instances are either built empty and filled through setters, or built in
 * one call with the four-argument constructor. No field is checked or converted on the way in.
 */
package kd.scmc.msmob.webapi.pojo;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

/**
 * 历史聊天消息: one gai_chat_item row.
 */
@ApiModel
public class ChatMessage implements Serializable {

    /**
     * Fixed so that serialized messages stay readable as long as the fields change compatibly.
     */
    private static final long serialVersionUID = 1L;

    @ApiParam(value = "消息id")
    private String id;
    /**
     * The item's time stamp as text; it is also the key for paging back through the history.
     */
    @ApiParam(value = "消息时间戳")
    private String time;
    /**
     * True when the chat item's type is 1.
     */
    @ApiParam(value = "消息类型标识")
    private boolean flag;
    @ApiParam(value = "消息内容")
    private String contentTag;

    /**
     * Leaves the text fields null and flag false until the setters are called.
     */
    public ChatMessage() {
    }

    /**
     * All four values are stored unchanged; time is not parsed, so it stays exactly the text the
     * caller passed.
     */
    public ChatMessage(String id, String time, boolean flag, String contentTag) {
        this.id = id;
        this.time = time;
        this.flag = flag;
        this.contentTag = contentTag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getContentTag() {
        return contentTag;
    }

    public void setContentTag(String contentTag) {
        this.contentTag = contentTag;
    }

    @Override
    public String toString() {
        // flag is printed bare, while the text fields are quoted, so a null id, time or content
        // shows as 'null'.
        return "ChatMessage{" +
                "id='" + id + '\'' +
                ", time='" + time + '\'' +
                ", flag=" + flag +
                ", contentTag='" + contentTag + '\'' +
                '}';
    }
}
