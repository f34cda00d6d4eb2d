/*
 * Checks the "XG" push channel: registration, account and tag calls answer observer 501, incoming
 * push broadcasts answer observer 502, and local notifications are counted in the shadow
 * NotificationManager. Push broadcasts are copies of one base intent pinned to the game's package,
 * each given a message type and content.
 */
package com.tencent.gcloud.msdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.push.MSDKLocalNotification;
import com.tencent.gcloud.msdk.api.push.MSDKPush;
import com.tencent.gcloud.msdk.api.push.MSDKPushRet;
import com.tencent.tmgp.cod.CODMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import nativecore.NativeCore;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class XGPushTest {

    /**
     * Drains the main looper first so answers posted to it are recorded, then checks the observer
     * prefix and parses what follows the four-character "NNN|" prefix.
     */
    private static MSDKRet last(String observer) throws Exception {
        Game.idle();
        String last = NativeCore.RESULTS.get(NativeCore.RESULTS.size() - 1);
        assertTrue(last, last.startsWith(observer + "|"));
        return new MSDKRet(last.substring(4));
    }

    @Test
    public void setUpRegisterAccountTagsAndUnregister() throws Exception {
        Game.start();
        MSDKPush.registerPush("XG", "player1");
        // Registering puts the configured access id into XGPushConfig; the answer carries method
        // 511 and, in extraJson, the token from XGPushManager as xgToken.
        assertEquals(2100000001L, XGPushConfig.get("accessId"));
        MSDKRet registered = last("501");
        assertEquals(0, registered.retCode);
        assertEquals(511, registered.methodNameID);
        assertEquals(XGPushManager.getToken(), new JSONObject(registered.extraJson).getString("xgToken"));

        // setAccount answers under method 520.
        MSDKPush.setAccount("XG", "acc");
        assertEquals(520, last("501").methodNameID);
        MSDKPush.deleteAccount("XG", "acc");
        assertEquals(0, last("501").retCode);
        // A second delete of the same account answers 9999 where the first answered 0.
        MSDKPush.deleteAccount("XG", "acc");
        assertEquals(9999, last("501").retCode);

        // setTag answers method 513 and deleteTag 514, and each change shows in
        // XGPushManager.getTags.
        MSDKPush.setTag("XG", "vip");
        assertEquals(513, last("501").methodNameID);
        assertTrue(XGPushManager.getTags().contains("vip"));
        MSDKPush.deleteTag("XG", "vip");
        assertEquals(514, last("501").methodNameID);
        assertFalse(XGPushManager.getTags().contains("vip"));

        // unregisterPush answers method 512 with retCode 0.
        MSDKPush.unregisterPush("XG");
        MSDKRet unregistered = last("501");
        assertEquals(512, unregistered.methodNameID);
        assertEquals(0, unregistered.retCode);
    }

    @Test
    public void registerWithoutAccessKeyFails() throws Exception {
        Game.start();
        // A blank access key after start makes registerPush answer 9999.
        NativeCore.CONFIG_OVERRIDES.put("XG_ACCESS_KEY_ANDROID", "");
        MSDKPush.registerPush("XG", "");
        assertEquals(9999, last("501").retCode);
    }

    @Test
    public void localNotificationsAreAddedAndCleared() throws Exception {
        CODMainActivity game = Game.start();
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        MSDKLocalNotification note = new MSDKLocalNotification();
        note.title = "Daily";
        note.content = "Reward ready";
        // actionType is -1 before adding and 1 afterwards, so the channel rewrites the caller's
        // object in place; the notification count goes to 1 and back to 0 after clearing.
        note.actionType = -1;
        MSDKPush.addLocalNotification("XG", note);
        assertEquals(1, shadowOf(nm).size());
        assertEquals(1, note.actionType);
        MSDKPush.clearLocalNotifications("XG");
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void incomingMessagesReachObserver502AndClickClearsTheArea() throws Exception {
        // Keeps the controller so the activity can be paused and resumed at the end.
        ActivityController<CODMainActivity> controller = Game.start(new Intent());
        CODMainActivity game = controller.get();
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each broadcast copies this base intent before adding its type and content extras.
        Intent push = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(game.getPackageName());

        // A text message answers 502 with method 517, and the custom content string arrives
        // unchanged as the notification field.
        game.sendBroadcast(new Intent(push).putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_TEXT)
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "hi").putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"k\":1}"));
        last("502");
        MSDKPushRet text = new MSDKPushRet(NativeCore.RESULTS.get(NativeCore.RESULTS.size() - 1).substring(4));
        assertEquals(517, text.methodNameID);
        assertEquals("{\"k\":1}", text.notification);

        // A showed message answers method 518.
        game.sendBroadcast(new Intent(push).putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_SHOWED)
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "shown"));
        assertEquals(518, last("502").methodNameID);

        // A local notification is posted first so the clicked broadcast, method 519, can be seen
        // to clear the notification area.
        MSDKLocalNotification note = new MSDKLocalNotification();
        note.title = "x";
        MSDKPush.addLocalNotification("XG", note);
        game.sendBroadcast(new Intent(push).putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_CLICKED)
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "clicked"));
        assertEquals(519, last("502").methodNameID);
        assertEquals(0, shadowOf(nm).size());

        // Pausing and resuming the game also clears posted notifications.
        MSDKPush.addLocalNotification("XG", note);
        controller.pause().resume();
        assertEquals(0, shadowOf(nm).size());
    }
}
