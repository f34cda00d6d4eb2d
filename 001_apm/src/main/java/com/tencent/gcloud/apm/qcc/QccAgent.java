/*
 * Computes a device class level from a JSON config and the GPU renderer string, drawing the config
 * from a working file, a fresh download or a fallback file in the app's files folder. Both public
 * checks go through answer, which parses via deviceClass and, on a non-negative level, saves that
 * config as the fallback; otherwise it retries with the fallback. deviceClass turns the renderer
 * into tokens and the config into level and threshold arrays, then hands them to a vendor rule
 * chosen by name.
 */
package com.tencent.gcloud.apm.qcc;

import android.content.Context;

import com.tencent.gcloud.apm.apm.Constant;
import com.tencent.gcloud.apm.apm.EngineMetaInfoHandler;
import com.tencent.gcloud.apm.utils.TApmLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * Device class from the QCC cloud config. The config is a JSON file
 * {"version": "...", "configs": {"&lt;name&gt;": {"levels": [..], "gpu": {"adreno": {"&lt;series&gt;":
 * [thresholds..]}, "mali": {..}, "powervr": {..}, "tegra": {..}}}}}, downloaded from
 * &lt;base&gt;QCC_&lt;appId&gt;.json, where the base address comes from the setting
 * {@link #BASE_URL_PROPERTY}. The GPU renderer (the one given, else the engine's) is read by its
 * vendor's rule against the named config. The sync call downloads first; the async call answers
 * from the cached config at once and refreshes the cache in the background. A config that gave a
 * class is kept as the final fallback, used when neither a download nor the cache gives one. -1
 * when no config or rule gives a class.
 */
public class QccAgent {
    public static final String BASE_URL_PROPERTY = "apm.qcc.baseurl";
    private static final int TIMEOUT_MS = 5000;

    private final Context mContext;
    private final String mAppId;

    public QccAgent(Context context, String appId, Object deviceInfo) {
        mContext = context;
        mAppId = appId;
    }

    public int checkDCLSByQcc(String configName, String vendor, String renderer) {
        // The cached config is read before the refresh thread starts, so this call never waits on
        // the network and answers from the previous download.
        String config = readFile(Constant.APM_QCC_WORKING);
        startRefresh();
        return answer(config, configName, vendor, renderer);
    }

    public int checkDCLSByQccSync(String configName, String vendor, String renderer) {
        // A failed download leaves the existing working file in place, so the answer comes from
        // whatever was cached before.
        download(Constant.APM_QCC_WORKING);
        return answer(readFile(Constant.APM_QCC_WORKING), configName, vendor, renderer);
    }

    private int answer(String config, String configName, String vendor, String renderer) {
        int level = deviceClass(config, configName, vendor, renderer);
        if (level >= 0) {
            // Only a config that produced a class is kept as the fallback. A null config never
            // reaches this point, because deviceClass returns -1 for it.
            writeFile(Constant.APM_QCC_FINAL_FALLBACK, config);
            return level;
        }
        return deviceClass(readFile(Constant.APM_QCC_FINAL_FALLBACK), configName, vendor, renderer);
    }

    private void startRefresh() {
        Thread refresh = new Thread(new Runnable() {
            @Override
            public void run() {
                // The download goes to a separate file and is then renamed onto the working file,
                // so the working file is replaced only by a complete, parsed download.
                if (download(Constant.APM_QCC_FILENAME_PRE_DOWNLOAD)) {
                    File pre = new File(mContext.getFilesDir(), Constant.APM_QCC_FILENAME_PRE_DOWNLOAD);
                    if (!pre.renameTo(new File(mContext.getFilesDir(), Constant.APM_QCC_WORKING))) {
                        TApmLogger.e("qcc: cannot keep the downloaded config");
                    }
                }
            }
        }, "APM-QccRefresh");
        refresh.start();
    }

    /** Downloads the app's config into the named file; false when there is no setting or it fails. */
    private boolean download(String fileName) {
        // Without the system property there is no address to fetch, so the call returns false
        // without touching any file.
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            return false;
        }
        HttpURLConnection conn = null;
        try {
            // For example, base b and app id 42 give b + QUALITY_CONTROL_PREFIX + "42.json". No
            // separator is added, so the base must carry its own.
            conn = (HttpURLConnection) new URL(base + Constant.QUALITY_CONTROL_PREFIX + mAppId + ".json").openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200 counts as failure and leaves the target file unchanged.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                TApmLogger.e("qcc download: http " + conn.getResponseCode());
                return false;
            }
            String body = read(conn.getInputStream());
            new JSONObject(body); // only a readable config replaces the cached one
            writeFile(fileName, body);
            return true;
        } catch (IOException | JSONException e) {
            TApmLogger.e("qcc download failed: " + e.getMessage());
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    int deviceClass(String configText, String configName, String vendorName, String renderer) {
        int defaultLevel = -1;
        if (configText == null) {
            return defaultLevel;
        }
        try {
            JSONObject root = new JSONObject(configText);
            JSONObject configs = root.optJSONObject("configs");
            JSONObject cfg = configs != null ? configs.optJSONObject(configName) : null;
            if (cfg == null) {
                return defaultLevel;
            }
            // getJSONArray throws when "levels" is missing, and the catch below turns that into
            // -1.
            JSONArray levelArray = cfg.getJSONArray("levels");
            int[] levels = new int[levelArray.length()];
            for (int i = 0; i < levels.length; i++) {
                levels[i] = levelArray.getInt(i);
            }
            if (renderer == null || renderer.isEmpty() || Constant.APM_CFG_GPU_NA.equals(renderer)) {
                renderer = EngineMetaInfoHandler.getGpuInfo(mContext, true).getRender();
            }
            // Splitting on runs of non-alphanumerics turns "Adreno (TM) 640" into [Adreno, TM,
            // 640]. A renderer that starts with punctuation yields an empty first token.
            String[] tokens = renderer == null ? new String[0] : renderer.trim().split("[^A-Za-z0-9]+");
            if (tokens.length == 0 || levels.length == 0) {
                return defaultLevel;
            }
            // The renderer names its vendor first ("Adreno (TM) 640"); else the vendor given does.
            if (vendor(tokens[0].toLowerCase(), 1) != null || vendorName == null || vendorName.trim().isEmpty()) {
                // In this branch the renderer's own first token wins, even when a vendor name was
                // also passed in.
                vendorName = tokens[0];
            } else {
                // The given vendor is put in front of the tokens, so tokens[0] holds the vendor in
                // both branches.
                String[] withVendor = new String[tokens.length + 1];
                withVendor[0] = vendorName;
                System.arraycopy(tokens, 0, withVendor, 1, tokens.length);
                tokens = withVendor;
            }
            // The name is cut to its first alphanumeric run and lowercased, so "ARM Ltd" becomes
            // "arm", which matches no rule and ends in -1.
            vendorName = vendorName.trim().split("[^A-Za-z0-9]+")[0].toLowerCase();
            // A fresh vendor rule is built on each call, so series added from earlier configs
            // never carry over.
            GpuVendorBase vendor = vendor(vendorName, levels.length);
            JSONObject gpu = cfg.optJSONObject("gpu");
            JSONObject series = gpu == null ? null : gpu.optJSONObject(vendorName);
            if (vendor == null || series == null) {
                return defaultLevel;
            }
            for (Iterator<String> it = series.keys(); it.hasNext(); ) {
                String name = it.next();
                // A series whose array is missing or holds a non-number throws, and the whole
                // lookup returns -1.
                JSONArray values = series.getJSONArray(name);
                int[] thresholds = new int[values.length()];
                for (int i = 0; i < thresholds.length; i++) {
                    thresholds[i] = values.getInt(i);
                }
                vendor.addSeries(name, thresholds);
            }
            // Tokens after the vendor are lowercased for matching; tokens[0] keeps its original
            // case.
            for (int i = 1; i < tokens.length; i++) {
                tokens[i] = tokens[i].toLowerCase();
            }
            return vendor.checkDeviceClassByGpu(tokens, levels, levels.length);
        } catch (JSONException | RuntimeException e) {
            TApmLogger.e("qcc config unreadable: " + e.getMessage());
            return defaultLevel;
        }
    }

    private static GpuVendorBase vendor(String name, int levels) {
        // Only these four lowercase names have rules. Callers always pass a non-null lowercased
        // string, which the switch needs.
        switch (name) {
            case "adreno":
                return new GpuVendorAdreno(name, levels);
            case "mali":
                return new GpuVendorMali(name, levels);
            case "powervr":
                return new GpuVendorPowerVR(name, levels);
            case "tegra":
                return new GpuVendorTegra(name, levels);
            default:
                return null;
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until the end of the stream. The stream is closed by try-with-resources
            // whether or not reading fails.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private String readFile(String name) {
        File file = new File(mContext.getFilesDir(), name);
        // A missing file yields null, which deviceClass turns into -1.
        if (!file.isFile()) {
            return null;
        }
        try {
            return read(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    private void writeFile(String name, String text) {
        // Overwrites the whole file. A write failure is only logged, so the caller still returns
        // its level.
        try (FileOutputStream out = new FileOutputStream(new File(mContext.getFilesDir(), name))) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            TApmLogger.e("qcc cache write failed: " + e.getMessage());
        }
    }
}
