// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.service;

/** Gives the host service implementing an interface, as {@link ServiceFactory} does. */
public class ServiceSvcFactory {

    public static Object getService(Class<?> serviceType) {
        return ServiceFactory.getService(serviceType);
    }
}
