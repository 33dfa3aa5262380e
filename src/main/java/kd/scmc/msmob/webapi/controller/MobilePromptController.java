/*
 * Exposes a POST endpoint that passes the prompt parameters to a PromptServiceImpl and copies its
 * result into the platform's API response.
 */
package kd.scmc.msmob.webapi.controller;

import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.scmc.msmob.webapi.service.imp.PromptServiceImpl;
import kd.scmc.msmob.webapi.vo.PromptParams;
import kd.scmc.msmob.webapi.vo.PromptResult;
import kd.scmc.msmob.webapi.vo.PromptResultData;

@ApiController(value = "msmob", desc = "gpt提示词调用接口")
@ApiMapping(value = "gpt")
public class MobilePromptController {

    @ApiPostMapping("getPromptResult")
    public CustomApiResult<PromptResultData> getPromptResult(@ApiRequestBody("获取组织参数") PromptParams promptParams) {
        // Each request builds its own service instance.
        PromptServiceImpl promptService = new PromptServiceImpl();
        PromptResult result = promptService.getPromptResult(promptParams);
        CustomApiResult<PromptResultData> customApiResult = new CustomApiResult<>();
        // The service result's data, status, error message and error code are copied field by
        // field, with the error message becoming the response message.
        PromptResultData data = result.getData();
        customApiResult.setData(data);
        customApiResult.setStatus(result.getStatus());
        customApiResult.setMessage(result.getErrMsg());
        customApiResult.setErrorCode(result.getErrCode());
        return customApiResult;
    }
}
