/*
 * Keeps one process-wide record of the engine type, version and rendering settings, filled in by
 * setEngineMetaInfo and read through getEngineMetaInfo. GPU vendor, renderer and version strings
 * live in a nested GpuInfo and are resolved by getGpuInfo. For Unity it returns whatever was set.
 * For Unreal on OpenGL ES it tries the stored value, then a SharedPreferences cache named apm_cfg,
 * then live GL queries whose result is written back to that cache. Until setEngineMetaInfo runs,
 * every field holds placeholder defaults.
 */
package com.tencent.gcloud.apm.apm;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.tencent.gcloud.apm.utils.TApmLogger;

public class EngineMetaInfoHandler {
    public enum EngineType{
        Unity,
        Unreal,
        UnKnow
    }
    /**
     * Created eagerly with engine type UnKnow, "NA" strings and zero flags, so getEngineMetaInfo
     * never returns null.
     */
    private static EngineMetaInfoHandler sMetaInfoSingleton = new EngineMetaInfoHandler(EngineType.UnKnow, "NA", 0, "NA", "NA", "NA", 0, 0, 0, 0);
    private String mEngineVersion; // 引擎版本号
    private int mGraphicApi; // 渲染管线
    private int mGraphicMemSz; // 渲染内存
    private boolean mGraphicMT; // 渲染是否多线程
    private int mSupportRenderTargetCount; // 支持同时渲染目标数量
    private boolean mIsOpenGLES; // 是否openglEs
    private EngineType mEngineType;

    /**
     * Replaced by a new object on setEngineMetaInfo or a cache hit, but updated in place after a
     * live GL query, so a reference a caller holds can either go stale or change underneath it.
     */
    private GpuInfo mGpuInfo;

    public static EngineMetaInfoHandler getEngineMetaInfo() {
        return sMetaInfoSingleton;
    }

    /**
     * Int flags become booleans by equality with 1: for graphicsMT, 1 gives true while 0, 2 or -1
     * all give false; isOpenGLES works the same way.
     */
    private EngineMetaInfoHandler(EngineType engineType, String engineVersion, int graphicsApi,
                                  String vendor, String render, String version, int graphicsMemSize,
                                  int graphicsMT, int supportRendertargetCount, int isOpenGLES){
        mGpuInfo = new GpuInfo(vendor, render, version);

        this.mEngineType = engineType;
        this.mEngineVersion = engineVersion;
        this.mGraphicApi = graphicsApi;
        this.mGraphicMemSz = graphicsMemSize;
        this.mGraphicMT = graphicsMT == 1? true : false;
        this.mSupportRenderTargetCount = supportRendertargetCount;
        this.mIsOpenGLES = isOpenGLES == 1? true : false;
    }

    /**
     * Overwrites every field of the shared instance instead of creating a new one; the GPU strings
     * get a fresh GpuInfo, so callers still holding the previous GpuInfo keep the old values.
     */
    public static void setEngineMetaInfo(EngineType engineType, String engineVersion, int graphicsApi,
                                         String vendor, String render, String version, int graphicsMemSize,
                                         int graphicsMT, int supportRendertargetCount, int isOpenGLES){
        sMetaInfoSingleton.mGpuInfo = new GpuInfo(vendor, render, version);

        sMetaInfoSingleton.mEngineType = engineType;
        sMetaInfoSingleton.mEngineVersion = engineVersion;
        sMetaInfoSingleton.mGraphicApi = graphicsApi;
        sMetaInfoSingleton.mGraphicMemSz = graphicsMemSize;
        sMetaInfoSingleton.mGraphicMT = graphicsMT == 1? true : false;
        sMetaInfoSingleton.mSupportRenderTargetCount = supportRendertargetCount;
        sMetaInfoSingleton.mIsOpenGLES = isOpenGLES == 1? true : false;

        StringBuilder buffer = new StringBuilder();
        buffer.append(String.format("GPU: %s %s %s\n EngineType: %d\n GraphicsApi: %d\nGraphicMemInfo: %d\n GraphicMT: %d\n" +
                        " SupportRenderTargetCount: %d\n OpenGLES: %d", vendor, render, version,
                engineType.ordinal(), graphicsApi, graphicsMemSize, graphicsMT, supportRendertargetCount,
                isOpenGLES));
    }

    public String getEngineVersion() {
        return mEngineVersion;
    }

    public int getGraphicApi() {
        return mGraphicApi;
    }

    public int getGraphicMemInfo() {
        return mGraphicMemSz;
    }

    public boolean isGraphicMT() {
        return mGraphicMT;
    }

    public  int getSupportRenderTargetCount(){
        return mSupportRenderTargetCount;
    }

    public boolean isOpenGLES() {
        return mIsOpenGLES;
    }

    public static class GpuInfo{
        private String mVendor ="NA";
        private String mRender="NA";
        private String mVersion="NA";
        public GpuInfo(String vendor, String render, String version)
        {
            setGpuDevice(vendor, render, version);
        }

        public void setGpuDevice(String vendor, String render, String version)
        {
            mVendor = vendor;
            mRender = render;
            mVersion = version;
        }
        public String getVendor()
        {
            return mVendor;
        }
        public String getRender()
        {
            return mRender;
        }
        public String getVersion()
        {
            return mVersion;
        }
        /**
         * Valid only when all three strings are non-null and none equals "NA"; for example ("NA",
         * r, v) and (vendor, null, v) both give false.
         */
        public boolean isValid()
        {
            if (mVendor != null && mRender != null && mVersion != null)
            {
                if (mVendor.equals("NA") || mRender.equals("NA") || mVersion.equals("NA"))
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
            return false;
        }
    }





