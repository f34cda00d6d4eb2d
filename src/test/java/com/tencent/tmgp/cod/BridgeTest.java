package com.tencent.tmgp.cod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private static String lastEngineMessage() {
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    @Test
    public void networkOperatorAndBatteryAreAnswered() {
        CODMainActivity game = Game.start();
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, WeNZMessageHub.GetNetworkType());
        assertTrue(WeNZMessageHub.IsUsingWifi());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, WeNZMessageHub.GetNetworkType());
        assertFalse(WeNZMessageHub.IsUsingWifi());

        shadowOf((android.telephony.TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkOperatorName("Carrier");
        assertEquals("Carrier", WeNZMessageHub.GetTelecomInfo());

        game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200));
        assertEquals(1, WeNZMessageHub.GetBatteryChargingState());
        assertEquals(15, WeNZMessageHub.GetBatteryLevelInPercentage());
    }

    @Test
    public void delayedNotificationIsPostedAfterItsDelay() {
        CODMainActivity game = Game.start();
        int id = WeNZMessageHub.addNotification("Come back", 2);
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("Come back", shadowOf(shadowOf(nm).getNotification(id)).getContentText().toString());
        assertNotEquals(id, WeNZMessageHub.addNotification("again", 0));
    }

    @Test
    public void soundBanksAreCopiedFromAssets() throws Exception {
        Game.start();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "banks");
        dir.mkdirs();
        WeNZMessageHub.CopyBankFromApk("DeviceWhiteList.xml::MSDKConfig.ini", dir.getPath() + "/");
        assertTrue(new String(Files.readAllBytes(new File(dir, "MSDKConfig.ini").toPath())).contains("MSDK_GAME_ID"));
        assertTrue(new File(dir, "DeviceWhiteList.xml").isFile());
    }

    @Test
    public void csharpExceptionIsRethrownWithItsStack() {
        try {
            WeNZMessageHub.WGThrowException("NullRef", "at Foo.Bar()\n");
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().startsWith("[C# Exception: NullRef]"));
            assertTrue(e.getMessage().contains("at Foo.Bar()"));
            assertTrue(e.getStackTrace()[0].getFileName().startsWith("[SSGamePluginManager.java:"));
        }
    }

    @Test
    public void udpAndDeviceFactsAreRead() {
        Game.start();
        assertNotNull(WeNZMessageHub.GetUdpInfo());
        assertFalse(WeNZMessageHub.IsUdpAbnormal(1, Integer.MAX_VALUE, 1));
        assertTrue(WeNZMessageHub.GetAvailableDiskSpaceInBytes(RuntimeEnvironment.getApplication().getFilesDir().getPath()) >= 0);
        assertNotNull(WeNZMessageHub.getIMEI());
        assertNotNull(WeNZMessageHub.GetMaxCPUFreq());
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
        assertEquals(1, WeNZMessageHub.RankDevice());
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setModel("Redmi 4A");
        assertEquals(2, WeNZMessageHub.RankDevice());
        assertFalse(WeNZMessageHub.acceptAutoAdjustGraphicsSettings);
        ShadowBuild.setBrand("other");
        assertEquals(1, WeNZMessageHub.RankDevice());
    }

    @Test
    public void screenshotIsSavedOrRefusedWithoutAnActivity() throws Exception {
        UnityPlayer.messages.clear();
        java.lang.reflect.Field f = WeNZMessageHub.class.getDeclaredField("mCurrentActivity");
        f.setAccessible(true);
        java.lang.reflect.Field inst = WeNZMessageHub.class.getDeclaredField("sInstance");
        inst.setAccessible(true);
        f.set(inst.get(null), null);
        WeNZMessageHub.SaveImageIntoAlbum(new byte[]{1, 2, 3});
        assertEquals("GameClient|OnNativeMsgRecv|Screenshot_NO", lastEngineMessage());

        Game.start();
        WeNZMessageHub.SaveImageIntoAlbum(new byte[]{1, 2, 3});
        assertEquals("GameClient|OnNativeMsgRecv|Screenshot_YES", lastEngineMessage());
    }

    @Test
    public void loadingStoreClipboardBrightnessAndVibration() {
        CODMainActivity game = Game.start();
        assertEquals("true", WeNZMessageHub.ShowLoadingAnim());
        assertEquals("true", WeNZMessageHub.HideLoadingAnim());

        assertFalse(WeNZMessageHub.OpenAppStorePage("com.tencent.tmgp.cod"));
        android.content.pm.ResolveInfo store = new android.content.pm.ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=x")), store);
        assertTrue(WeNZMessageHub.OpenAppStorePage("x"));

        assertTrue(WeNZMessageHub.SetClipboard("code 123"));
        ClipboardManager cm = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code 123", cm.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(WeNZMessageHub.SetBrightness(51));
        assertEquals(51, WeNZMessageHub.GetBrightness());

        assertTrue(WeNZMessageHub.DeviceVibrate("0,100,50,200"));
        assertEquals(350, shadowOf((android.os.Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertFalse(WeNZMessageHub.DeviceVibrate("0,abc"));
    }
}
