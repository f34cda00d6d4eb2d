/*
 * Checks the report channels and crash reporting by reading what their libraries recorded:
 * UserAction.EVENTS, TDataMaster records and CrashReport.REPORTS. Report channels are looked up by
 * class name through MSDKModules and are initialized before use. Crash reporting needs only
 * Game.start, then takes its user data from MSDKCrash calls and its extra message and data from
 * the crash observer.
 */
package com.tencent.gcloud.msdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.beacon.event.UserAction;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.gcloud.msdk.api.crash.MSDKCrash;
import com.tencent.gcloud.msdk.api.crash.MSDKCrashObserver;
import com.tencent.gcloud.msdk.core.Report.ReportInterface;
import com.tencent.gcloud.msdk.tools.MSDKModules;
import com.tencent.tdm.TDataMaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import nativecore.NativeCore;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class ReportAndCrashTest {

    /**
     * getChannelInstance takes the simple class name inside the report package; init runs here,
     * before any event is reported.
     */
    private static ReportInterface report(String name) {
        ReportInterface report = MSDKModules.getInstance().getChannelInstance(ReportInterface.class,
                "com.tencent.gcloud.msdk.report." + name);
        report.init();
        return report;
    }

    @Test
    public void beaconRecordsEventsWithItsAppKey() {
        Game.start();
        ReportInterface beacon = report("BeaconReport");
        // Init itself logs an entry tagged |Beacon| in NativeCore.EVENTS.
        assertTrue(NativeCore.EVENTS.toString(), NativeCore.EVENTS.get(NativeCore.EVENTS.size() - 1).contains("|Beacon|"));
        HashMap<String, String> params = new HashMap<>();
        params.put("level", "3");
        // A named event goes out with the app key, name, params map and realtime flag; an event
        // with an empty name is dropped, so the count stays the same.
        beacon.reportEvent("s1", "LevelUp", params, true, "");
        String event = UserAction.EVENTS.get(UserAction.EVENTS.size() - 1);
        assertTrue(event, event.startsWith("0AND0COD000BEACON|") && event.endsWith("|LevelUp|{level=3}|true"));
        int before = UserAction.EVENTS.size();
        beacon.reportEvent("s2", "", params, false, "");
        assertEquals(before, UserAction.EVENTS.size());
    }

    @Test
    public void tdmRecordsEventsAndBinaries() throws Exception {
        Game.start();
        ReportInterface tdm = report("TDMReport");
        // Records are cleared after init so indexes 0 to 3 match the four reportEvent calls.
        TDataMaster.getInstance().records.clear();
        HashMap<String, String> params = new HashMap<>();
        params.put("k", "v");
        tdm.reportEvent("s", "Ev", params, false, "");
        params.clear();
        // An MSDKReportBinary param is recorded by its length, 4 for "abcd", and an MSDKReportFile
        // param by the file's size, 7 bytes; null params are recorded as an empty map {}.
        params.put("MSDKReportBinary", "abcd");
        tdm.reportEvent("s", "Bin", params, false, "");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "r.bin");
        Files.write(file.toPath(), new byte[7]);
        params.clear();
        params.put("MSDKReportFile", file.getPath());
        tdm.reportEvent("s", "File", params, false, "");
        tdm.reportEvent("s", "NoParams", null, false, "");
        assertEquals(4, TDataMaster.getInstance().records.size());
        assertTrue(TDataMaster.getInstance().records.get(0).endsWith("|Ev|{k=v}"));
        assertTrue(TDataMaster.getInstance().records.get(1).endsWith("|Bin|4"));
        assertTrue(TDataMaster.getInstance().records.get(2).endsWith("|File|7"));
        assertTrue(TDataMaster.getInstance().records.get(3).endsWith("|NoParams|{}"));
    }

    @Test
    public void crashReportCarriesUserAndTheGamesAttachments() {
        Game.start();
        // The observer supplies the extra message and data; the report carries them as extmsg and
        // as a two-byte extraData.
        MSDKCrash.setCrashObserver(new MSDKCrashObserver() {
            @Override
            public String OnCrashExtMessageNotify() {
                return "scene=3";
            }

            @Override
            public byte[] OnCrashExtDataNotify() {
                return new byte[]{9, 9};
            }
        });
        // Game.start has already set up crash reporting with the configured app id.
        assertEquals("900000001", CrashReport.getAppId());
        // The user id and user values set before reportException are carried in the report, whose
        // name must not be empty.
        MSDKCrash.setUserId("player1");
        MSDKCrash.setUserValue("server", "s7");
        MSDKCrash.reportException(3, "NullRef", "boom", "at X", new HashMap<String, String>());
        CrashReport.Report report = CrashReport.REPORTS.get(CrashReport.REPORTS.size() - 1);
        assertEquals("player1", report.userId);
        assertEquals("s7", report.userData.get("server"));
        assertEquals("scene=3", report.extraMessage.get("extmsg"));
        assertEquals(2, report.extraData.length);
        assertFalse(report.name.isEmpty());
    }
}
