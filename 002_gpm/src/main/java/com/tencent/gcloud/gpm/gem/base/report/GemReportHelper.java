/*
 * Sends named events with string key/value fields through a TDMReportHelper. If the caller did not
 * supply an open id, the one from the module is added. In debug mode it logs the event name and
 * every field. reportInitEvent builds a two-field init event and sends it through the same path.
 */
package com.tencent.gcloud.gpm.gem.base.report;

import com.tencent.gcloud.gpm.constants.GemConstant;
import com.tencent.gcloud.gpm.gem.GemModule;
import com.tencent.gcloud.gpm.gem.base.utils.CollectionCompat;
import com.tencent.gcloud.gpm.reporter.TDMReportHelper;
import com.tencent.gcloud.gpm.utils.GPMLogger;

import java.util.Map;

public final class GemReportHelper {
  private final boolean mIsDebug;
  private final GemModule mGemModule;

  public GemReportHelper(boolean isDebug, GemModule gemModule) {
    mIsDebug = isDebug;
    mGemModule = gemModule;
  }

  /**
   * The isDebug argument is only sent as a field value. Log output is controlled by mIsDebug from
   * the constructor.
   */
  public void reportInitEvent(int createTimeSec, boolean isDebug) {
    Map<String, String> eventInfos = CollectionCompat.createMap(2);
    eventInfos.put(GemConstant.INIT_EVENT_APP_CREATE_TIME_SEC_KEY, String.valueOf(createTimeSec));
    eventInfos.put(GemConstant.INIT_EVENT_DEBUG_KEY, String.valueOf(isDebug));
    reportEvent(GemConstant.INIT_EVENT_NAME, eventInfos);
  }

  public void reportEvent(String eventName, Map<String, String> eventInfos) {
    try {
      // A null name or map sends nothing and dispatches status -2.
      if (null == eventName || null == eventInfos) {
        GPMLogger.w("[GemReportHelper] reportEvent: null == eventName || null == eventInfos");
        GPMLogger.dispatch(-2, "ReportEvent");
        return;
      }

      TDMReportHelper eventReportHandler = new TDMReportHelper(eventName);
      if (mIsDebug) {
        GPMLogger.d("[GemReportHelper] reportEvent: " + eventName);
      }

      // The open id is written into the caller's own map, so the caller sees the added key
      // afterwards. Dispatch status 1 means the id was filled in, and 0 means the caller supplied
      // it.
      if (!eventInfos.containsKey(GemConstant.OPEN_ID_KEY)) {
        if (null == mGemModule) {
          GPMLogger.w("[GemReportHelper] reportEvent: null == mGemModule");
        } else {
          GPMLogger.dispatch(1, "ReportEvent");
          eventInfos.put(GemConstant.OPEN_ID_KEY, mGemModule.getOpenId());
        }
      } else {
        GPMLogger.dispatch(0, "ReportEvent");
      }

      for (Map.Entry<String, String> eventInfo : eventInfos.entrySet()) {
        String key = eventInfo.getKey();
        String value = eventInfo.getValue();
        eventReportHandler.addSS(key, value);

        if (mIsDebug) {
          GPMLogger.d("[GemReportHelper] " + key + ": " + value);
        }
      }

      // Any exception thrown before this point is caught below and only logged, so nothing is
      // reported.
      eventReportHandler.report();
      eventReportHandler.destroy();
    } catch (Exception e) {
      GPMLogger.e("[GemReportHelper] exception:" + e);
    }
  }
}
