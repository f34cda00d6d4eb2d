/*
 * Creates one instance per class on first request and caches it by its Class object, so each later
 * request for that class returns the same object.
 */
package com.tencent.gcloud.msdk.tools;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared instance per class, made with its no-argument constructor.
 */
public class Singleton {
    private static final Map<Class<?>, Object> INSTANCES = new HashMap<Class<?>, Object>();

    public static synchronized <T> T getSingleton(Class<T> cls) {
        Object instance = INSTANCES.get(cls);
        if (instance == null) {
            try {
                instance = cls.newInstance();
            } catch (Exception e) {
                MSDKLog.e("create singleton of " + cls.getName() + " failed: " + e);
                // The failure is not cached, so the next call for this class tries to construct it
                // again.
                return null;
            }
            INSTANCES.put(cls, instance);
        }
        return cls.cast(instance);
    }
}
