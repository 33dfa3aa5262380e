package kd.scmc.msmob.webapi;

import java.util.Collections;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.store.DataStore;
import kd.bos.entity.param.AppParam;
import kd.bos.orm.query.QFilter;
import kd.bos.param.service.IParameterHelperService;
import kd.bos.service.ServiceSvcFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.scmc.msmob.webapi.controller.MobilePromptController;
import kd.scmc.msmob.webapi.vo.PromptParams;
import kd.scmc.msmob.webapi.vo.Reply;

/** Data the open-API tests store through the stand-in, and the client's side of a call. */
final class WebApiFixture {

    private WebApiFixture() {
    }

    /** An empty database and no current user. */
    static void reset() {
        DataStore.clear();
        // No current user remains until login sets one.
        RequestContext.set(null);
    }

    /** Stores one object of the entity with the given field values; gives its id. */
    static Object save(String entity, Object... fieldValues) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        // fieldValues alternates name and value; an odd count throws at the last name, and a
        // non-String name throws ClassCastException.
        for (int i = 0; i < fieldValues.length; i += 2) {
            obj.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{obj});
        // The id is read after the save; the helpers below cast it to Long.
        return obj.getPkValue();
    }

    static long org(String number, String name) {
        return (Long) save("bos_org", "number", number, "name", name);
    }

    static long user(String number, int baseType) {
        // The avatar path ends in <number>.png, as UserInfoControllerTest expects.
        return (Long) save("bos_user", "number", number, "name", "user " + number, "basetype", baseType,
                "avatar", "/images/" + number + ".png");
    }

    static void grant(long userId, long orgId) {
        save("perm_userorg", "user", userId, "org", orgId);
    }

    /** Links a business partner to the user (enabled or not); gives the partner's id. */
    static long partner(long userId, String number, String name, boolean enabled) {
        long partnerId = (Long) save("bd_bizpartner", "number", number, "name", name);
        // enable is stored as "1" or "0" text, matching the filter in login.
        save("bos_bizpartneruser", "user", userId, "bizpartner", partnerId, "enable", enabled ? "1" : "0");
        return partnerId;
    }

    /** Makes the stored user the current one at the org, as the host does for a request. */
    static void login(long userId, long orgId) {
        // The user must be stored first; if it is missing, user is null and the getString calls
        // below throw.
        DynamicObject user = QueryServiceHelper.queryOne("bos_user", "name,basetype",
                new QFilter("id", "=", userId).toArray());
        // Only an enabled link sets the partner id; a disabled or missing one leaves it null.
        DynamicObject link = QueryServiceHelper.queryOne("bos_bizpartneruser", "bizpartner",
                new QFilter("user", "=", userId).and("enable", "=", "1").toArray());
        RequestContext ctx = new RequestContext();
        ctx.setCurrUserId(userId);
        ctx.setOrgId(orgId);
        ctx.setUserName(user.getString("name"));
        ctx.setUserType(user.getString("basetype"));
        ctx.setBizPartnerId(link == null ? null : link.getLong("bizpartner"));
        RequestContext.set(ctx);
    }

    /** A prompt set as this product's parameter, a unit "个" and the material; gives the material's id. */
    static long promptAndMaterial(String materialName) {
        save("gai_prompt", "number", "P01");
        // The prompt number is saved at the parameter root org.
        long root = ((IParameterHelperService) ServiceSvcFactory.getService(IParameterHelperService.class)).getParamRootOrgId();
        SystemParamServiceHelper.saveAppParameter(new AppParam("1RK5G4E0=Y55", root),
                Collections.singletonMap("prompt_number", "P01"));
        return (Long) save("bd_material", "number", "M-" + materialName, "name", materialName);
    }

    static long unit() {
        return (Long) save("bd_measureunits", "number", "pcs", "name", "个");
    }

    /** J1 as the mobile client calls it: the reply after its handling. */
    static Reply ask(long orgId, String input) {
        PromptParams params = new PromptParams();
        params.setOrgId(String.valueOf(orgId));
        params.setInput(input);
        // The reply after the controller's handling, such as removing the app marker.
        return new MobilePromptController().getPromptResult(params).getData().getReply();
    }
}
