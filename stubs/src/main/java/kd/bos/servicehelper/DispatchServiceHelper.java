// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kd.bos.exception.KDBizException;
import kd.bos.standin.HostRegistry;

/**
 * Calls a micro-service of an app by cloud, app, service and method name. The service's class is
 * the one registered for (cloud, app, service) in the host registry ({@link HostRegistry}); each
 * call creates it and calls its public method of that name whose parameters take the arguments.
 */
public class DispatchServiceHelper {

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
            Object... params) {
        String className = HostRegistry.serviceClass(cloudId, appId, serviceName);
        if (className == null) {
            throw new KDBizException("No micro-service " + cloudId + "/" + appId + "/" + serviceName + " is registered.");
        }
        Object service = HostRegistry.newInstance(className);
        Object[] args = params == null ? new Object[0] : params;
        Method method = find(service.getClass(), methodName, args);
        try {
            return method.invoke(service, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new KDBizException(cause.toString());
        } catch (IllegalAccessException e) {
            throw new KDBizException(e.toString());
        }
    }

    private static Method find(Class<?> type, String name, Object[] args) {
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && accepts(m.getParameterTypes(), args)) {
                return m;
            }
        }
        throw new KDBizException("The micro-service " + type.getName() + " has no method " + name + " for "
                + args.length + " arguments.");
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null ? types[i].isPrimitive() : !box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        return MethodType.methodType(type).wrap().returnType();
    }
}
