/*
 * Forwards the SDK's event reports to the TDataMaster reporting library. init sets up TDataMaster
 * with the current activity, sets its log level from the TDM debug switch, and registers the
 * plugin version with the SDK. reportEvent checks the event name, then routes on reserved param
 * keys. A binary string is sent as bytes, a file path is read and sent as bytes, and otherwise the
 * params map is sent as is. Each event is tagged with a source id read from config.
 */
package com.tencent.gcloud.msdk.report;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.core.Report.ReportInterface;
import com.tencent.gcloud.msdk.tools.FileUtils;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.tdm.TDataMaster;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

/** 数据上报 */
public class TDMReport implements ReportInterface {
  private final String REPORT_TDM_SRC_ID = "TDM_SRC_ID";// 腾讯大数据类目 srcId

  private final String MSDK_TDM_DEBUG = "TDM"; // 模块开关：TDM-->TDMReport
  private final String MSDK_TDM_CHANNEL = "TDM"; // 上报数据标记

  @Override
  public void init() {
    MSDKLog.d("TDM init start");
    TDataMaster.getInstance().initialize(MSDKPlatform.getActivity());

    boolean isDebug = IT.getDebugConfig(MSDK_TDM_DEBUG, false);
    // The TDM debug switch defaults to off; on it gives level 1, off gives level 3.
    TDataMaster.getInstance().setLogLevel(isDebug ? 1 : 3);

    IT.reportPlugin(
        BuildConfig.VERSION_NAME,
        MSDK_TDM_CHANNEL,
        TDataMaster.getInstance().getTDMSDKVersion(),
        null,
        null);
  }

  @Override
  public void reportEvent(
      String seqID,
      String eventName,
      HashMap<String, String> params,
      boolean isRealTime,
      String extraJson) {
    MSDKLog.d(
        "["
            + seqID
            + "] reportEvent eventName : "
            + eventName
            + ", isRealTime : "
            + isRealTime
            + ", params : "
            + ((params != null) ? params.toString() : "NULL")
            + " extraJson : "
            + extraJson);

    // A null or empty name drops the event after an error log, so nothing reaches TDataMaster.
    if (IT.isEmpty(eventName)) {
      MSDKLog.e("eventName is empty, return");
      return;
    }

    // An event without params is reported with an empty map.
    if (params == null) {
      params = new HashMap<String, String>();
    }

    int srcId = getSrcId();
    // "MSDKReportBinary" is checked before "MSDKReportFile", so it wins when both are present; in
    // either case the other params are not sent.
    if (params.containsKey("MSDKReportBinary")) {
      String dataStr = params.get("MSDKReportBinary");
      // Encoded with the platform default charset.
      byte[] data = dataStr.getBytes();
      reportBinary(eventName, srcId, data);
    } else if (params.containsKey("MSDKReportFile")) {
      String filePath = params.get("MSDKReportFile");
      reportFile(eventName, srcId, filePath);
    } else {
      TDataMaster.getInstance().reportEvent(srcId, eventName, params);
    }
  }

  // 上报文件内容
  private void reportFile(String eventName, int srcId, String filePath) {
    // A missing file drops the event with only an error log.
    if (!FileUtils.isFileExist(filePath)) {
      MSDKLog.e("file is not exists, return");
      return;
    }

    byte[] data = readFile(filePath);
    if (data == null) {
      MSDKLog.e("read from file error");
      return;
    }
    reportBinary(eventName, srcId, data);
  }

  // 上报二进制内容
  private void reportBinary(String eventName, int srcId, byte[] data) {
    // The full array length is passed as the data size.
    TDataMaster.getInstance().reportBinary(srcId, eventName, data, data.length);
  }

  // 获取主类目
  private int getSrcId() {
    int srcId = IT.getConfig(REPORT_TDM_SRC_ID, 0);
    // A missing config value falls back to 0; it is logged but still returned and used in the
    // report.
    if (srcId == 0) {
      MSDKLog.e("TDM SRC_ID is null");
    }
    return srcId;
  }

  // 读取文件内容
  private byte[] readFile(String filePath) {
    File file = new File(filePath);
    FileInputStream fis = null;
    byte[] bytes = null;
    try {
      fis = new FileInputStream(file);
      // The buffer is sized from available() and filled by a single read; if opening or reading
      // throws, or the read comes back short, null is returned and reportFile drops the event.
      bytes = new byte[fis.available()];
      int res = fis.read(bytes);
      if (res != bytes.length) {
        MSDKLog.e("read from file error");
        bytes = null;
      }
    } catch (FileNotFoundException e) {
      // Opening failed, so no buffer was allocated and bytes is still null.
      MSDKLog.e(e.getMessage());
    } catch (IOException e) {
      MSDKLog.e("error occur while file read, message : " + e.getMessage());
      // Discards a buffer that was already allocated when read throws.
      bytes = null;
    } finally {
      try {
        if (fis != null) {
          fis.close();
        }
      } catch (IOException e) {
        MSDKLog.e("error occur while close file, message : " + e.getMessage());
      }
    }

    return bytes;
  }

  @Override
  public void setPushToken(String seqID, String token) {
    // Push tokens are not used by this reporter; the call is only logged.
    MSDKLog.d("[ " + seqID + " ] TDMReport push token, not need");
  }
}
