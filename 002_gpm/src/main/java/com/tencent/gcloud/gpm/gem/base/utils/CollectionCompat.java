/*
 * Creates HashMaps for callers, optionally presized.
 */
package com.tencent.gcloud.gpm.gem.base.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Mutable maps for report fields.
 */
public class CollectionCompat {
    public static <K, V> Map<K, V> createMap() {
        return new HashMap<K, V>();
    }

    public static <K, V> Map<K, V> createMap(int capacity) {
        // Math.max turns a zero or negative capacity into 1, which HashMap accepts.
        return new HashMap<K, V>(Math.max(capacity, 1));
    }
}
