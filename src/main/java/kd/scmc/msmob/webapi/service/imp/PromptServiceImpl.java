/*
 * Answers a mobile prompt by filling in the prompt number and chat session id, sending both with
 * the user input and prompt variables to the platform's GaiPromptService, and converting the
 * returned map into a PromptResult. The reply inside the result is then passed to a handler chosen
 * by its question type before the result is returned. The PromptParams object is shared state
 * along the way: each step reads fields that earlier steps wrote into it.
 */
package kd.scmc.msmob.webapi.service.imp;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.url.UrlService;
import kd.scmc.msmob.business.helper.AppParameterHelper;
import kd.scmc.msmob.webapi.business.reply.AbstractReplyHandler;
import kd.scmc.msmob.webapi.enums.QuestionType;
import kd.scmc.msmob.webapi.helper.MobileChatParamsHelper;
import kd.scmc.msmob.webapi.service.IPromptService;
import kd.scmc.msmob.webapi.vo.PromptParams;
import kd.scmc.msmob.webapi.vo.PromptResult;
import kd.scmc.msmob.webapi.vo.PromptResultData;

import org.apache.commons.lang3.StringUtils;

public class PromptServiceImpl implements IPromptService {

	private final static Log logger = LogFactory.getLog(PromptServiceImpl.class);
	/**
	 * The order matters: callSyncService reads the prompt number and session id set just before
	 * it, and processReply needs the result of that call.
	 */
	@Override
	public PromptResult getPromptResult(PromptParams promptParams) {

		/// 获取提示词编号
		promptParams.setPromptNumber(getPromptNumber());
		//会话id
		promptParams.setChatSessionId(MobileChatParamsHelper.getChatSessionId());
		/// 业务助手访问GPT接口
		PromptResult promptResult = callSyncService(promptParams);
		/// 处理AI回复内容
		processReply(promptParams, promptResult);

		return promptResult;
	}


	/**
	 * 获取提示词编号
	 * 
	 */
	private String getPromptNumber() {
		Object promptNumber = AppParameterHelper.getAppParameter("msmob_paramsetup", "prompt_number");
		if (promptNumber != null) {
			return String.valueOf(promptNumber);
		}
		// A missing parameter gives an empty number, so getPromptId filters on number = "" and
		// falls back to id 0 if no row matches.
		return "";
	}

	/**
	 * 处理GPT回复内容
	 * 
	 */
	private void processReply(PromptParams promptParams, PromptResult promptResult) {

		PromptResultData data = promptResult.getData();
		// If there is no data or no reply, the handler is skipped and the result is returned as
		// received.
		if (promptResult.getData() != null && promptResult.getData().getReply() != null) {
			AbstractReplyHandler replyHandler = QuestionType.getReplyHandler(data.getReply().getQuestionType());
			replyHandler.handle(promptParams, promptResult.getData().getReply());
		}
	}
	/**
	 * 访问GPT同步接口
	 *
	 */
	private PromptResult callSyncService(PromptParams promptParams) {
		Map<String, String> varParams = getVarParams(promptParams);
		// The remote method takes its arguments by position: session id, prompt id, user input,
		// then the variable map.
		Object[] params = new Object[] { promptParams.getChatSessionId(), getPromptId(promptParams.getPromptNumber()),
				promptParams.getInput(), varParams };
		logger.info(String.format(
				"【GPT提示-OpenApi服务】调用-开始，chatSessionId:%s ，params：%s",
				promptParams.getChatSessionId(), JSON.toJSONString(promptParams)));
		// The dispatched service returns an untyped Map, so it is cast here and converted to a
		// typed object below.
		Map resultMap = (Map) DispatchServiceHelper.invokeBizService("ai", "gai", "GaiPromptService","syncCallUseHistoryMsg", params);
		logger.info(String.format(
				"【GPT提示-OpenApi服务】调用-完成，结果:%s",resultMap));
		ObjectMapper objectMapper = new ObjectMapper();
		// Jackson maps the map's keys onto PromptResult's properties by name.
		return objectMapper.convertValue(resultMap, PromptResult.class);
	}

	/**
	 * Changes the passed object as well as returning the map. A null map is created and stored
	 * back, and a blank domain (null, "" or whitespace) is replaced with the platform's domain
	 * context URL. After the call, promptParams therefore carries the domain entry too.
	 */
	private static Map<String, String> getVarParams(PromptParams callVO) {

		Map<String, String> varParams = callVO.getVarParams();
		if (varParams == null) {
			varParams = new HashMap<>();
			callVO.setVarParams(varParams);
		}
		String domain = varParams.get("domain");
		if (StringUtils.isBlank(domain)) {
			varParams.put("domain", UrlService.getDomainContextUrl());
		}

		return varParams;
	}

	/**
	 * 根据编号获取提示词ID
	 * 
	 */
	private Long getPromptId(String promptNumber) {
		QFilter qFilter = new QFilter("number", "=", promptNumber);
		DynamicObject promptDy = QueryServiceHelper.queryOne("gai_prompt", "id", qFilter.toArray());
		// Falls back to 0 when no prompt record has this number.
		return promptDy != null ? promptDy.getLong("id") : 0L;
	}
}
