/*
 * Robolectric tests for the core: lifecycle observer registration, wake-up and scheme launches,
 * module lookup, JSON result classes, config reads, bitmap loading, activity hand-off, device info
 * and network broadcasts. Most tests start CODMainActivity through Game. They then check effects
 * recorded in static lists: NativeCore.RESULTS and NativeCore.EVENTS, UnityPlayer.messages, and
 * TDataMaster state. The helpers observers and has read LifeCycleManager's private observer list
 * by reflection, so these checks depend on that field's name.
 */
package com.tencent.gcloud.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendRet;
import com.tencent.gcloud.msdk.api.lbs.MSDKLBSRelationRet;
import com.tencent.gcloud.msdk.api.notice.MSDKNoticeRet;
import com.tencent.gcloud.msdk.api.tools.MSDKToolsRet;
import com.tencent.gcloud.msdk.core.MSDKInnerCallback;
import com.tencent.gcloud.msdk.core.dns.NetworkLifeCycleCallback;
import com.tencent.gcloud.msdk.core.interfaces.ILifeCycle;
import com.tencent.gcloud.msdk.core.lifecycle.LifeCycleManager;
import com.tencent.gcloud.msdk.core.lifecycle.LifeCycleTDM;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKModules;
import com.tencent.gcloud.msdk.tools.NDKHelper;
import com.tencent.tmgp.cod.CODMainActivity;
import com.unity3d.player.UnityPlayer;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import nativecore.NativeCore;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /**
     * get(null) works only because mLifeCycleObservers is static. Renaming the field makes every
     * has check fail with NoSuchFieldException.
     */
    @SuppressWarnings("unchecked")
    private static List<ILifeCycle> observers() throws Exception {
        Field f = LifeCycleManager.class.getDeclaredField("mLifeCycleObservers");
        f.setAccessible(true);
        return (List<ILifeCycle>) f.get(null);
    }

    /**
     * Uses isInstance, so a subclass of cls also counts as a match.
     */
    private static boolean has(Class<?> cls) throws Exception {
        for (ILifeCycle o : observers()) {
            if (cls.isInstance(o)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startRegistersConfiguredObserversAndFansOutLifecycle() throws Exception {
        // Starting the game is expected to register the four observer types checked below.
        ActivityController<CODMainActivity> game = Game.start(new Intent());
        assertTrue(has(QQLifeCycleObserver.class));
        assertTrue(has(NetworkLifeCycleCallback.class));
        assertTrue(has(LifeCycleTDM.class));
        assertTrue(has(SchemeLifeCycleObserver.class));
        // TDataMaster follows foreground state here: it reads true after start and false once the
        // activity is paused.
        assertTrue(com.tencent.tdm.TDataMaster.getInstance().isForeground());
        game.pause();
        assertFalse(com.tencent.tdm.TDataMaster.getInstance().isForeground());
    }

    @Test
    public void wakeUpIntentReachesTheEngineThroughTheLoginObserver() {
        // Cleared so that the last message read below comes from this launch.
        UnityPlayer.messages.clear();
        // The wake intent carries platform, open id, tokens and game data as extras. Only the open
        // id is checked when it reaches the engine.
        Intent wake = new Intent().putExtra("platform", "qq_m").putExtra("openid", "OPEN1")
                .putExtra("atoken", "AT").putExtra("ptoken", "PT").putExtra("gamedata", "g");
        Game.start(wake);
        // The first result recorded after the start is expected to carry the 107 prefix.
        assertTrue(NativeCore.RESULTS.toString(), NativeCore.RESULTS.get(0).startsWith("107|"));
        String sent = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertTrue(sent, sent.startsWith("MSDKMessageCenter|OnWakeLogin|"));
        assertTrue(sent, sent.contains("OPEN1"));
    }

    @Test
    public void schemeLaunchStartsTheGameAndReportsItsParams() throws Exception {
        // The query holds room=12 and a name with an encoded space. Only room is checked below.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("tencentmsdkcod://open?room=12&name=a%20b"));
        Activity scheme = Robolectric.buildActivity(SchemeActivity.class, view).setup().get();
        // The scheme activity forwards the launch to CODMainActivity and then finishes. It copies
        // query parameters into string extras and marks the intent with FROM_MSDK_SCHEME_ACTIVITY
        // set to "true".
        Intent next = shadowOf(scheme).getNextStartedActivity();
        assertEquals(CODMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("room"));
        assertEquals("true", next.getStringExtra(SchemeActivity.FROM_MSDK_SCHEME_ACTIVITY));
        assertTrue(scheme.isFinishing());

        Game.start(next);
        // Results are stored as a three-digit id, a bar, then JSON. For "102|{...}", substring(4)
        // starts at the brace.
        String ret = NativeCore.RESULTS.get(NativeCore.RESULTS.size() - 1);
        assertTrue(ret, ret.startsWith("102|"));
        MSDKRet parsed = new MSDKRet(ret.substring(4));
        assertEquals(120, parsed.methodNameID);
        // extraJson holds a params field that is itself a JSON string, so it is parsed twice to
        // reach room.
        assertEquals("12", new JSONObject(new JSONObject(parsed.extraJson).getString("params")).getString("room"));
        // SCHEME_URI is expected to be cleared once the launch has been reported.
        assertNull(SchemeActivity.SCHEME_URI);
    }

    @Test
    public void modulesAreCreatedByNameAndCachedOnlyWhenAsked() {
        MSDKModules modules = MSDKModules.getInstance();
        // The one-argument getModule caches by name, so a second call returns the same instance.
        Object cached = modules.getModule("com.tencent.gcloud.msdk.group.QQGroup");
        assertNotNull(cached);
        assertSame(cached, modules.getModule("com.tencent.gcloud.msdk.group.QQGroup"));
        // With false as the last argument, each call is expected to create a new instance, so the
        // two objects differ.
        Object first = modules.getModule("com.tencent.gcloud.msdk.login.QQLogin", "s1", false);
        assertNotNull(first);
        assertNotSame(first, modules.getModule("com.tencent.gcloud.msdk.login.QQLogin", "s2", false));
        // An unknown class name yields null rather than an exception.
        assertNull(modules.getModule("com.tencent.gcloud.msdk.login.NoSuchLogin"));
    }

    @Test
    public void resultJsonIsParsedIntoRetClassesAndWrittenBack() throws Exception {
        // The second friend has no user_name, so parsing must tolerate missing fields. user_name
        // maps to userName and openid to openID, and both survive the round trip through
        // toJSONString.
        MSDKFriendRet friends = new MSDKFriendRet("{\"retCode\":0,\"methodNameID\":213,\"friendInfoList\":"
                + "[{\"openid\":\"o1\",\"user_name\":\"Ann\"},{\"openid\":\"o2\"}],\"extra\":\"x\"}");
        assertEquals(213, friends.methodNameID);
        assertEquals(2, friends.friendInfoList.size());
        assertEquals("Ann", friends.friendInfoList.get(0).userName);
        MSDKFriendRet back = new MSDKFriendRet(friends.toJSONString());
        assertEquals("o2", back.friendInfoList.get(1).openID);

        // isLost arrives as a string and distance as a double. The delta of 0 demands an exact
        // 1.5.
        MSDKLBSRelationRet nearby = new MSDKLBSRelationRet("{\"isLost\":\"0\",\"personList\":[{\"openid\":\"p\",\"distance\":1.5}]}");
        assertEquals(1.5, nearby.personList.get(0).distance, 0);

        MSDKNoticeRet notices = new MSDKNoticeRet("{\"reqID\":\"r\",\"noticeInfoList\":[{\"textInfo\":{\"noticeTitle\":\"T\"}}]}");
        assertEquals("T", notices.noticeInfoList.get(0).textInfo.noticeTitle);
        // The int constructors are expected to set retCode.
        assertEquals(7, new MSDKNoticeRet(7).retCode);
        assertEquals(7, new MSDKToolsRet(7).retCode);
    }

    @Test
    public void configReadsLogsAndReportsNameTheirCaller() {
        Game.start();
        // The overrides add keys absent from the config: N holds a parseable number and BAD does
        // not.
        NativeCore.CONFIG_OVERRIDES.put("N", "42");
        NativeCore.CONFIG_OVERRIDES.put("BAD", "x");
        assertEquals("1104466820", IT.getConfig("MSDK_GAME_ID", ""));
        assertEquals("d", IT.getConfig("MISSING", "d"));
        assertTrue(IT.getConfig("MSDK_LIFECYCLE_SCHEME", false));
        // The overload of IT.getConfig is picked by the default's type, so 0 reads an int and 0L a
        // long.
        assertEquals(42, IT.getConfig("N", 0));
        assertEquals(42L, IT.getConfig("N", 0L));
        // An unparseable value yields -1 rather than the supplied default 5.
        assertEquals(-1, IT.getConfig("BAD", 5));
        assertTrue(IT.isDebug());

        // The last event must name this class and method. Renaming the test method therefore
        // breaks the check below.
        IT.reportLog("T", "seq", "{}");
        String report = NativeCore.EVENTS.get(NativeCore.EVENTS.size() - 1);
        assertTrue(report, report.contains(CoreTest.class.getName() + ".configReadsLogsAndReportsNameTheirCaller"));
    }

    @Test
    public void queryBitmapDecodesAFilePathAndImageCompressShrinks() throws Exception {
        Game.start();
        // A 40 by 20 PNG is written to the app files dir so that queryBitmap can decode it from a
        // plain path.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "img.png");
        Bitmap src = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            src.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final AtomicReference<HashMap<String, Bitmap>> got = new AtomicReference<>();
        IT.queryBitmap(new MSDKInnerCallback<HashMap<String, Bitmap>>("s") {
            @Override
            public void onNotify(HashMap<String, Bitmap> ret) {
                got.set(ret);
            }

            @Override
            public void onResult(MSDKRet ret) {
            }
        }, file.getPath());
        // got is read right after queryBitmap returns, so for a file path the notification must
        // arrive before the call returns.
        assertEquals(40, got.get().get(file.getPath()).getWidth());

        byte[] png = java.nio.file.Files.readAllBytes(file.toPath());
        // Port 0 lets the system choose a free port. The handler answers /slow.png after 300 ms
        // with the PNG, and any other path with a 404.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/slow.png")) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ignored) {
                }
                exchange.sendResponseHeaders(200, png.length);
                exchange.getResponseBody().write(png);
            } else {
                // A length of -1 means the 404 is sent with no body.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        List<HashMap<String, Bitmap>> notified = new java.util.ArrayList<>();
        IT.queryBitmap(new MSDKInnerCallback<HashMap<String, Bitmap>>("s") {
            @Override
            public void onNotify(HashMap<String, Bitmap> ret) {
                // Each map is copied before being stored, so later changes to the passed map
                // cannot alter what the test checks.
                notified.add(new HashMap<>(ret));
            }

            @Override
            public void onResult(MSDKRet ret) {
            }
        }, base + "/missing.png", base + "/slow.png");
        // Polls up to 100 times at 20 ms, about 2 s in all, running main-looper work each time
        // until the first notification arrives.
        for (int i = 0; i < 100 && notified.isEmpty(); i++) {
            Thread.sleep(20);
            Game.idle();
        }
        // The extra wait and idle give a possible second notification time to arrive. The size
        // check then shows that a single notification holds only the slow image and leaves out the
        // 404 URL.
        Thread.sleep(500);
        Game.idle();
        http.stop(0);
        assertEquals(1, notified.size());
        assertEquals(40, notified.get(0).get(base + "/slow.png").getWidth());

        // 2000 by 1000 pixels at ARGB_8888 is 8,000,000 bytes. Compressing to a 1,000,000 limit is
        // expected to bring both sides to at most 1000.
        Bitmap big = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        Bitmap small = IT.imageCompress(big, 1000000);
        assertTrue(small.getWidth() <= 1000 && small.getHeight() <= 1000);
    }

    @Test
    public void goBackToMainActivityStartsTheGameWithExtrasAndFinishes() {
        // Any activity can be the caller. Its extras must reach the started CODMainActivity, and
        // the caller must finish.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        IT.goBackToMainActivity(other, new Intent().putExtra("k", "v"));
        Intent next = shadowOf(other).getNextStartedActivity();
        assertEquals(CODMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("v", next.getStringExtra("k"));
        assertTrue(other.isFinishing());
    }

    @Test
    public void ndkHelperAnswersDeviceInfo() {
        Game.start();
        NDKHelper helper = new NDKHelper();
        // The resolution string must be width*height in digits, such as 1080*1920.
        assertTrue(helper.getScreenResolution().matches("\\d+\\*\\d+"));
        assertTrue(helper.getScreenDPI() > 0);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), helper.getPackageName());
        assertTrue(helper.isAppInstalled(RuntimeEnvironment.getApplication().getPackageName()));
        assertFalse(helper.isAppInstalled("no.such.app"));
        // RAM info comes back as a decimal string, so parseLong must succeed.
        assertTrue(Long.parseLong(helper.getRAMInfo()) >= 0);
        assertTrue(NDKHelper.checkSOLoaded());
    }

    @Test
    public void networkChangeIsPassedToTheCore() {
        CODMainActivity game = Game.start();
        // The connectivity broadcast is delivered through the main looper. Game.idle runs it
        // before EVENTS is searched for a network| entry.
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Game.idle();
        assertTrue(NativeCore.EVENTS.toString(), NativeCore.EVENTS.stream().anyMatch(e -> e.startsWith("network|")));
    }
}
