// Part of the stand-in of the kd.bos platform (stubs/): the README's start example, not a host class.
package kd.bos.standin;

import java.util.Collections;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.AppParam;
import kd.bos.param.service.IParameterHelperService;
import kd.bos.service.ServiceSvcFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.scmc.msmob.webapi.controller.MobilePromptController;
import kd.scmc.msmob.webapi.controller.UserInfoController;
import kd.scmc.msmob.webapi.vo.PromptParams;
import kd.scmc.msmob.webapi.vo.QueryOrgParam;

/**
 * Boots the stand-in (its in-memory database starts on first use), stores an org, a user with
 * its permitted org, a material with a balance and an AI prompt set as this product's parameter,
 * then calls three open APIs as the host does for a request of that user and prints what they
 * answer: getInitUserInfo (J2), getOrgRange (J3) and getPromptResult (J1, through the AI
 * stand-in).
 */
public final class StartExample {

    private StartExample() {
    }

    public static void main(String[] args) {
        long org = save("bos_org", "number", "100", "name", "总部");
        long user = save("bos_user", "number", "demo", "name", "演示用户", "basetype", 100,
                "avatar", "/images/demo.png");
        save("perm_userorg", "user", user, "org", org);

        save("gai_prompt", "number", "msmob_assistant");
        long rootOrg = ((IParameterHelperService) ServiceSvcFactory.getService(IParameterHelperService.class))
                .getParamRootOrgId();
        SystemParamServiceHelper.saveAppParameter(new AppParam(BizAppServiceHelp.getAppIdByAppNumber("msmob"), rootOrg),
                Collections.singletonMap("prompt_number", "msmob_assistant"));
        long unit = save("bd_measureunits", "number", "pcs", "name", "个");
        long material = save("bd_material", "number", "M001", "name", "螺丝");
        save("im_inv_realbalance", "org", org, "material", material, "baseunit", unit,
                "baseqty", 120, "lockbaseqty", 20, "avbbaseqty", 100);

        RequestContext request = new RequestContext();
        request.setCurrUserId(user);
        request.setOrgId(org);
        request.setUserName("演示用户");
        request.setUserType("100");
        RequestContext.set(request);

        print("getInitUserInfo", new UserInfoController().getInitUserInfo());
        QueryOrgParam range = new QueryOrgParam();
        range.setPageNum(1);
        range.setPageSize(10);
        print("getOrgRange", new UserInfoController().getOrgRange(range));
        PromptParams prompt = new PromptParams();
        prompt.setOrgId(String.valueOf(org));
        prompt.setInput("螺丝还有多少库存？");
        print("getPromptResult", new MobilePromptController().getPromptResult(prompt));
    }

    private static long save(String entity, Object... fieldValues) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fieldValues.length; i += 2) {
            obj.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{obj});
        return obj.getLong("id");
    }

    private static void print(String api, Object result) {
        System.out.println(api + ": " + JSON.toJSONString(result, SerializerFeature.WriteMapNullValue));
    }
}
