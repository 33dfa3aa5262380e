/*
 * Request body for a prompt call. The client fills the organization, the input and optional prompt
 * variables, while the service fills the session id and prompt number itself. The service also
 * adds a domain entry to varParams and creates the map when it is null.
 */
package kd.scmc.msmob.webapi.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Map;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class PromptParams {
    @JsonIgnore
    private String chatSessionId;
    @JsonIgnore
    private String promptNumber;
    @ApiParam(value = "组织id", required= true, example = "100000")
    private String orgId;
    @ApiParam(value = "用户输入",required= true,example = "测试数据" )
    private String input;
    /**
     * May be null from the client. The service then creates a map and adds a "domain" entry when
     * that key is blank.
     */
    @ApiParam(value = "提示词变量",example = "100000")
    private Map<String, String> varParams;

    public String getPromptNumber() {
        return promptNumber;
    }

    public void setPromptNumber(String promptNumber) {
        this.promptNumber = promptNumber;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public Map<String, String> getVarParams() {
        return varParams;
    }

    public void setVarParams(Map<String, String> varParams) {
        this.varParams = varParams;
    }

    public String getChatSessionId() {
        return chatSessionId;
    }

    public void setChatSessionId(String chatSessionId) {
        this.chatSessionId = chatSessionId;
    }

    @Override
    public String toString() {
        return "PromptParams{" +
                "chatSessionId='" + chatSessionId + '\'' +
                ", promptNumber='" + promptNumber + '\'' +
                ", orgId='" + orgId + '\'' +
                ", input='" + input + '\'' +
                ", varParams=" + varParams +
                '}';
    }
}
