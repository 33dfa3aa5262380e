// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.extplugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Predicate;

import kd.bos.standin.HostRegistry;

/**
 * Calls the implementations registered for an extension point, found by the point's name.
 * The registry is filled from the host registry's {@code extension} lines
 * ({@link kd.bos.standin.HostRegistry}, one instance each) and by {@link #register(String, Object)}.
 *
 * <p>Both call methods call every registered implementation of the point that is an instance of
 * the proxy's type (and passes the filter, if one was given), in registration order, and return
 * their results in that order ({@code callReplace} leaves null answers out). When none is registered, the default
 * implementation given to {@link #create(Object, Class, String, Predicate)} is called instead;
 * without a default nothing is called and the list is empty.
 */
public class PluginProxy<T> {

    private static final Map<String, List<Object>> REGISTRY = new ConcurrentHashMap<>();

    static {
        for (Map.Entry<String, List<String>> point : HostRegistry.extensions().entrySet()) {
            for (String className : point.getValue()) {
                register(point.getKey(), HostRegistry.newInstance(className));
            }
        }
    }

    private final T defaultImpl;
    private final Class<T> type;
    private final String extPointName;
    private final Predicate<T> filter;

    private PluginProxy(T defaultImpl, Class<T> type, String extPointName, Predicate<T> filter) {
        this.defaultImpl = defaultImpl;
        this.type = type;
        this.extPointName = extPointName;
        this.filter = filter;
    }

    public static <T> PluginProxy<T> create(Class<T> type, String extPointName) {
        return new PluginProxy<>(null, type, extPointName, null);
    }

    /**
     * @param defaultImpl called when no implementation is registered for the point
     * @param filter      when not null, only registered implementations it accepts are called
     */
    public static <T> PluginProxy<T> create(T defaultImpl, Class<T> type, String extPointName, Predicate<T> filter) {
        return new PluginProxy<>(defaultImpl, type, extPointName, filter);
    }

    /** Registers an implementation of the extension point named extPointName. */
    public static void register(String extPointName, Object impl) {
        REGISTRY.computeIfAbsent(extPointName, k -> new CopyOnWriteArrayList<>()).add(impl);
    }

    public <R> List<R> callReplace(Function<T, R> call) {
        List<R> results = call(call);
        results.removeIf(Objects::isNull);
        return results;
    }

    public <R> List<R> callReplaceIfPresent(Function<T, R> call) {
        return call(call);
    }

    private <R> List<R> call(Function<T, R> call) {
        List<T> targets = getRegistered();
        if (targets.isEmpty() && defaultImpl != null) {
            targets = Collections.singletonList(defaultImpl);
        }
        List<R> results = new ArrayList<>(targets.size());
        for (T target : targets) {
            results.add(call.apply(target));
        }
        return results;
    }

    private List<T> getRegistered() {
        List<Object> registered = REGISTRY.get(extPointName);
        List<T> targets = new ArrayList<>();
        if (registered != null) {
            for (Object impl : registered) {
                if (type.isInstance(impl)) {
                    T t = type.cast(impl);
                    if (filter == null || filter.test(t)) {
                        targets.add(t);
                    }
                }
            }
        }
        return targets;
    }
}
