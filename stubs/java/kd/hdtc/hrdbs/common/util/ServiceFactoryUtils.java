// Stand-in for the sibling module's kd.hdtc.hrdbs.common.util.ServiceFactoryUtils: finds the service classes of
// some packages on the class path (folders and jars) without initialising them.
package kd.hdtc.hrdbs.common.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class ServiceFactoryUtils {

    /**
     * For every concrete top-level class in the given packages (the keys) and their sub-packages: its own simple
     * name, and the simple name of every interface it implements (directly, through its superclasses or through
     * other interfaces), mapped to its fully-qualified name. Classes are taken in name order and the first one
     * found for a name keeps it.
     */
    public static Map<String, String> getServiceInfo(Map<String, String> packages) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ServiceFactoryUtils.class.getClassLoader();
        }
        Set<String> classNames = new TreeSet<>();
        for (String pkg : packages.keySet()) {
            String dir = pkg.replace('.', '/');
            try {
                Enumeration<URL> roots = loader.getResources(dir);
                while (roots.hasMoreElements()) {
                    collect(roots.nextElement(), dir, classNames);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Map<String, String> services = new HashMap<>();
        for (String className : classNames) {
            Class<?> type;
            try {
                type = Class.forName(className, false, loader);
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            if (type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
                continue;
            }
            services.putIfAbsent(type.getSimpleName(), className);
            Deque<Class<?>> todo = new ArrayDeque<>();
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                todo.addAll(List.of(c.getInterfaces()));
            }
            while (!todo.isEmpty()) {
                Class<?> itf = todo.poll();
                services.putIfAbsent(itf.getSimpleName(), className);
                todo.addAll(List.of(itf.getInterfaces()));
            }
        }
        return services;
    }

    /** Adds the names of the top-level classes under dir ("a/b/c") in the folder or jar the URL points into. */
    private static void collect(URL root, String dir, Set<String> classNames) throws IOException {
        if ("jar".equals(root.getProtocol())) {
            JarURLConnection connection = (JarURLConnection) root.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                    addClass(entries.nextElement().getName(), dir, classNames);
                }
            }
        } else if ("file".equals(root.getProtocol())) {
            Path base = toPath(root);
            Path classRoot = base;
            for (int i = dir.split("/").length; i > 0; i--) {
                classRoot = classRoot.getParent();
            }
            Path top = classRoot;
            try (Stream<Path> files = Files.walk(base)) {
                files.filter(Files::isRegularFile)
                        .forEach(f -> addClass(top.relativize(f).toString().replace(File.separatorChar, '/'), dir, classNames));
            }
        }
    }

    private static Path toPath(URL url) {
        try {
            return Paths.get(url.toURI());
        } catch (URISyntaxException e) {
            return Paths.get(URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8));
        }
    }

    private static void addClass(String entry, String dir, Set<String> classNames) {
        if (entry.startsWith(dir + "/") && entry.endsWith(".class") && entry.indexOf('$') < 0) {
            classNames.add(entry.substring(0, entry.length() - ".class".length()).replace('/', '.'));
        }
    }
}
