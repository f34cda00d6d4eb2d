/*
 * Keeps a float as its raw int bits in an AtomicInteger, so reads and compare-and-set need no
 * lock.
 */
package com.tencent.gcloud.gpm.gem.base.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A float updated atomically (kept as its int bits).
 */
public class AtomicFloat {
    private final AtomicInteger bits;

    public AtomicFloat(float value) {
        bits = new AtomicInteger(Float.floatToIntBits(value));
    }

    public float get() {
        return Float.intBitsToFloat(bits.get());
    }

    public boolean compareAndSet(float expect, float update) {
        // Matches bit patterns, so 0.0f and -0.0f count as different.
        return bits.compareAndSet(Float.floatToIntBits(expect), Float.floatToIntBits(update));
    }
}
