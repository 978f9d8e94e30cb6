package com.qualara.sdk.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One shared instance per service class, made with its no-argument constructor when first
 * looked up.
 */
public enum ServiceLocator {
    instance;

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public <T> T lookup(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            // made outside the map: a service's constructor may look up another one
            try {
                service = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot make " + type.getName(), e);
            }
            Object earlier = services.putIfAbsent(type, service);
            if (earlier != null) {
                service = earlier;
            }
        }
        return type.cast(service);
    }
}