    /**
     * Locks on the class, as do both cache helpers, so cache reads, GL queries and cache writes
     * from different threads do not interleave. Any exception inside the branches falls through to
     * returning the current stored GpuInfo.
     */
    public static synchronized GpuInfo getGpuInfo(Context context, boolean unrealCachedFence)
    {
        try{
            // For Unity the stored info is returned as set, with no validation, cache or GL
            // access.
            if (sMetaInfoSingleton.mEngineType == EngineType.Unity) {
                TApmLogger.d("Unity Engine");
                TApmLogger.d("Unity engine return gpu info");
                return sMetaInfoSingleton.mGpuInfo;
            }
            else if (sMetaInfoSingleton.mEngineType == EngineType.Unreal && sMetaInfoSingleton.mIsOpenGLES) {
                TApmLogger.d("UE OpenGLES");
                if (sMetaInfoSingleton.mGpuInfo.isValid()) {
                    TApmLogger.d("ue engine, check gpu valid true");
                    return sMetaInfoSingleton.mGpuInfo;
                }
                else
                {
                    GpuInfo gfxInfo = readGpuInfoByCache(context);
                    // With the fence set, the cached value is returned even if it is all "NA"; it
                    // is neither stored into the singleton nor followed by a GL query.
                    if (unrealCachedFence) {
                        return gfxInfo;
                    }
                    if (gfxInfo.isValid())
                    {
                        TApmLogger.d("ue engine, gpu cached valid, return");
                        sMetaInfoSingleton.mGpuInfo = gfxInfo;
                        return gfxInfo;
                    }
                    else
                    {
                        TApmLogger.v("Gfx info read by apis");
                        // glGetString returns null when no GL context is current on the calling
                        // thread; each null is retried once and then replaced with "NA".
                        String render = GLES20.glGetString(GLES20.GL_RENDERER);
                        String version = GLES20.glGetString(GLES20.GL_VERSION);
                        String vendor = GLES20.glGetString(GLES20.GL_VENDOR);
                        if (render == null) {
                            render = GLES30.glGetString(GLES20.GL_RENDERER);
                            if (render == null) {
                                render = "NA";
                            }
                        }
                        if (version == null) {
                            version = GLES30.glGetString(GLES20.GL_VERSION);
                            if (version == null) {
                                version = "NA";
                            }
                        }
                        if (vendor == null) {
                            vendor = GLES30.glGetString(GLES20.GL_VENDOR);
                            if (vendor == null) {
                                vendor = "NA";
                            }
                        }

                        // Mutates the existing GpuInfo in place, so every earlier holder of that
                        // object sees the new strings.
                        sMetaInfoSingleton.mGpuInfo.setGpuDevice(vendor, render, version);
                        // Written even if some fields are "NA"; such a record reads back as
                        // invalid, so the next call repeats the GL query.
                        writeGpuInfoInCache(context, sMetaInfoSingleton.mGpuInfo);
                        TApmLogger.d("ue engine, write gpu info ");
                        return sMetaInfoSingleton.mGpuInfo;
                    }
                }
            }
        } catch (Exception e) {

        }

        // Reached for UnKnow engines, Unreal without OpenGL ES, and after any exception.
        return sMetaInfoSingleton.mGpuInfo;
    }
    /**
     * Builds a new GpuInfo from the apm_cfg preferences; keys never written default to "NA".
     */
    private static synchronized GpuInfo readGpuInfoByCache(Context ctx)
    {
        String vendor = Constant.APM_CFG_GPU_NA;
        String render = Constant.APM_CFG_GPU_NA;
        String version = Constant.APM_CFG_GPU_NA;

        // A null context yields an all-"NA" record, which isValid rejects.
        if (ctx == null) return new GpuInfo(vendor, render, version);

        SharedPreferences settings = ctx.getSharedPreferences("apm_cfg", Context.MODE_PRIVATE);
        if(settings !=null) {
            vendor = settings.getString(Constant.APM_CFG_GPU_VENDOR, Constant.APM_CFG_GPU_NA);
            render = settings.getString(Constant.APM_CFG_GPU_RENDERER, Constant.APM_CFG_GPU_NA);
            version = settings.getString(Constant.APM_CFG_GPU_VERSION, Constant.APM_CFG_GPU_NA);
        }

        return new GpuInfo(vendor, render, version);
    }

    /**
     * Stores the three strings under the same apm_cfg keys that readGpuInfoByCache reads; a null
     * context makes it a no-op.
     */
    private static synchronized void writeGpuInfoInCache(Context ctx, GpuInfo gpuInfo)
    {
        if (ctx == null) return;
        SharedPreferences settings = ctx.getSharedPreferences("apm_cfg", Context.MODE_PRIVATE);
        if(settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor == null) return;
            editor.putString(Constant.APM_CFG_GPU_VENDOR, gpuInfo.getVendor());
            editor.putString(Constant.APM_CFG_GPU_RENDERER, gpuInfo.getRender());
            editor.putString(Constant.APM_CFG_GPU_VERSION, gpuInfo.getVersion());
            // commit blocks until the write finishes, unlike apply.
            editor.commit();
            TApmLogger.v("WriteGfxInfoInCache");
        }
        else
        {
            TApmLogger.e("WriteGpuInfoInCache error");
        }
    }



}
