/*
 * Robolectric tests for WeNZMessageHub, the static bridge the game engine calls into for device
 * facts and services. It covers network type, carrier, battery, delayed notifications, DNS, push
 * binding, asset copying, exception rethrow, the UDP table, disk and memory, device ranking,
 * screenshots, a loading spinner, brightness, store links, clipboard and vibration. Most tests
 * start the game first so the hub has a current activity. Replies that go back to the engine are
 * read from UnityPlayer.messages.
 */
package com.tencent.tmgp.cod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.push.MSDKPush;
import com.tencent.gcloud.msdk.api.push.MSDKPushObserver;
import com.tencent.gcloud.msdk.api.push.MSDKPushRet;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.StandardProtocolFamily;
import java.nio.channels.DatagramChannel;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private static String lastEngineMessage() {
        // Only the newest engine message is checked, so call this right after the action.
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    @Test
    public void networkOperatorAndBatteryAreAnswered() {
        CODMainActivity game = Game.start();
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A Wi-Fi connection is reported as network type 1 and a mobile connection as 2.
        assertEquals(1, WeNZMessageHub.GetNetworkType());
        assertTrue(WeNZMessageHub.IsUsingWifi());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, WeNZMessageHub.GetNetworkType());
        assertFalse(WeNZMessageHub.IsUsingWifi());

        shadowOf((android.telephony.TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkOperatorName("Carrier");
        assertEquals("Carrier", WeNZMessageHub.GetTelecomInfo());

        // A sticky broadcast is used because the battery readers pick up the last battery intent
        // rather than waiting for a new one.
        game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200));
        assertEquals(1, WeNZMessageHub.GetBatteryChargingState());
        // The level is scaled by the broadcast's scale: 30 of 200 gives 15 percent, not 30.
        assertEquals(15, WeNZMessageHub.GetBatteryLevelInPercentage());
    }

    @Test
    public void delayedNotificationIsPostedAfterItsDelayAndRemoved() {
        CODMainActivity game = Game.start();
        // The second argument is a delay in seconds; the two notifications get distinct ids.
        int id = WeNZMessageHub.addNotification("Come back", 2);
        int waiting = WeNZMessageHub.addNotification("Daily reward", 5);
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
        // Advancing the main looper by 2 seconds posts only the 2-second notification; the
        // 5-second one is still waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("Come back", shadowOf(shadowOf(nm).getNotification(id)).getContentText().toString());
        assertNotEquals(id, waiting);

        // Removing covers both a pending notification and one already shown. Idling 5 seconds more
        // proves the pending one never fires.
        WeNZMessageHub.RemoveNotification(waiting);
        WeNZMessageHub.RemoveNotification(id);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(0, shadowOf(nm).size());

        WeNZMessageHub.addNotification("a", 0);
        WeNZMessageHub.addNotification("b", 3);
        // Lets the zero-delay notification run before RemoveAllNotifications, so that call must
        // clear a shown one and cancel the 3-second one.
        Game.idle();
        WeNZMessageHub.RemoveAllNotifications();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void domainIsResolvedOrNull() throws Exception {
        Game.start();
        // A resolved name comes back as an address string that parses to loopback.
        assertTrue(InetAddress.getByName(WeNZMessageHub.resolveDomain("localhost")).isLoopbackAddress());
        // The .invalid top-level domain never resolves, so the hub answers null instead of
        // throwing.
        assertNull(WeNZMessageHub.resolveDomain("no-such-host.invalid"));
    }

    @Test
    public void openIdIsBoundAsTheXGAccount() throws Exception {
        Game.start();
        List<MSDKRet> heard = new ArrayList<>();
        MSDKPush.setPushObserver(new MSDKPushObserver() {
            @Override
            public void onReceiveNotification(MSDKPushRet pushRet) {
            }

            @Override
            public void onBaseRetNotify(MSDKRet baseRet) {
                heard.add(baseRet);
            }
        });
        MSDKPush.registerPush("XG", "player1");
        // Each idle comes before reading heard, so the push answers from registration and binding
        // have arrived.
        Game.idle();
        WeNZMessageHub.SetOpenIdToXG("OPENID7");
        Game.idle();
        MSDKRet bound = heard.get(heard.size() - 1);
        // The newest push answer after binding must be method 520 with 0.
        assertEquals(520, bound.methodNameID);
        assertEquals(0, bound.retCode);
        MSDKPush.deleteAccount("XG", "OPENID7");
        Game.idle();
        assertEquals(0, heard.get(heard.size() - 1).retCode);
    }

    @Test
    public void soundBanksAreCopiedFromAssets() throws Exception {
        Game.start();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "banks");
        dir.mkdirs();
        // Asset names are joined by "::" and the destination is a directory path with a trailing
        // slash.
        WeNZMessageHub.CopyBankFromApk("DeviceWhiteList.xml::MSDKConfig.ini", dir.getPath() + "/");
        assertTrue(new String(Files.readAllBytes(new File(dir, "MSDKConfig.ini").toPath())).contains("MSDK_GAME_ID"));
        assertTrue(new File(dir, "DeviceWhiteList.xml").isFile());
    }

    @Test
    public void csharpExceptionIsRethrownWithItsStack() {
        try {
            // Called without Game.start(), since rethrowing needs no activity.
            WeNZMessageHub.WGThrowException("NullRef", "at Foo.Bar()\n");
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().startsWith("[C# Exception: NullRef]"));
            assertTrue(e.getMessage().contains("at Foo.Bar()"));
            // The first stack frame's file name is built so the C# stack shows in the Java trace.
            assertTrue(e.getStackTrace()[0].getFileName().startsWith("[SSGamePluginManager.java:"));
        }
    }

    @Test
    public void udpTableDiskAndMemoryAreRead() throws Exception {
        Game.start();
        // Gives the shadow process the real JVM pid so the UDP table read belongs to this process,
        // which owns the bound socket.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        try (DatagramChannel udp = DatagramChannel.open(StandardProtocolFamily.INET)) {
            udp.bind(new InetSocketAddress("127.0.0.1", 0));
            int port = ((InetSocketAddress) udp.getLocalAddress()).getPort();
            // The table lists ports as four uppercase hex digits; port 5000 would appear as ":1388
            // ".
            assertTrue(WeNZMessageHub.GetUdpInfo().contains(String.format(":%04X ", port)));
            assertTrue(WeNZMessageHub.IsUdpAbnormal(port, 0, 1));
            // The same port counts as abnormal with 0 as the second argument and not with
            // Integer.MAX_VALUE.
            assertFalse(WeNZMessageHub.IsUdpAbnormal(port, Integer.MAX_VALUE, 1));
        }
        String dir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        // Registers 100 total, 50 free and 25 available blocks; the answer must use the available
        // count times the block size.
        ShadowStatFs.registerStats(dir, 100, 50, 25);
        assertEquals(25L * ShadowStatFs.BLOCK_SIZE, WeNZMessageHub.GetAvailableDiskSpaceInBytes(dir));
        assertTrue(Long.parseLong(WeNZMessageHub.getRamSize()) > 0);
    }

    @Test
    public void deviceRankComesFromTheWhiteList() {
        Game.start();
        ShadowBuild.setBrand("Google");
        ShadowBuild.setModel("pixel 8");
        assertEquals(0, WeNZMessageHub.RankDevice());
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setModel("SM-A105F");
        // Unknown Samsung and Xiaomi models are told apart from the listed Pixel by the white
        // list.
        assertEquals(1, WeNZMessageHub.RankDevice());
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setModel("Redmi 4A");
        assertEquals(2, WeNZMessageHub.RankDevice());
        // Ranking a device as 2 leaves automatic graphics adjustment off.
        assertFalse(WeNZMessageHub.acceptAutoAdjustGraphicsSettings);
        ShadowBuild.setBrand("other");
        // The model is still "Redmi 4A" here, so the brand alone moves the rank back to 1.
        assertEquals(1, WeNZMessageHub.RankDevice());
    }

    @Test
    public void screenshotIsSavedOrRefusedWithoutAnActivity() throws Exception {
        UnityPlayer.messages.clear();
        // Clears the hub singleton's current activity by reflection, to reach the no-activity
        // branch.
        java.lang.reflect.Field f = WeNZMessageHub.class.getDeclaredField("mCurrentActivity");
        f.setAccessible(true);
        java.lang.reflect.Field inst = WeNZMessageHub.class.getDeclaredField("sInstance");
        inst.setAccessible(true);
        f.set(inst.get(null), null);
        WeNZMessageHub.SaveImageIntoAlbum(new byte[]{1, 2, 3});
        // Without an activity the hub refuses and tells the engine Screenshot_NO.
        assertEquals("GameClient|OnNativeMsgRecv|Screenshot_NO", lastEngineMessage());

        CODMainActivity game = Game.start();
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        // the picture is the album's first row of this run
        shadowOf(game.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), album);
        WeNZMessageHub.SaveImageIntoAlbum(new byte[]{1, 2, 3});
        assertEquals("GameClient|OnNativeMsgRecv|Screenshot_YES", lastEngineMessage());
        // The bytes must reach the album unchanged.
        assertArrayEquals(new byte[]{1, 2, 3}, album.toByteArray());
    }

    @Test
    public void loadingSpinnerAndBrightnessChangeWhenTheEngineThreadAsks() {
        CODMainActivity game = Game.start();
        ViewGroup content = game.findViewById(android.R.id.content);
        // Spinner and brightness calls come from the engine thread, as in the game. The checks
        // after the block assume the UI work has already been applied.
        Game.fromEngineThread(() -> {
            assertEquals("true", WeNZMessageHub.ShowLoadingAnim());
            assertTrue(WeNZMessageHub.SetBrightness(51));
        });
        // The spinner is added as the last child of the content view.
        View spinner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(spinner instanceof ProgressBar);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // The brightness set earlier reads back as the same 51.
        assertEquals(51, WeNZMessageHub.GetBrightness());
        Game.fromEngineThread(WeNZMessageHub::HideLoadingAnim);
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void storeClipboardAndVibration() {
        CODMainActivity game = Game.start();
        // With no app able to open a store link, the call answers false.
        assertFalse(WeNZMessageHub.OpenAppStorePage("com.tencent.tmgp.cod"));
        android.content.pm.ResolveInfo store = new android.content.pm.ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // Registers a resolver for the exact market URL that "x" produces, so only that package's
        // page can open.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=x")), store);
        assertTrue(WeNZMessageHub.OpenAppStorePage("x"));

        assertTrue(WeNZMessageHub.SetClipboard("code 123"));
        ClipboardManager cm = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code 123", cm.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(WeNZMessageHub.DeviceVibrate("0,100,50,200"));
        // Vibration time is the sum of every pattern entry: 0 + 100 + 50 + 200 = 350 ms.
        assertEquals(350, shadowOf((android.os.Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // A pattern with a non-number entry is refused with false.
        assertFalse(WeNZMessageHub.DeviceVibrate("0,abc"));
    }
}
