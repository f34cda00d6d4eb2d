/*
 * Runs the whole start path in one test. Static MSDK state is cleared first. The gate is then
 * launched with a deep-link intent, its warning is accepted, and every requested permission is
 * granted. The last explicit activity start must carry CODMainActivity, ACTION_VIEW and the
 * unchanged deep link. The game activity built from that intent must then be MSDK's current
 * activity and have a QQLifeCycleObserver registered.
 */
package com.tencent.tmgp.cod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.tencent.gcloud.msdk.QQLifeCycleObserver;
import com.tencent.gcloud.msdk.api.MSDKPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import testsupport.Game;

/** The program's start, as the README runs it: launcher, permission grant, game activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherAsksGrantsAndStartsTheGameWithItsDeepLink() throws Exception {
        // Without a fresh process, observers or modules registered by earlier tests would stay in
        // the static lists and could satisfy the final check on their own.
        Game.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).setData(Uri.parse("tencentmsdkcod://open?a=1"));
        PermissionGrantActivity gate = Robolectric.buildActivity(PermissionGrantActivity.class, launch).setup().get();

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(gate).getLastRequestedPermission().requestedPermissions;
        // Granting on the application shadow makes later permission checks agree with the granted
        // results passed to the callback.
        shadowOf(app).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        gate.onRequestPermissionsResult(100001, asked, granted);

        Intent next = null;
        // Only the last start with an explicit component is kept, so implicit intents started
        // along the way are skipped.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null) {
                next = started;
            }
        }
        assertNotNull(next);
        assertEquals(CODMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("tencentmsdkcod://open?a=1", next.getDataString());

        // Building from the intent the gate started is what carries the deep link into the game
        // activity.
        CODMainActivity game = Robolectric.buildActivity(CODMainActivity.class, next).setup().get();
        assertEquals(game, MSDKPlatform.getActivity());
        // The observer list is a private static field, so it is read by reflection with a null
        // receiver.
        java.lang.reflect.Field f = com.tencent.gcloud.msdk.core.lifecycle.LifeCycleManager.class.getDeclaredField("mLifeCycleObservers");
        f.setAccessible(true);
        assertTrue(((java.util.List<?>) f.get(null)).stream().anyMatch(o -> o instanceof QQLifeCycleObserver));
    }
}
