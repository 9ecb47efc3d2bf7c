// Stand-in for the sibling module's kd.hdtc.hrdbs.business.common.ServiceFactory: hands out the sibling
// module's services; a host (or a test) may register another instance for a service type.
package kd.hdtc.hrdbs.business.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.hdtc.hrdbs.business.application.service.metadata.DynamicMetadataApplicationService;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.business.domain.metadata.entity.BizUnitEntityService;
import kd.hdtc.hrdbs.business.domain.metadata.entity.IBizUnitEntityService;
import kd.hdtc.hrdbs.business.domain.metadata.entity.IMetadataEntityService;
import kd.hdtc.hrdbs.business.domain.metadata.entity.MetadataEntityService;
import kd.hdtc.hrdbs.business.entity.BaseCommonDomainService;
import kd.hdtc.hrdbs.business.entity.IBaseCommonDomainService;

public final class ServiceFactory {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    static {
        register(IBaseCommonDomainService.class, new BaseCommonDomainService());
        register(IDynamicMetadataApplicationService.class, new DynamicMetadataApplicationService());
        register(IBizUnitEntityService.class, new BizUnitEntityService());
        register(IMetadataEntityService.class, new MetadataEntityService());
    }

    private ServiceFactory() {
    }

    public static <T> void register(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            throw new IllegalStateException("no service " + type.getName());
        }
        return (T) service;
    }
}
