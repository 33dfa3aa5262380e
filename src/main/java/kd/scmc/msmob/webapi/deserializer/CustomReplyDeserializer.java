/*
 * Turns a JSON value into a Reply in two passes: it reads the value as a tree and takes its text,
 * then parses that text again as Reply JSON with a new ObjectMapper. Any IOException yields a
 * fallback Reply of the OTHER question type that carries the raw text, so callers get no exception
 * from this method.
 */
package kd.scmc.msmob.webapi.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scmc.msmob.webapi.enums.QuestionType;
import kd.scmc.msmob.webapi.vo.Reply;

public class CustomReplyDeserializer extends JsonDeserializer<Reply> {
    private static final Log logger = LogFactory.getLog(CustomReplyDeserializer.class);

    @Override
    public Reply deserialize(JsonParser jsonParser, DeserializationContext ctxt) {
    	// Starts empty so the fallback still has text when reading the tree itself fails.
    	String text = "";
        try {
            JsonNode node = jsonParser.getCodec().readTree(jsonParser);
            text = node.asText();
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.readValue(text, Reply.class);
        } catch (IOException e) {
        	logger.info("解析失败，原始的文本为："+text);
        	Reply excptionReply=new Reply();//出现异常则转化为一般问题类型
        	excptionReply.setQuestionType(QuestionType.OTHER.getCode());
        	excptionReply.setText(text);
			return excptionReply;
        }
    }
}
