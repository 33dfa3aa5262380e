/*
 * Applies only the base-class marker stripping; processText is empty, so the reply is otherwise
 * passed on unchanged.
 */
package kd.scmc.msmob.webapi.business.reply.handler;

import kd.scmc.msmob.webapi.business.reply.AbstractReplyHandler;
import kd.scmc.msmob.webapi.vo.PromptParams;
import kd.scmc.msmob.webapi.vo.Reply;

public class MobileApplicationReplyHandler extends AbstractReplyHandler {
    @Override
    protected void processText(PromptParams prompt, Reply reply) {

    }
}
