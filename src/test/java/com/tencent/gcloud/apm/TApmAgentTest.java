/*
 * Robolectric tests that drive TApmAgent inside a started CODMainActivity and check what reaches
 * its native core, read back from ShadowTApmNativeHelper's recorded calls as pipe-joined argument
 * strings. setUp clears the agent singleton by reflection and resets the shadow before the game
 * starts, and only then takes getInstance, so every test begins uninitialised. Config downloads
 * come from a loopback HttpServer whose base URL travels in a system property. tearDown stops that
 * server and clears the property. Results that are posted from other threads are polled for rather
 * than read once.
 */
package com.tencent.gcloud.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;
import com.tencent.gcloud.apm.apm.Constant;
import com.tencent.gcloud.apm.portal.TApmAgent;
import com.tencent.gcloud.apm.qcc.QccAgent;
import com.tencent.tmgp.cod.CODMainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import nativecore.ShadowTApmNativeHelper;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class TApmAgentTest {
    /**
     * Config with three levels and per-vendor GPU tables; against it the tests expect an Adreno
     * 640 device to give class 3 and a Mali-G52 to give class 2.
     */
    private static final String QCC = "{\"version\":\"7\",\"configs\":{\"graphics\":{\"levels\":[1,2,3],"
            + "\"gpu\":{\"adreno\":{\"600\":[610,640,660]},\"mali\":{\"g\":[52,72,76]}}}}}";
    private TApmAgent apm;
    private ActivityController<CODMainActivity> game;
    private Context context;
    private HttpServer server;
    /**
     * Counts every request the loopback server handles, whether it answers 200 or 404.
     */
    private final AtomicInteger served = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Nulling the private static singleton makes getInstance build a fresh agent, so
        // initContext cannot answer 10001 because of an earlier test's init.
        Field instance = TApmAgent.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowTApmNativeHelper.reset();
        // A property left over from an earlier test could point the agent at a server that is
        // already stopped.
        System.clearProperty(QccAgent.BASE_URL_PROPERTY);
        game = Game.start(new Intent());
        context = game.get();
        apm = TApmAgent.getInstance();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty(QccAgent.BASE_URL_PROPERTY);
    }

    private void serveQcc(String body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the property below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/qcc/", exchange -> {
            served.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Only a path ending in /QCC_app1.json gets the body; any other path gets 404, and the
            // length -1 means no body is sent.
            boolean found = exchange.getRequestURI().getPath().endsWith("/QCC_app1.json");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? bytes.length : -1);
            if (found) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            exchange.close();
        });
        server.start();
        // The agent takes its base URL from this property, so the server is started first.
        System.setProperty(QccAgent.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/qcc/");
    }

    /**
     * Returns the newest recorded argument string for the named native method and fails the test
     * if the method was never called.
     */
    private static String last(String name) {
        List<String> calls = ShadowTApmNativeHelper.calls(name);
        assertFalse(name + " not called", calls.isEmpty());
        return calls.get(calls.size() - 1);
    }

    @Test
    public void initSetsUpTheSessionAndRefusesRepeatsAndNullContexts() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // A null context is refused with 10002, the first valid init returns 0, and a repeat
        // returns 10001.
        assertEquals(10002, apm.initContext(null, "app1", "unity", false));
        assertEquals(0, apm.initContext(context, "app1", "unity", false));
        assertFalse(ShadowTApmNativeHelper.calls("initNativeSession").isEmpty());
        // Limit -1 keeps trailing empty fields so positions stay fixed: field 1 is the ANDROID_ID
        // set above, and field 23 must be non-empty.
        String[] device = last("initNativeDeviceInfo").split("\\|", -1);
        assertEquals("a1b2c3d4", device[1]);
        assertFalse("QIMEI", device[23].isEmpty());
        assertFalse(ShadowTApmNativeHelper.calls("startNativeMonitoring").isEmpty());
        assertEquals(10001, apm.initContext(context, "app1", "unity", false));
        assertEquals("8.0.2.20210407", apm.getSDKVersion());
        assertNotEquals("", apm.getErrorMsg(100));
    }

    @Test
    public void initRefusedByTheCloudConfigAnswers10003() throws Exception {
        // With mEnabledModule off in the cloud config, init answers 10003 and posts a DisabledByCC
        // function status.
        ShadowTApmNativeHelper.CC_OVERRIDES.put("mEnabledModule", false);
        assertEquals(10003, apm.initContext(context, "app1", "unity", false));
        assertTrue(last("postFunctionStatus").contains("DisabledByCC"));

        // Calling setUp again resets the singleton and shadow so the mEnabledInitFunc override is
        // checked alone; it also gives 10003, and monitoring never starts.
        setUp();
        ShadowTApmNativeHelper.CC_OVERRIDES.put("mEnabledInitFunc", false);
        assertEquals(10003, apm.initContext(context, "app1", "unity", false));
        assertTrue(ShadowTApmNativeHelper.calls("startNativeMonitoring").isEmpty());
    }

    @Test
    public void maliSeriesVersionKeepsItsFirstDigit() throws Exception {
        apm.initContext(context, "app1", "unity", false);
        // The served table has only a mali key of 4, so the expected class 3 for Mali-400 MP shows
        // the series digit 4 being used for the lookup.
        serveQcc("{\"configs\":{\"graphics\":{\"levels\":[1,2,3],\"gpu\":{\"mali\":{\"4\":[300,400,500]}}}}}");
        assertEquals(3, apm.checkDCLSByQccSync("graphics", "ARM", "Mali-400 MP"));
    }

    @Test
    public void scenesTagsAttributesEventsAndValuesReachTheCore() {
        apm.initContext(context, "app1", "unity", true);
        apm.enableDebugMode();
        assertFalse(ShadowTApmNativeHelper.calls("enableDebugMode").isEmpty());
        apm.setOpenId("player9");
        assertEquals("player9", last("setOpenId"));
        apm.setQulaity(3);
        assertEquals("3", last("setQuality"));
        apm.markLevelLoad("Lobby");
        // Each levelControl record is checked as a whole: markLevelLoad posts op 1 with the
        // quality 3 set just before, beginTag posts op 11, and markLevelLoadCompleted posts op 2
        // with the level name Lobby.
        assertEquals("30000|1|3|Lobby", last("levelControl"));
        apm.beginTag("boss");
        assertEquals("30000|11|0|boss", last("levelControl"));
        apm.endTag();
        apm.markLevelLoadCompleted();
        assertEquals("30000|2|0|Lobby", last("levelControl"));
        apm.postFrame(58.5f);
        assertEquals("58.5", last("postFrame"));
        apm.postNetLatency(40);
        apm.postEvent(7, "shot");
        assertEquals("7|shot", last("postEvent"));
        apm.postValueI("net", "ping", 40);
        assertEquals("net|ping|40", last("postValue1I"));
        apm.beginTupleWrap("pos");
        apm.postValueF("pos", "x", 1.5f, 2.5f);
        apm.endTupleWrap();
        // Two floats are recorded under postValue2F as category|key|a|b.
        assertEquals("pos|x|1.5|2.5", last("postValue2F"));
        apm.postCoordinates(1, 2, 3, 4, 5, 6);
        apm.setVersionIden("1.2.3");
        assertEquals("1.2.3", last("setRevisedVersion"));
        apm.setTargetFramerate(60);
        apm.setDefinedDeviceClass(2);
        assertEquals("2", last("setDeviceClass"));
        apm.syncServerTime(1700000000L);
        apm.beignExclude();
        apm.endExclude();
        apm.postStepEvent("login", 1, 0, 0, "ok", "{}", true, false);
        assertFalse(ShadowTApmNativeHelper.calls("report").isEmpty());
        // postStepEvent leads to a report call and to an addSS entry of 1|category|login.
        assertTrue(ShadowTApmNativeHelper.calls("addSS").contains("1|category|login"));
        apm.markLevelFin();
        // markLevelFin posts op 3, and only that prefix is fixed.
        assertTrue(last("levelControl").startsWith("30000|3|"));
    }

    @Test
    public void startupTimeIsPostedOnceInitIsDone() throws Exception {
        // startUpFinish runs before init, and the startup time is posted later off the test
        // thread, so the loop polls 50 times at 20 ms (about 1 s).
        TApmAgent.startUpFinish();
        apm.initContext(context, "app1", "unity", false);
        for (int i = 0; i < 50 && ShadowTApmNativeHelper.calls("postStartUpTime").isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertFalse(ShadowTApmNativeHelper.calls("postStartUpTime").isEmpty());
    }

    @Test
    public void deviceClassFromTheServedConfigSyncAsyncCacheAndFallback() throws Exception {
        // The engine meta info supplies the Qualcomm Adreno 640 renderer that lookups with empty
        // vendor and renderer fall back to.
        apm.setEngineMetaInfo(1, "2021.3", 1, "Qualcomm", "Adreno (TM) 640", "OpenGL ES 3.2", 0, 0, 0, 0);
        apm.initContext(context, "app1", "unity", false);
        // With no server configured, the sync lookup gives -1.
        assertEquals(-1, apm.checkDCLSByQccSync("graphics", "", ""));

        serveQcc(QCC);
        assertEquals(3, apm.checkDCLSByQccSync("graphics", "", ""));
        assertEquals(2, apm.checkDCLSByQccSync("graphics", "ARM", "Mali-G52 MC2"));
        // Stopping the server and pointing the property at port 1 makes every later download fail.
        server.stop(0);
        server = null;
        System.setProperty(QccAgent.BASE_URL_PROPERTY, "http://127.0.0.1:1/qcc/");
        // the cached download answers while the server is gone
        assertEquals(3, apm.checkDCLSByQcc("graphics", "", ""));
        // without the cache, the last config that gave a class
        assertTrue(new java.io.File(context.getFilesDir(), "apm_qcc").delete());
        assertEquals(3, apm.checkDCLSByQccSync("graphics", "", ""));
        // An unknown config name has no remembered class and gives -1.
        assertEquals(-1, apm.checkDCLSByQccSync("no-such-config", "", ""));
    }

    @Test
    public void batteryAndMemoryPressureReachTheCore() {
        apm.initContext(context, "app1", "unity", false);
        apm.markLevelLoad("Arena");
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        // The broadcast is delivered on the main looper, which must be idled before
        // postBatteryInfo can be read; level 42 and scale 100 show up as |42|100|.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(last("postBatteryInfo"), last("postBatteryInfo").startsWith("1|"));
        assertTrue(last("postBatteryInfo").contains("|42|100|"));
        // Memory pressure on the application is posted as 1| followed by the trim level.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertTrue(last("postMemoryStatus").startsWith("1|" + ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW + "|"));
    }

    /**
     * Sends one battery broadcast, runs pending main-thread work through Game.idle and returns the
     * running total of postBatteryInfo calls, so callers compare totals across a lifecycle change.
     */
    private int batteryPostsAfterABroadcast() {
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        Game.idle();
        return ShadowTApmNativeHelper.calls("postBatteryInfo").size();
    }

    @Test
    public void homeBackAndExitReachTheModuleAndTheCore() {
        apm.initContext(context, "app1", "unity", false);
        apm.markLevelLoad("Arena");
        // Lifecycle statuses are recorded as a Constant code followed by | and the activity class
        // name.
        String name = "|" + CODMainActivity.class.getName();
        game.pause().stop();
        assertEquals(Constant.ACTIVITY_STOPPED + name, last("postFbStatus"));
        int posted = batteryPostsAfterABroadcast();
        // While the activity is stopped, a further broadcast adds no battery post.
        assertEquals(posted, batteryPostsAfterABroadcast());

        game.restart().resume();
        assertTrue(ShadowTApmNativeHelper.calls("postFbStatus").contains(Constant.ACTIVITY_START + name));
        // After restart and resume, one broadcast adds exactly one battery post.
        assertEquals(posted + 1, batteryPostsAfterABroadcast());

        game.pause().stop().destroy();
        assertEquals(Constant.ACTIVITY_DESTROYED + name, last("postFbStatus"));
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        // After destroy, memory pressure no longer reaches postMemoryStatus.
        assertTrue(ShadowTApmNativeHelper.calls("postMemoryStatus").isEmpty());
    }

    @Test
    public void logMessagesReachTheEngineInDebugMode() {
        apm.initContext(context, "app1", "unity", true);
        // Messages from before debug mode are cleared; log lines reach UnityPlayer as callback
        // object|TApmOnLog|text.
        UnityPlayer.messages.clear();
        apm.enableDebugMode();
        apm.markLevelLoad("Debug");
        assertTrue(UnityPlayer.messages.toString(),
                UnityPlayer.messages.stream().anyMatch(m -> m.startsWith("UnityTApmCallBackGameObejct|TApmOnLog|")));
    }
}
