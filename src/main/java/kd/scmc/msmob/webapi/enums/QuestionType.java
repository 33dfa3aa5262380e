/*
 * Maps each numeric question code to the class of the handler for that kind of question.
 * getReplyHandler finds the constant whose code equals the given one, or uses OTHER when none
 * matches. It then builds a new handler by reflection on every call, so each handler class needs
 * an accessible no-argument constructor.
 */
package kd.scmc.msmob.webapi.enums;

import java.util.Arrays;

import kd.scmc.msmob.webapi.business.reply.AbstractReplyHandler;
import kd.scmc.msmob.webapi.business.reply.handler.InventoryQueryReplyHandler;
import kd.scmc.msmob.webapi.business.reply.handler.MobileApplicationReplyHandler;
import kd.scmc.msmob.webapi.business.reply.handler.OtherReplyHandler;

public enum QuestionType {
    MOBILE_APPLICATION(MobileApplicationReplyHandler.class, 0),
    OTHER(OtherReplyHandler.class, 1),
    INVENTORY_QUERY(InventoryQueryReplyHandler.class, 2);


    final Class<?> replyHandlerClass;

    public Class<?> getReplyHandlerClass() {
        return replyHandlerClass;
    }

    public Integer getCode() {
        return code;
    }

    final Integer code;

    QuestionType(Class<? extends AbstractReplyHandler> replyHandlerClass, Integer code) {
        this.replyHandlerClass = replyHandlerClass;
        this.code = code;
    }

    /**
     * Code 2 yields an InventoryQueryReplyHandler; an unknown code such as 7 yields an
     * OtherReplyHandler.
     */
    public static AbstractReplyHandler getReplyHandler(int code) {
        try {
            return (AbstractReplyHandler) Arrays.stream(QuestionType.values())
                    .filter(questionType -> code == questionType.code)
                    .findFirst().orElse(OTHER)// 如果找不到匹配的 code，默认返回 OTHER
                    .replyHandlerClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


}
