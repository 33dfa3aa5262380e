/*
 * Contract for turning a mobile user's prompt request into the assistant's prompt result.
 */
package kd.scmc.msmob.webapi.service;

import kd.scmc.msmob.webapi.vo.PromptParams;
import kd.scmc.msmob.webapi.vo.PromptResult;

/**
 * @Description : 移动端提示词处理
 */
public interface IPromptService {
    PromptResult getPromptResult(PromptParams promptParams);
}
