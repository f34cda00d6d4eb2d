package nativecore;

import android.os.Handler;
import android.os.Looper;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.core.MSDKInnerCallback;
import com.tencent.gcloud.msdk.tools.IT;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the natives of MSDK's IT (libMSDKCore, not rebuilt), answered by NativeCore.
 * httpGet downloads on its own thread and answers on the main thread, as the core answers later.
 */
@Implements(IT.class)
public class ShadowIT {

    @Implementation
    protected static String getConfig(String key, String defVal) {
        return NativeCore.config(key, defVal);
    }

    @Implementation
    protected static boolean getDebugConfig(String key, boolean defVal) {
        String value = NativeCore.config(key, null);
        return value == null ? defVal : "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    @Implementation
    protected static String createSequenceId() {
        return NativeCore.newSequenceId();
    }

    @Implementation
    protected static String getRetMsg(int flag) {
        return MSDKErrorCode.get(flag);
    }

    @Implementation
    protected static void onPluginRetCallback(int observerId, MSDKRet ret, String seqId) {
        NativeCore.onPluginRet(observerId, ret, seqId);
    }

    @Implementation
    protected static void reportNative(String retCode, String pluginVersion, String pluginName, String invokeType,
                                       String className, String methodName, int lineNum, String seqID, String errMsg) {
        NativeCore.event("report|" + retCode + "|" + pluginVersion + "|" + pluginName + "|" + invokeType
                + "|" + className + "." + methodName + ":" + lineNum + "|" + seqID + "|" + errMsg);
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected static void httpGet(final String url, final MSDKInnerCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final byte[] body = download(url);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onNotify(body);
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(new MSDKRet(0, MSDKErrorCode.THIRD_ERROR, -1, "http get failed: " + e.getMessage()));
                        }
                    });
                }
            }
        }, "MSDKCore-httpGet").start();
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            conn.disconnect();
        }
    }

    @Implementation
    protected static void notifyNetworkChanged(int networkType) {
        NativeCore.event("network|" + networkType);
    }
}
