/*
 * Wraps the reply part of the AI service's answer. Jackson skips unknown keys and hands the reply
 * value to CustomReplyDeserializer instead of mapping it field by field.
 */
package kd.scmc.msmob.webapi.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.scmc.msmob.webapi.deserializer.CustomReplyDeserializer;

/**
 * AI提示结果数据. The AI service answers the reply as a JSON string, which
 * CustomReplyDeserializer turns into a Reply.
 */
@ApiModel
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromptResultData implements Serializable {

    /**
     * Fixed so that serialized data stays readable as long as the field changes compatibly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Jackson's default mapping expects an object here, not a string, so the custom deserializer
     * is what lets a string reply become a Reply.
     */
    @ApiParam(value = "AI回复")
    @JsonDeserialize(using = CustomReplyDeserializer.class)
    private Reply reply;

    /**
     * Leaves reply null when the answer carries no reply key.
     */
    public PromptResultData() {
    }

    public Reply getReply() {
        return reply;
    }

    public void setReply(Reply reply) {
        this.reply = reply;
    }

    @Override
    public String toString() {
        // Prints the reply through Reply's own toString.
        return "PromptResultData{" +
                "reply=" + reply +
                '}';
    }
}
