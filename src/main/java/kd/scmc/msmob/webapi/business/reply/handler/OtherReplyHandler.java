/*
 * Handles other reply types with the base-class marker stripping alone, since processText leaves
 * the reply untouched.
 */
package kd.scmc.msmob.webapi.business.reply.handler;

import kd.scmc.msmob.webapi.business.reply.AbstractReplyHandler;
import kd.scmc.msmob.webapi.vo.PromptParams;
import kd.scmc.msmob.webapi.vo.Reply;

/**
 * @desc 其他回复类型处理
 */
public class OtherReplyHandler extends AbstractReplyHandler {
    @Override
    protected void processText(PromptParams prompt, Reply reply) {

    }
}
