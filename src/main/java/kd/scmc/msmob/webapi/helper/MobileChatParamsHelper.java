/*
 * Keeps one chat session id per user in that user's custom parameters under the app_home form.
 * getChatSessionId returns the stored id. If the stored value is blank, it makes a 32-character
 * hex UUID without dashes and saves it through saveChatSessionId, so that user's later calls
 * return the same id.
 */
package kd.scmc.msmob.webapi.helper;

import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.param.ParameterReader;
import kd.bos.servicehelper.parameter.UserParamterServiceHelper;

import org.apache.commons.lang3.StringUtils;

public class MobileChatParamsHelper {
    private static final String FORM_KEY = "app_home";
    private static final String CHAT_SESSION_PARAM_KEY = "MSMOB_CHAT_SESSION_PARAM_KEY";

    public static String getChatSessionId() {
        long userId = RequestContext.get().getCurrUserId();//从用户自定义参数表中查询得到MSMOB_CHAT_SESSION_PARAM_KEY
        String chatSessionId = ParameterReader.getUserCustParameter(userId, FORM_KEY, CHAT_SESSION_PARAM_KEY);
        if (StringUtils.isBlank(chatSessionId)) {
            chatSessionId = UUID.randomUUID().toString().replaceAll("-", "");
            saveChatSessionId(chatSessionId);//如果用户自定义表记录中不存在该条记录，则存入新的uuid
        }
        return chatSessionId;
    }

    public static void saveChatSessionId(String chatSessionId) {//更新用户自定义表中的记录
        long userId = RequestContext.get().getCurrUserId();
        UserParamterServiceHelper.saveUserCustParameter(userId, FORM_KEY, CHAT_SESSION_PARAM_KEY, chatSessionId);
    }

}
