/*
 * Moves three GPU strings between GL queries, the "apm_cfg" preferences and callers, all as one
 * immutable record. The GL read and the cache are independent, so a caller decides when to read GL
 * and when to store the result for later reads that have no GL context.
 */
package com.tencent.gcloud.gpm.apm;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;

/**
 * The GPU's vendor, renderer and version: read from the GL context of the calling thread, and
 * cached in the "apm_cfg" preferences; "NA" marks an unknown field.
 */
public class GpuInfoHandler {
    private static final String PREFS = "apm_cfg";

    public static class GpuInfo {
        private final String vendor;
        private final String render;
        private final String version;

        public GpuInfo(String vendor, String render, String version) {
            // Null becomes NA here, so the getters never return null and callers can compare them
            // with equals directly.
            this.vendor = vendor == null ? Constant.APM_CFG_GPU_NA : vendor;
            this.render = render == null ? Constant.APM_CFG_GPU_NA : render;
            this.version = version == null ? Constant.APM_CFG_GPU_NA : version;
        }

        public boolean isValid() {
            // A single unknown field makes the whole record invalid.
            return !Constant.APM_CFG_GPU_NA.equals(vendor) && !Constant.APM_CFG_GPU_NA.equals(render)
                    && !Constant.APM_CFG_GPU_NA.equals(version);
        }

        public String getVendor() {
            return vendor;
        }

        public String getRender() {
            return render;
        }

        public String getVersion() {
            return version;
        }
    }

    public static GpuInfo readGpuInfoByCache(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Missing keys come back as null and so read as NA; an empty cache gives an invalid
        // record.
        return new GpuInfo(sp.getString(Constant.APM_CFG_GPU_VENDOR, null), sp.getString(Constant.APM_CFG_GPU_RENDERER, null),
                sp.getString(Constant.APM_CFG_GPU_VERSION, null));
    }

    public static void writeGpuInfoInCache(Context context, GpuInfo info) {
        // apply writes to disk asynchronously, but a later read in the same process already sees
        // the new values.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(Constant.APM_CFG_GPU_VENDOR, info.getVendor())
                .putString(Constant.APM_CFG_GPU_RENDERER, info.getRender())
                .putString(Constant.APM_CFG_GPU_VERSION, info.getVersion()).apply();
    }

    /** Needs a current GL context on the calling thread; without one the fields read "NA". */
    public static GpuInfo getGpuInfoByGLES() {
        try {
            return new GpuInfo(GLES20.glGetString(GLES20.GL_VENDOR), GLES20.glGetString(GLES20.GL_RENDERER),
                    GLES20.glGetString(GLES20.GL_VERSION));
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            return new GpuInfo(null, null, null);
        }
    }
}
