// Part of the stand-in of the kd.bos platform (stubs/): its registry of what the host finds by name.
package kd.bos.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import kd.bos.exception.KDBizException;

/**
 * What the host finds by name, read from the settings files {@code host-registry/*.conf} of every
 * class-path root (the stand-in's in stubs/, this product's in src/main/resources, a test's in
 * src/test/resources). One entry a line, words separated by spaces, {@code #} starts a comment:
 * <pre>
 * service   &lt;cloudId&gt; &lt;appId&gt; &lt;serviceName&gt; &lt;class&gt;   a micro-service (DispatchServiceHelper.invokeBizService)
 * extension &lt;extension point name&gt; &lt;class&gt;           an implementation of an extension point (PluginProxy)
 * host      &lt;interface&gt; &lt;class&gt;                      a host service by its interface (ServiceFactory, ServiceSvcFactory)
 * setting   &lt;name&gt; &lt;value&gt;                           a setting; the system property of the same name overrides it
 * openapi   &lt;url&gt; &lt;entity&gt; &lt;operation&gt;              an open API of the host over a stored entity (OpenApiSdkUtil):
 *                                                 operation query, load or save
 * </pre>
 * A service, host service, setting or open API named twice with different values is an error; an extension
 * point may have several implementations, taken in the order of the files' names.
 */
public final class HostRegistry {
    private static final String DIR = "host-registry";

    private static Registry data;

    private HostRegistry() {
    }

    /** The class registered for the micro-service, or null. */
    public static String serviceClass(String cloudId, String appId, String serviceName) {
        return load().services.get(cloudId + " " + appId + " " + serviceName);
    }

    /** The class registered for the host service interface, or null. */
    public static String hostServiceClass(Class<?> type) {
        return load().hosts.get(type.getName());
    }

    /** The classes registered for each extension point, in order. */
    public static Map<String, List<String>> extensions() {
        return Collections.unmodifiableMap(load().extensions);
    }

    /** The entity and operation of the open API registered at the url, or null. */
    public static String[] openApi(String url) {
        String api = load().openApis.get(url);
        return api == null ? null : api.split(" ");
    }

    /** The system property of that name, else the registered setting, else null. */
    public static String setting(String name) {
        String value = System.getProperty(name);
        return value != null ? value : load().settings.get(name);
    }

    /** A new instance of the named class (its public no-argument constructor). */
    public static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new KDBizException("Cannot create " + className + " registered in " + DIR + ": " + e);
        }
    }

    private static synchronized Registry load() {
        if (data == null) {
            Registry r = new Registry();
            for (Map.Entry<String, URL> file : files().entrySet()) {
                read(file.getKey(), file.getValue(), r);
            }
            data = r;
        }
        return data;
    }

    /** What the files register. */
    private static final class Registry {
        final Map<String, String> services = new LinkedHashMap<>();
        final Map<String, String> hosts = new LinkedHashMap<>();
        final Map<String, String> settings = new LinkedHashMap<>();
        final Map<String, List<String>> extensions = new LinkedHashMap<>();
        final Map<String, String> openApis = new LinkedHashMap<>();
    }

    private static void read(String name, URL url, Registry r) {
        try (InputStream in = url.openStream();
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            int number = 0;
            while ((line = reader.readLine()) != null) {
                number++;
                int hash = line.indexOf('#');
                String text = (hash >= 0 ? line.substring(0, hash) : line).trim();
                if (text.isEmpty()) {
                    continue;
                }
                String[] w = text.split("\\s+");
                String where = name + ":" + number;
                if ("service".equals(w[0]) && w.length == 5) {
                    put(r.services, w[1] + " " + w[2] + " " + w[3], w[4], where);
                } else if ("host".equals(w[0]) && w.length == 3) {
                    put(r.hosts, w[1], w[2], where);
                } else if ("extension".equals(w[0]) && w.length == 3) {
                    r.extensions.computeIfAbsent(w[1], k -> new ArrayList<>()).add(w[2]);
                } else if ("setting".equals(w[0]) && w.length >= 3) {
                    put(r.settings, w[1], text.split("\\s+", 3)[2], where);
                } else if ("openapi".equals(w[0]) && w.length == 4) {
                    put(r.openApis, w[1], w[2] + " " + w[3], where);
                } else {
                    throw new KDBizException("Bad registry line " + where + ": " + line);
                }
            }
        } catch (IOException ex) {
            throw new KDBizException("Cannot read " + url + ": " + ex.getMessage());
        }
    }

    private static void put(Map<String, String> map, String key, String value, String where) {
        String old = map.put(key, value);
        if (old != null && !old.equals(value)) {
            throw new KDBizException("Registry " + where + " names " + key + " again: " + old + " and " + value);
        }
    }

    /** Every host-registry/*.conf of the class path, by file name (then by root). */
    private static Map<String, URL> files() {
        Map<String, URL> files = new TreeMap<>();
        try {
            Enumeration<URL> dirs = HostRegistry.class.getClassLoader().getResources(DIR);
            int root = 0;
            while (dirs.hasMoreElements()) {
                URL url = dirs.nextElement();
                root++;
                if ("file".equals(url.getProtocol())) {
                    File[] list = new File(url.toURI()).listFiles();
                    if (list != null) {
                        for (File f : list) {
                            if (f.getName().endsWith(".conf")) {
                                files.put(f.getName() + " #" + root, f.toURI().toURL());
                            }
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            String name = entries.nextElement().getName();
                            if (name.startsWith(DIR + "/") && name.endsWith(".conf")) {
                                files.put(name.substring(DIR.length() + 1) + " #" + root,
                                        new URL("jar:" + connection.getJarFileURL() + "!/" + name));
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException ex) {
            throw new KDBizException("Cannot list " + DIR + ": " + ex.getMessage());
        }
        return files;
    }
}
