package kd.scmc.msmob.webapi.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.scmc.msmob.webapi.enums.QuestionType;

/**
 * AI回复内容: the reply text and the question type that picks its handler (see QuestionType).
 * The AI writes it as JSON text, read by CustomReplyDeserializer.
 */
@ApiModel
@JsonIgnoreProperties(ignoreUnknown = true)
public class Reply implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiParam(value = "回复文本")
    private String text;
    /**
     * A reply that names no question type is treated as OTHER, the same as a reply that cannot be
     * parsed.
     */
    @ApiParam(value = "问题类型", example = "1")
    private Integer questionType = QuestionType.OTHER.getCode();

    /**
     * Starts with questionType set to OTHER's code, and text null.
     */
    public Reply() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getQuestionType() {
        return questionType;
    }

    /**
     * Passing null replaces the OTHER default, so getQuestionType can then return null.
     */
    public void setQuestionType(Integer questionType) {
        this.questionType = questionType;
    }

    @Override
    public String toString() {
        return "Reply{" +
                "text='" + text + '\'' +
                ", questionType=" + questionType +
                '}';
    }
}
