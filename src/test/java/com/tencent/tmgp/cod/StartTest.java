package com.tencent.tmgp.cod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.tencent.gcloud.msdk.api.MSDKPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void grantedLauncherStartsGameActivityWithDeepLinkAndMSDK() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent launch = new Intent(Intent.ACTION_MAIN).setData(Uri.parse("tencentmsdkcod://open?a=1"));
        Robolectric.buildActivity(PermissionGrantActivity.class, launch).setup();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CODMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("tencentmsdkcod://open?a=1", next.getDataString());

        CODMainActivity game = Robolectric.buildActivity(CODMainActivity.class, next).setup().get();
        assertEquals(game, MSDKPlatform.getActivity());
    }
}
