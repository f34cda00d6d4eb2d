/*
 * Robolectric tests for GPMAgent, checking native calls recorded by ShadowGPMNativeHelper and GEM
 * reports recorded by TDataMaster as strings that begin with 10008|event|. setUp resets the
 * singleton's init flag and module list by reflection, then the shadow and the TDataMaster
 * records, before it starts the activity, so each initContext runs from scratch. Cloud config
 * values are put into ShadowGPMNativeHelper.CC_VALUES before init. Network tests run against
 * loopback TCP, UDP and HTTP servers, which tearDown closes. Reports arrive from background
 * threads, so waitForReport polls for them.
 */
package com.tencent.gcloud.gpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;
import com.tencent.gcloud.apm.qcc.QccAgent;
import com.tencent.gcloud.gpm.constants.GPMConstant;
import com.tencent.gcloud.gpm.gem.core.speed.SpeedTestManager;
import com.tencent.gcloud.gpm.portal.GPMAgent;
import com.tencent.tdm.TDataMaster;
import com.tencent.tmgp.cod.CODMainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nativecore.ShadowGPMNativeHelper;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class GPMAgentTest {
    private GPMAgent gpm;
    private ActivityController<CODMainActivity> game;
    private Context context;
    private ServerSocket tcp;
    private DatagramSocket udp;
    private HttpServer http;

    @Before
    public void setUp() throws Exception {
        gpm = GPMAgent.getInstance();
        // GPMAgent is a singleton kept across tests; resetting mIsInitContext avoids a 10001
        // answer, and clearing mModules drops modules registered by an earlier init.
        Field init = GPMAgent.class.getDeclaredField("mIsInitContext");
        init.setAccessible(true);
        init.set(gpm, false);
        Field modules = GPMAgent.class.getDeclaredField("mModules");
        modules.setAccessible(true);
        ((List<?>) modules.get(gpm)).clear();
        ShadowGPMNativeHelper.reset();
        // Leftover records from another test could satisfy waitForReport falsely.
        TDataMaster.getInstance().records.clear();
        game = Game.start(new Intent());
        context = game.get();
    }

    @After
    public void tearDown() throws Exception {
        if (tcp != null) {
            tcp.close();
        }
        if (udp != null) {
            udp.close();
        }
        if (http != null) {
            http.stop(0);
        }
        System.clearProperty(QccAgent.BASE_URL_PROPERTY);
    }

    /**
     * Returns the newest recorded argument string for the named native method and fails if the
     * method was never called.
     */
    private static String last(String name) {
        List<String> calls = ShadowGPMNativeHelper.calls(name);
        assertFalse(name + " not called", calls.isEmpty());
        return calls.get(calls.size() - 1);
    }

    /**
     * Accepts any record of the event, whatever its content.
     */
    private static String waitForReport(String event) throws InterruptedException {
        return waitForReport(event, "");
    }

    /**
     * Polls up to 200 times at 25 ms (about 5 s) for a record of the event that contains part,
     * holding the list's lock while scanning because other threads add records; if none appears,
     * it fails with every record listed.
     */
    private static String waitForReport(String event, String part) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            synchronized (TDataMaster.getInstance().records) {
                for (String record : TDataMaster.getInstance().records) {
                    if (record.startsWith("10008|" + event + "|") && record.contains(part)) {
                        return record;
                    }
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError(event + " not reported: " + TDataMaster.getInstance().records);
    }

    @Test
    public void apmModuleJobsReachTheNativeCore() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // A null context gives 10002, the first init gives 0, and a repeat gives 10001.
        assertEquals(10002, gpm.initContext(null, "app1", "unity", false));
        assertEquals(0, gpm.initContext(context, "app1", "unity", true));
        assertEquals(10001, gpm.initContext(context, "app1", "unity", true));
        // Limit -1 keeps empty fields in place: field 1 is the ANDROID_ID, field 14 must be 36
        // characters, and fields 8 and 9 must parse as positive numbers.
        String[] device = last("initNativeDeviceInfo").split("\\|", -1);
        assertEquals("a1b2c3d4", device[1]);
        assertEquals("install id", 36, device[14].length());
        assertTrue("cores", Integer.parseInt(device[8]) > 0);
        assertTrue("memory", Integer.parseInt(device[9]) > 0);
        gpm.enableDebugMode();
        assertFalse(ShadowGPMNativeHelper.calls("enableDebugMode").isEmpty());
        gpm.setOpenId("p1");
        assertEquals("p1", last("setOpenId"));
        gpm.setQulaity(2);
        assertEquals("2", last("setQuality"));
        gpm.markLevelLoad("Map1");
        // Only the suffix |1|2|Map1 is fixed, where 2 is the quality set just above.
        assertTrue(last("levelControl"), last("levelControl").endsWith("|1|2|Map1"));
        gpm.beginTag("fight");
        assertTrue(last("levelControl").endsWith("|11|0|fight"));
        gpm.endTag();
        gpm.markLevelLoadCompleted();
        gpm.postEvent(5, "dye");
        assertEquals("5|dye", last("postEvent"));
        gpm.postStepEvent("pay", 2, 0, 0, "ok", "k", false, false);
        gpm.postFrame(16.6f);
        assertEquals("16.6", last("postFrame"));
        gpm.postNetLatency(30);
        // postNetLatency is recorded under postNTL.
        assertEquals("30", last("postNTL"));
        gpm.postTrackState(1, 2, 3, 4, 5, 6);
        // The int arguments of postTrackState are recorded as floats, so 1 becomes 1.0.
        assertEquals("1.0|2.0|3.0|4.0|5.0|6.0", last("postTrackState"));
        gpm.beginTupleWrap("t");
        gpm.postValueI("t", "hp", 90);
        gpm.endTupleWrap();
        // Values are routed by count and type to postValue1I, 2F, 3F, 2I and 3I, with ints printed
        // plain and floats with a decimal point.
        assertEquals("t|hp|90", last("postValue1I"));
        gpm.postValueF("t", "pos", 1.5f, 2.5f);
        assertEquals("t|pos|1.5|2.5", last("postValue2F"));
        gpm.postValueF("t", "pos", 1, 2, 3);
        assertEquals("t|pos|1.0|2.0|3.0", last("postValue3F"));
        gpm.postValueI("t", "ammo", 1, 2);
        assertEquals("t|ammo|1|2", last("postValue2I"));
        gpm.postValueI("t", "ammo", 1, 2, 3);
        assertEquals("t|ammo|1|2|3", last("postValue3I"));
        gpm.setDefinedDeviceClass(3);
        assertEquals("3", last("setDeviceClass"));
        gpm.setVersionIden("2.0");
        assertEquals("2.0", last("setRevisedVersion"));
        gpm.beignExclude();
        gpm.endExclude();
        assertFalse(ShadowGPMNativeHelper.calls("endExclude").isEmpty());
        gpm.markLevelFin();
        assertTrue(last("levelControl").contains("|3|"));
        assertNotEquals("", gpm.getErrorMsg(101));
    }

    @Test
    public void deviceClassFromAServedQccConfig() throws Exception {
        // Adreno 618 is not in the 600 list of 610, 640 and 660, yet both the sync and async calls
        // are expected to give class 2.
        String config = "{\"configs\":{\"graphics\":{\"levels\":[1,2,3],\"gpu\":{\"adreno\":{\"600\":[610,640,660]}}}}}";
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the config, unlike serveQcc in the APM tests.
        http.createContext("/", exchange -> {
            byte[] body = config.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        System.setProperty(QccAgent.BASE_URL_PROPERTY, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        gpm.initContext(context, "app1", "unity", false);
        assertEquals(2, gpm.checkDCLSByQccSync("graphics", "Qualcomm", "Adreno (TM) 618"));
        assertEquals(2, gpm.checkDCLSByQcc("graphics", "Qualcomm", "Adreno (TM) 618"));
    }

    @Test
    public void backgroundSamplerPostsWhileALevelIsOpen() throws Exception {
        gpm.initContext(context, "app1", "unity", false);
        gpm.markLevelLoad("Sampled");
        // PSS values come from a sampler that runs after markLevelLoad, so the loop polls 100
        // times at 25 ms.
        for (int i = 0; i < 100 && ShadowGPMNativeHelper.calls("postPssValue").isEmpty(); i++) {
            Thread.sleep(25);
        }
        assertFalse(ShadowGPMNativeHelper.calls("postPssValue").isEmpty());
        gpm.markLevelFin();
    }

    /**
     * Counts the postBatteryInfo records that begin with 1| after one broadcast with level 50 and
     * no scale extra.
     */
    private int batteryNotices() {
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50));
        Game.idle();
        return (int) ShadowGPMNativeHelper.calls("postBatteryInfo").stream().filter(c -> c.startsWith("1|")).count();
    }

    @Test
    public void homeAndBackPauseAndResumeTheBatteryNotices() {
        gpm.initContext(context, "app1", "unity", false);
        int posted = batteryNotices();
        assertTrue(posted > 0);
        game.pause().stop();
        // While the activity is stopped, the broadcast adds no notice.
        assertEquals(posted, batteryNotices());
        game.restart().resume();
        // After restart and resume, one broadcast adds exactly one notice.
        assertEquals(posted + 1, batteryNotices());
    }

    @Test
    public void initFromTheEngineThreadStartsGem() throws Exception {
        int[] result = new int[1];
        // The one-element array lets the lambda pass back the result code of an init run on the
        // engine thread.
        Game.fromEngineThread(() -> result[0] = gpm.initContext(context, "gpm-app-7007", "unity", false));
        assertEquals(0, result[0]);
        assertTrue(waitForReport("gsdk_init").contains("create_time"));
    }

    @Test
    public void gemSwitchedOffByTheCloudReportsNothing() throws Exception {
        // With gem off in the cloud config, init answers DISABLED_BY_CC; the 300 ms sleep gives
        // background threads time to post before the check that no record was made.
        ShadowGPMNativeHelper.CC_VALUES.put("gem", false);
        assertEquals(GPMConstant.DISABLED_BY_CC, gpm.initContext(context, "app1", "unity", false));
        gpm.postEvent("Shop", new HashMap<>());
        Thread.sleep(300);
        assertTrue(TDataMaster.getInstance().records.toString(), TDataMaster.getInstance().records.isEmpty());
    }

    @Test
    public void gemInitLoginLevelAndEventReportsReachTdm() throws Exception {
        // These cloud config values are read during init, so they must be set before initContext.
        ShadowGPMNativeHelper.CC_VALUES.put("errno", 0);
        ShadowGPMNativeHelper.CC_VALUES.put("fps", 1);
        ShadowGPMNativeHelper.CC_VALUES.put("cpu", 1);
        ShadowGPMNativeHelper.CC_VALUES.put("cpu_cycle", 5000);
        gpm.initContext(context, "app1", "unity", false);
        assertTrue(waitForReport("gsdk_init").contains("create_time"));
        gpm.setOpenId("gem-player");
        gpm.postStepEvent("login", 1, 0, 0, "", "", true, true);
        // The login report carries the openid set just before it.
        assertTrue(waitForReport("gsdk_report_login").contains("openid=gem-player"));
        Map<String, String> params = new HashMap<>();
        params.put("item", "sword");
        gpm.postEvent("Shop", params);
        assertTrue(waitForReport("Shop").contains("item=sword"));
        gpm.markLevelLoad("Arena");
        Thread.sleep(1000); // the collector starts on GEM's work thread and takes a CPU sample
        gpm.saveFps(58.5f, 60, 40, 100, 1, 2, 0, 3, 2, 1, "60,59,58");
        gpm.markLevelFin();
        String arena = waitForReport("gsdk_report_1", "Arena");
        // totcpu is pulled out by regex and must be positive, which needs the CPU sample taken
        // during the sleep above.
        assertTrue(arena, Integer.parseInt(arena.replaceAll(".*totcpu=([-0-9]+).*", "$1")) > 0);
    }

    @Test
    public void levelsEndedBeforeTheirCollectorStartsAreStillReported() throws Exception {
        ShadowGPMNativeHelper.CC_VALUES.put("errno", 0);
        ShadowGPMNativeHelper.CC_VALUES.put("mPssIntervals", 0);
        ShadowGPMNativeHelper.CC_VALUES.put("mBatteryIntervals", 0);
        ShadowGPMNativeHelper.CC_VALUES.put("mNetTrafficIntervals", 0);
        gpm.initContext(context, "app1", "unity", false);
        // Quick ends at once, and Skipped is replaced by Last without its own markLevelFin; each
        // must still produce a gsdk_report_1 record naming it.
        gpm.markLevelLoad("Quick");
        gpm.markLevelFin();
        gpm.markLevelLoad("Skipped");
        gpm.markLevelLoad("Last");
        gpm.markLevelFin();
        waitForReport("gsdk_report_1", "Quick");
        waitForReport("gsdk_report_1", "Skipped");
        waitForReport("gsdk_report_1", "Last");
    }

    @Test
    public void framesPostedByTheEngineGiveTheLevelsFps() throws Exception {
        ShadowGPMNativeHelper.CC_VALUES.put("errno", 0);
        ShadowGPMNativeHelper.CC_VALUES.put("fps", 1);
        gpm.initContext(context, "app1", "unity", false);
        gpm.markLevelLoad("Frames");
        for (int i = 0; i < 30; i++) { // 20 frames a second for 3 s, the device's clock kept in step
            gpm.postFrame(50f);
            gpm.postFrame(50f);
            Thread.sleep(100);
            // Idling the main looper for the same 100 ms moves the device clock alongside the real
            // sleep.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        gpm.markLevelFin();
        String report = waitForReport("gsdk_report_1");
        // favg is pulled out by regex; the frames posted at about 20 a second must give an average
        // between 10 and 35, which leaves room for timing slack.
        float avg = Float.parseFloat(report.replaceAll(".*favg=([-0-9.]+).*", "$1"));
        assertTrue(report, avg > 10 && avg < 35);
    }

    @Test
    public void connectivityAndSpeedTestsAgainstLoopbackServers() throws Exception {
        // The acceptor thread closes each loopback connection at once, which is enough for a
        // connect to succeed.
        tcp = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Socket s = tcp.accept();
                    s.close();
                }
            } catch (Exception ignored) {
            }
        });
        // Daemon threads block in accept or receive until tearDown closes the sockets; the
        // exception that follows ends each loop.
        acceptor.setDaemon(true);
        acceptor.start();
        udp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        Thread echo = new Thread(() -> { // answers every other probe, 60 ms later
            byte[] buf = new byte[64];
            boolean drop = false;
            try {
                while (true) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    udp.receive(p);
                    // drop flips on each packet, so the first packet (drop true) is echoed, the
                    // second is skipped, and the pattern repeats.
                    drop = !drop;
                    if (!drop) {
                        continue;
                    }
                    // The device clock is moved 60 ms before the echo is sent, so the measured
                    // delay is exactly 60.
                    ShadowSystemClock.advanceBy(Duration.ofMillis(60));
                    udp.send(new DatagramPacket(p.getData(), p.getLength(), p.getSocketAddress()));
                }
            } catch (Exception ignored) {
            }
        });
        echo.setDaemon(true);
        echo.start();
        // Probe targets come from cloud config: tcp and udp as host:port, and domain1 with port1
        // for the domain probe.
        ShadowGPMNativeHelper.CC_VALUES.put("tcp", "127.0.0.1:" + tcp.getLocalPort());
        ShadowGPMNativeHelper.CC_VALUES.put("udp", "127.0.0.1:" + udp.getLocalPort());
        ShadowGPMNativeHelper.CC_VALUES.put("domain", true);
        ShadowGPMNativeHelper.CC_VALUES.put("domain1", "127.0.0.1");
        ShadowGPMNativeHelper.CC_VALUES.put("port1", tcp.getLocalPort());
        gpm.initContext(context, "app1", "unity", false);

        String con = waitForReport("gsdk_report_con");
        // The connectivity record must contain d1= and the TCP port wrapped in underscores.
        assertTrue(con, con.contains("d1=") && con.contains("_" + tcp.getLocalPort() + "_"));
        gpm.detectInTimeout();
        assertTrue(waitForReport("gsdk_report_tcpdelay").contains("d1=127.0.0.1_"));
        // d1 is host:port_ followed by the delay in ms, which the clock step in the echo thread
        // fixes at 60.
        JSONObject udpResult = new JSONObject(SpeedTestManager.testUdpSpeed());
        String d1 = udpResult.getString("d1");
        assertTrue(d1, d1.startsWith("127.0.0.1:" + udp.getLocalPort() + "_"));
        assertEquals(d1, 60, Integer.parseInt(d1.substring(d1.lastIndexOf('_') + 1)));
        // With the UDP socket closed, no answer comes and the delay reads -1.
        udp.close();
        udp = null;
        String failed = new JSONObject(SpeedTestManager.testUdpSpeed()).getString("d1");
        assertTrue(failed, failed.endsWith("_-1"));
    }
}
