package l;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes services by their no-argument constructor. A plugin is kept when isCachingAllowed() says
 * so; other classes are kept too (one thread pool, one socket factory), except ServiceConfig,
 * which holds one request's values and is new on every call.
 */
public final class ServiceRegistry {
    public static Context appContext;

    private final Map<Class<?>, Object> services = new HashMap<>();

    public synchronized <T> T getService(Class<T> type) {
        Object kept = services.get(type);
        if (kept != null) {
            return type.cast(kept);
        }
        T service = newInstance(type);
        boolean keep = !(service instanceof ServiceConfig);
        if (service instanceof HttpPlugin) {
            ((HttpPlugin) service).init(this, new ServiceConfig());
            keep = ((HttpPlugin) service).isCachingAllowed();
        }
        if (keep) {
            services.put(type, service);
        }
        return service;
    }

    public <T extends HttpPlugin> T createService(Class<T> type, ServiceConfig config) {
        T service = newInstance(type);
        service.init(this, config);
        return service;
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }

    public static class ServiceConfig {
        private final Map<String, Object> values = new HashMap<>();

        public void put(String key, Object value) {
            values.put(key, value);
        }

        @SuppressWarnings("unchecked")
        public <T> T get(String key) {
            return (T) values.get(key);
        }
    }
}
