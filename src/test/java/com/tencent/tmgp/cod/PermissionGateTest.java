/*
 * Robolectric tests of the permission gate's denial paths and its cancel button. The askAndDeny
 * helper builds the activity and accepts its warning dialog. It then captures the runtime
 * permission request, sets the rationale flag for every requested permission, and delivers an
 * all-denied result with request code 100001. One test follows a denial with rationale through to
 * a second denial without it. The other catches the exit that the warning's negative button
 * causes.
 */
package com.tencent.tmgp.cod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionGateTest {
    /**
     * The test requires this permission to be among those the gate asks for.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    /**
     * The rationale argument sets what the package manager reports for
     * shouldShowRequestPermissionRationale on each asked permission, which decides which dialog
     * the tests expect after the denial.
     */
    private PermissionGrantActivity askAndDeny(boolean rationale) {
        PermissionGrantActivity gate = Robolectric.buildActivity(PermissionGrantActivity.class).setup().get();
        // setup() drives the activity to resumed, so the warning dialog is already showing and is
        // the latest recorded one.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the click, so the permission request has been made before
        // it is read back below.
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(gate).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(PHONE));
        // The rationale flags are set before the result is delivered, so they are in place
        // whenever the gate queries them while handling it.
        for (String perm : asked) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setShouldShowRequestPermissionRationale(perm, rationale);
        }
        // The result array has one entry per asked permission, each PERMISSION_DENIED.
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Clearing the recorded dialogs here means getLatestAlertDialog afterwards can only return
        // a dialog shown while handling this result, not the earlier warning.
        ShadowAlertDialog.reset();
        // The result callback is called directly with the same request code the gate is expected
        // to use.
        gate.onRequestPermissionsResult(100001, asked, denied);
        return gate;
    }

    @Test
    public void deniedWithRationaleAsksAgainThenAlwaysDeniedGoesToSettings() {
        PermissionGrantActivity gate = askAndDeny(true);
        // code 12: the warning dialog is shown again, no game activity is started
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(gate.getString(R.string.itop_permission_grant_warning), shadowOf(again).getMessage().toString());
        // Drains every recorded activity start; a null component means an implicit intent, so no
        // explicit start of the game activity slipped through.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }

        // denied again, now without rationale: code 13, the go-to-settings dialog
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle again so the second permission request, posted by the click, has been recorded.
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(gate).getLastRequestedPermission().requestedPermissions;
        for (String perm : asked) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setShouldShowRequestPermissionRationale(perm, false);
        }
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Reset again so the settings dialog read below cannot be confused with the repeated
        // warning.
        ShadowAlertDialog.reset();
        gate.onRequestPermissionsResult(100001, asked, denied);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(gate.getString(R.string.itop_always_denied_warning), shadowOf(settings).getMessage().toString());
    }

    @Test
    @SuppressWarnings("removal")
    public void cancelButtonEndsTheApp() {
        Robolectric.buildActivity(PermissionGrantActivity.class).setup();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        // The previous security manager is kept and restored in finally, so later tests in the
        // same JVM are not left with exits turned into exceptions.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new testsupport.NoExit());
        try {
            warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Reached only when neither the click nor the idled looper called System.exit.
            throw new AssertionError("the app did not end");
        } catch (testsupport.NoExit.ExitException e) {
            // NoExit records the status passed to System.exit; the gate must end with 1.
            assertEquals(1, e.status);
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
