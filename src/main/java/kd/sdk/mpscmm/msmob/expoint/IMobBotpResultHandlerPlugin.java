package kd.sdk.mpscmm.msmob.expoint;

import kd.bos.entity.botp.runtime.ConvertOperationResult;

/**
 * 移动端下推结果处理扩展插件
 * Extension point name: this interface's full class name. Called when a push from a mobile page
 * fails, before the failure is raised to the user.
 */
public interface IMobBotpResultHandlerPlugin {

    /**
     * 下推失败时调用
     * @param convertOperationResult 下推结果
     */
    void onBotpFailed(ConvertOperationResult convertOperationResult);
}
