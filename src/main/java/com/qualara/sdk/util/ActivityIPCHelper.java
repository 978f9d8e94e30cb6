/*
 * Hands object arrays from one caller to another through short string keys. putParams files the
 * array under the next number from a counter that starts at 1, and getParams returns it once and
 * then removes it.
 */
package com.qualara.sdk.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityIPCHelper {
    public static final String IPC_KEY="ipckey";
    public static final String IPC_KEY_2="ipckey_2";
    private static final AtomicInteger keygen = new AtomicInteger(1);
    private static final Map<String, Object[]> registry = Collections.synchronizedMap(new HashMap<String, Object[]>());
    public static String putParams(Object... params) {
        String key = String.valueOf(keygen.getAndIncrement());
        registry.put(key, params);
        return key;
    }

    public static Object[] getParams(String key) {
        // Lookup and removal are separate steps, so a second call with the same key, or an unknown
        // key, yields null.
        Object[] result = registry.get(key);
        registry.remove(key); /*clear registry*/
        return result;
    }

    static int getRegistrySize(){
        return registry.size();
    }

    public static void clear() {
        registry.clear();
    }
}
