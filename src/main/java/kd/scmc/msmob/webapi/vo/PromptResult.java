/*
 * Holds the AI prompt service's answer: a status, an error message and code, and a data part that
 * carries the reply. Jackson fills it, and since unknown properties are ignored, extra keys in the
 * answer do not make reading fail. The reply itself is read further by PromptResultData.
 */
package kd.scmc.msmob.webapi.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * AI提示服务的返回结果, converted from the map the service returns (keys data, status, errMsg,
 * errCode); other keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromptResult implements Serializable {

    /**
     * Fixed so that serialized results stay readable as long as the fields change compatibly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stays null when the answer has no data key, so a caller reads it only after checking the
     * status.
     */
    private PromptResultData data;
    /**
     * Whether the call succeeded; errMsg and errCode explain a failure.
     */
    private boolean status;
    private String errMsg;
    private String errCode;

    public PromptResult() {
    }

    public PromptResultData getData() {
        return data;
    }

    public void setData(PromptResultData data) {
        this.data = data;
    }

    /**
     * Jackson also accepts a getX name for a boolean, so this getter still maps to the status
     * property.
     */
    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    @Override
    public String toString() {
        // data is printed through its own toString, and the two error texts are quoted.
        return "PromptResult{" +
                "data=" + data +
                ", status=" + status +
                ", errMsg='" + errMsg + '\'' +
                ", errCode='" + errCode + '\'' +
                '}';
    }
}
