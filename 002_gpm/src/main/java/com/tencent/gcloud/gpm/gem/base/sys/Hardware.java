/*
 * Holds device hardware facts as public static strings. They keep their "0x0" / "-1" defaults
 * until init fills them in. Values come from a DeviceInfoHelper when one is given, otherwise from
 * SystemInfo queries. init never assigns sGpuModel.
 */
package com.tencent.gcloud.gpm.gem.base.sys;

import android.content.Context;

import com.tencent.gcloud.gpm.utils.DeviceInfoHelper;

/**
 * 硬件信息
 */
public final class Hardware {
  /** 屏幕分辨率 */
  public static String sScreenResolution = "0x0";
  /** CPU最大频率 */
  public static String sMaxCpuFreq = "-1";
  /** CPU型号 */
  public static String sCpuModel = "-1";
  /** CPU核心数 */
  public static String sCpuCoreNum = "-1";
  /** GPU型号 */
  public static String sGpuModel = "-1";
  /** 内存大小 */
  public static String sTotalMem = "-1";
  /** 硬盘大小 */
  public static String sTotalStorage = "-1";

  public static void init(Context context, DeviceInfoHelper deviceInfoHelper) {
    // With a null context every field keeps its default.
    if (null == context) {
      return;
    }
    context = context.getApplicationContext();
    // 分辨率
    sScreenResolution = SystemInfo.getScreenResolution(context);

    // Screen resolution always comes from SystemInfo. Only the CPU, memory and storage fields
    // switch source depending on whether a helper is given.
    if (null != deviceInfoHelper) {
      sMaxCpuFreq = String.valueOf(deviceInfoHelper.mMaxCpuFreq);
      sCpuModel = deviceInfoHelper.mCpuName;
      sCpuCoreNum = String.valueOf(deviceInfoHelper.mCpuCore);
      sTotalMem = String.valueOf(deviceInfoHelper.mTotalMem);
      sTotalStorage = String.valueOf(deviceInfoHelper.mTotalSpace);
    } else {
      sMaxCpuFreq = SystemInfo.getMaxCpuFreq();
      // Map.get returns null if the CPU info has no "Hardware" entry, so sCpuModel can end up
      // null.
      sCpuModel = SystemInfo.getCpuInfo().get("Hardware");
      sCpuCoreNum = String.valueOf(SystemInfo.getNumberOfCores());
      sTotalMem = String.valueOf(SystemInfo.getTotalMemory(context));
      sTotalStorage = String.valueOf(SystemInfo.getTotalExternalStorage(context));
    }
  }
}
