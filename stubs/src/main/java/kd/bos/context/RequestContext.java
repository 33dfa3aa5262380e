// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

import kd.bos.lang.Lang;

/**
 * Who is calling and where: the current user, organisation, business partner and language.
 * Whoever plays the client makes one, fills it with the setters and makes it current with
 * {@link #set(RequestContext)}; code then reads it with {@link #get()}. The context is bound to
 * the thread that set it (and threads started from it).
 */
public class RequestContext {

    private static final InheritableThreadLocal<RequestContext> CURRENT = new InheritableThreadLocal<>();
    private static final InheritableThreadLocal<String> SET_STACK = new InheritableThreadLocal<>();

    private long currUserId;
    private long orgId;
    private String userName;
    private String userType;
    private Long bizPartnerId;
    private Lang lang;
    private String traceId = UUID.randomUUID().toString().replace("-", "");

    /** The current context, or null when none has been set on this thread. */
    public static RequestContext get() {
        return CURRENT.get();
    }

    /** Makes ctx the current context (null clears it) and remembers where this was called from. */
    public static void set(RequestContext ctx) {
        CURRENT.set(ctx);
        StringWriter stack = new StringWriter();
        new Throwable("RequestContext.set").printStackTrace(new PrintWriter(stack));
        SET_STACK.set(stack.toString());
    }

    /** The stack trace of the last {@link #set(RequestContext)} on this thread, or null if never set. */
    public static String getSetStack() {
        return SET_STACK.get();
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }

    /** The organisation the user logged in to; 0 when none. */
    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /** The business partner the user acts for, or null. */
    public Long getBizPartnerId() {
        return bizPartnerId;
    }

    public void setBizPartnerId(Long bizPartnerId) {
        this.bizPartnerId = bizPartnerId;
    }

    public Lang getLang() {
        return lang;
    }

    public void setLang(Lang lang) {
        this.lang = lang;
    }

    /** An id of this request; a fresh random one unless set. */
    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
