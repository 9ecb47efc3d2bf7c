/*
 * Forwards every call made on a ServiceFactory proxy to the wrapped object and turns failures into
 * one generic system exception, while letting a KDException pass through unchanged.
 */
package kd.hdtc.hrbm.business.common.interceptor;

import java.lang.reflect.Method;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrdbs.common.exception.HDTCSysException;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

/**
 * 方法拦截器异常拦截返回统一静态异常
 *
 */
public class ExceptionInterceptor implements MethodInterceptor {
    private static final Log LOG = LogFactory.getLog(ExceptionInterceptor.class);

    private Object sourceObj;

    public ExceptionInterceptor(Object sourceObj) {
        this.sourceObj = sourceObj;
    }

    @SuppressWarnings("avoidCatchThrowable")
    @Override
    public Object intercept(Object obj, Method method, Object[] objects, MethodProxy methodProxy)
            throws Throwable {
        try {
            // Invokes the wrapped sourceObj by reflection, not the proxy obj or methodProxy, so
            // the target's own exceptions arrive wrapped in InvocationTargetException.
            return method.invoke(sourceObj, objects);
        } catch (Exception e) {
            // Only the deepest cause is tested, so a KDException that itself carries a cause is
            // judged by that cause and gets wrapped.
            Throwable throwable = getTargetEx(e);
            if (throwable instanceof KDException) {
                throw throwable;
            }
            LOG.error(throwable);
            throw new HDTCSysException(throwable, new ErrorCode("",
                    ResManager.loadKDString("当前操作出现错误，请联系管理员或稍后重试。 ", "ExceptionInterceptor_0",
                            "hdtc-hrdbs-common")));
        }
    }

    /**
     * Follows getCause recursively; for example, an InvocationTargetException whose cause is an
     * IllegalStateException with no cause returns the IllegalStateException.
     */
    public Throwable getTargetEx(Throwable e) {
        if (e.getCause() == null) {
            return e;
        }
        return getTargetEx(e.getCause());
    }

}
