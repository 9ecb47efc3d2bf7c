// Stand-in for the platform's kd.bos.dataentity.TypesContainer: creates objects by class name through their public
// no-argument constructor, and keeps one shared instance per class name.
package kd.bos.dataentity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TypesContainer {
    private static final Map<String, Object> SINGLETONS = new ConcurrentHashMap<>();

    public static Object createInstance(String className) {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Class<?> type = Class.forName(className, true, loader == null ? TypesContainer.class.getClassLoader() : loader);
            return type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create an instance of " + className, e);
        }
    }

    /**
     * The instance is built outside any lock (its constructor may ask for other singletons); when two threads build
     * one at the same time, the first one stored is kept and handed to both.
     */
    public static Object getOrRegisterSingletonInstance(String className) {
        Object instance = SINGLETONS.get(className);
        if (instance == null) {
            Object created = createInstance(className);
            instance = SINGLETONS.putIfAbsent(className, created);
            if (instance == null) {
                instance = created;
            }
        }
        return instance;
    }
}
