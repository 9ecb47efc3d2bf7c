// Stand-in for the platform's kd.bos.service.ServiceFactory: the platform services by interface; here the one
// ScheduleManager.
package kd.bos.service;

import java.util.Map;

import kd.bos.schedule.api.ScheduleManager;
import kd.bos.schedule.api.StandinScheduleManager;

public class ServiceFactory {
    private static final Map<Class<?>, Object> SERVICES = Map.of(ScheduleManager.class, new StandinScheduleManager());

    public static Object getService(Class<?> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            throw new IllegalArgumentException("no platform service " + type.getName());
        }
        return service;
    }
}
