// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.KDBizException;
import kd.bos.standin.HostRegistry;

/**
 * Gives the host service implementing an interface: the class the host registry names for it
 * ({@code host} lines of {@link HostRegistry}), one instance for the process.
 */
public class ServiceFactory {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    public static <T> T getService(Class<T> serviceType) {
        return serviceType.cast(SERVICES.computeIfAbsent(serviceType, type -> {
            String className = HostRegistry.hostServiceClass(type);
            if (className == null) {
                throw new KDBizException("No host service is registered for " + type.getName());
            }
            return HostRegistry.newInstance(className);
        }));
    }
}
