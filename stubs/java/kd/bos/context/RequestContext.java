// Stand-in for the platform's kd.bos.context.RequestContext: who is calling, for which tenant and account, under
// which trace id. The current context is per thread; a thread that has none gets a default one (user 1, tenant and
// account "standin", a fresh trace id).
package kd.bos.context;

import java.util.UUID;

public class RequestContext {
    private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>();

    private final long currUserId;
    private final String tenantId;
    private final String accountId;
    private final String traceId;

    public RequestContext(long currUserId, String tenantId, String accountId, String traceId) {
        this.currUserId = currUserId;
        this.tenantId = tenantId;
        this.accountId = accountId;
        this.traceId = traceId == null ? UUID.randomUUID().toString().replace("-", "") : traceId;
    }

    /** The current thread's context; a default one is created (and kept) when none was set. */
    public static RequestContext get() {
        RequestContext ctx = CURRENT.get();
        if (ctx == null) {
            ctx = new RequestContext(1L, "standin", "standin", null);
            CURRENT.set(ctx);
        }
        return ctx;
    }

    /** Makes ctx the current thread's context; null clears it, so the next get() gives a default one. */
    public static void set(RequestContext ctx) {
        if (ctx == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(ctx);
        }
    }

    /** Creates a context with a fresh trace id and makes it the current thread's context. */
    public static RequestContext create(long currUserId, String tenantId, String accountId) {
        RequestContext ctx = new RequestContext(currUserId, tenantId, accountId, null);
        set(ctx);
        return ctx;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getTraceId() {
        return traceId;
    }
}
