/*
 * Resolves service objects by their simple class name and hands each one out wrapped in a proxy
 * that routes exceptions through ExceptionInterceptor. On the first lookup, a scan of the listed
 * packages fills a shared name-to-class-name map once, and every later lookup only reads that map.
 * getService(Class) takes a registered singleton from TypesContainer, while createInstance goes
 * through TypesContainer.createInstance. Both then pass the object to createProxyService, which
 * builds a new cglib subclass of the requested class on every call.
 */
package kd.hdtc.hrbm.business.common;

import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrbm.business.common.interceptor.ExceptionInterceptor;
import kd.hdtc.hrdbs.common.util.ServiceFactoryUtils;

import net.sf.cglib.proxy.Enhancer;

/**
 * description: 服务类工厂
 *
 */
public class ServiceFactory {

    private static final Log LOG = LogFactory.getLog(ServiceFactory.class);

    private static final boolean USE_PROXY = true;

    /**
     * Maps a service's simple class name to the class name given to TypesContainer; it is written
     * only inside initServiceMap under the class lock and read afterwards without locking.
     */
    private static final Map<String, String> SERVICE_MAP;

    /**
     * Volatile, so that writing true after putAll makes the filled map visible to threads that
     * later skip the lock.
     */
    private static volatile boolean inited = false;

    private static final Map<String, String> SCAN_PACKAGE_MAP;
    static {
        SERVICE_MAP = new HashMap<>();
        // Package names to scan for services; every value is an empty string and the map is
        // immutable, so a new package has to be added to this builder.
        SCAN_PACKAGE_MAP = ImmutableMap.<String, String>builder()
                .put("kd.hdtc.hrbm.business.domain.model", "")
                .put("kd.hdtc.hrbm.business.domain.task", "")
                .put("kd.hdtc.hrbm.business.domain.model.entity", "")
                .put("kd.hdtc.hrbm.business.domain.task.entity", "")
                .put("kd.hdtc.hrbm.business.domain.file", "")
                .put("kd.hdtc.hrbm.business.domain.tool", "")
                .put("kd.hdtc.hrbm.business.domain.tool.entity", "")
                .put("kd.hdtc.hrbm.business.domain.task.tools", "")
                .put("kd.hdtc.hrbm.business.domain.extcase", "")
                .put("kd.hdtc.hrbm.business.domain.extcase.entity", "")
                .put("kd.hdtc.hrbm.business.domain.dataupgrade", "")
                .put("kd.hdtc.hrbm.business.domain.dataupgrade.entity", "")
                .put("kd.hdtc.hrbm.business.domain.dataupgrade.export", "")
                .put("kd.hdtc.hrbm.business.domain.dataupgrade.dataimport", "")
                .put("kd.hdtc.hrbm.business.domain.extcase.wtc", "")
                .put("kd.hdtc.hrbm.business.domain.extcase.entity.wtc", "")
                .put("kd.hdtc.hrbm.business.domain.extcase.entity.sihc", "")
                .put("kd.hdtc.hrbm.business.domain.baseconfig", "")
                .put("kd.hdtc.hrbm.business.domain.baseconfig.entity", "")
                .put("kd.hdtc.hrbm.business.application.external", "")
                .put("kd.hdtc.hrbm.business.application.external.entity", "")
                .build();
    }

    private static void initServiceMap() {
        // Double-checked locking: the outer check avoids the lock once the map is filled, and the
        // inner check stops a thread that waited on the lock from scanning and merging a second
        // time.
        if (!inited) {
            synchronized (ServiceFactory.class) {
                if (!inited) {
                    SERVICE_MAP.putAll(ServiceFactoryUtils.getServiceInfo(SCAN_PACKAGE_MAP));
                    inited = true;
                    LOG.info("ServiceFactory inited, {} service inited", SERVICE_MAP.size());
                }
            }
        }
    }

    /**
     * description:获取服务类实例
     *
     * @param clazz
     * @return T
     */
    public static <T> T getService(Class<T> clazz) {
        // The key is the simple name only, so a class Foo is looked up as "Foo" whatever its
        // package.
        return createProxyService(getService(clazz.getSimpleName()), clazz);
    }

    /**
     * description:创建⼀个服务类基于给定类的实例
     *
     * @param clazz
     * @return T
     */
    public static <T> T createInstance(Class<T> clazz) {
        return createProxyService(
            TypesContainer.createInstance(getServiceName(clazz.getSimpleName())), clazz);
    }

    /**
     * description:获取服务类实例
     *
     * @param serviceName
     * @return Object
     */
    public static Object getService(String serviceName) {
        return TypesContainer.getOrRegisterSingletonInstance(getServiceName(serviceName));
    }

    private static String getServiceName(String serviceName) {
        initServiceMap();
        String className = SERVICE_MAP.get(serviceName);
        // An unknown name fails here, before TypesContainer is called; the localized message is
        // formatted with Locale.ROOT.
        if (className == null) {
            throw new RuntimeException(String.format(Locale.ROOT,
                    ResManager.loadKDString("%s对应的服务实现未找到", "ServiceFactory_0", "hrmp-hric-common"),
                    serviceName));
        }
        return className;
    }

    private static <T> T createProxyService(Object service, Class<T> clazz) {
        Enhancer enhancer = new Enhancer();
        // cglib subclasses clazz, and Enhancer.create() uses its no-argument constructor, so clazz
        // must be non-final and have one; calls on the proxy are forwarded to service.
        enhancer.setSuperclass(clazz);
        enhancer.setCallback(new ExceptionInterceptor(service));
        return (T)enhancer.create();
    }

}
