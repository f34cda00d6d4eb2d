/*
 * Exercises the "Kwai" login, share and message paths: the SDK starts intents from the game, and
 * the test answers them by building KwaiCallbackActivity with a result intent. Login answers are
 * read under observer 109 and logout under 108; the text after the four-character prefix is parsed
 * as JSON or an MSDKRet. Config is changed through NativeCore.CONFIG_OVERRIDES after Game.start.
 * The share and message test installs the app package first, while the login tests run without it.
 */
package com.tencent.gcloud.msdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.kwai.allin.share.ShareKwai;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.KwaiCallbackActivity;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.friend.MSDKFriend;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendReqInfo;
import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.tmgp.cod.CODMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nativecore.NativeCore;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class KwaiTest {

    /**
     * Newest native result; callers drop the three-digit observer id and its '|' with
     * substring(4).
     */
    private static String last() {
        return NativeCore.RESULTS.get(NativeCore.RESULTS.size() - 1);
    }

    /**
     * Setting up KwaiCallbackActivity with the intent hands the answer back to the SDK;
     * EXTRA_SHARE marks a share answer, and without it the intent is read as a login answer.
     */
    private static void answer(Intent answer) {
        Robolectric.buildActivity(KwaiCallbackActivity.class, answer).setup();
    }

    /**
     * Installs the package named by AllInSDKClient.KWAI_PACKAGE before the game starts.
     */
    private static CODMainActivity withKwaiApp() {
        PackageInfo kwai = new PackageInfo();
        kwai.packageName = AllInSDKClient.KWAI_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(kwai);
        return Game.start();
    }

    @Test
    public void loginAutoLoginAndLogout() throws Exception {
        CODMainActivity game = Game.start();
        MSDKLogin.login("Kwai", "", "", "");
        // With no app package installed, login starts an activity for result whose EXTRA_APP_ID is
        // the configured app id.
        Intent page = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("ks0000000000000001", page.getStringExtra(AllInSDKClient.EXTRA_APP_ID));
        // Error code 0 with game id, token and union id completes login: observer 109 fires and
        // the stored login ret keeps the token in its channelInfo JSON as game_token.
        answer(new Intent().putExtra(AllInSDKClient.EXTRA_ERROR_CODE, 0).putExtra(AllInSDKClient.EXTRA_GAME_ID, "G1")
                .putExtra(AllInSDKClient.EXTRA_GAME_TOKEN, "T1").putExtra(AllInSDKClient.EXTRA_UNION_ID, "U1"));
        assertTrue(last(), last().startsWith("109|"));
        assertEquals("Kwai", MSDKLogin.getLoginRet().channel);
        assertEquals("T1", new JSONObject(MSDKLogin.getLoginRet().channelInfo).getString("game_token"));

        // autoLogin from the stored login answers retCode 0 and leaves extraJson out of the
        // payload.
        MSDKLogin.autoLogin();
        JSONObject auto = new JSONObject(last().substring(4));
        assertEquals(0, auto.getInt("retCode"));
        assertTrue(auto.toString(), !auto.has("extraJson"));

        // Even with channelInfo no longer valid JSON, autoLogin still reports game_token inside
        // pluginData.
        MSDKLogin.getLoginRet().channelInfo = "not json";
        MSDKLogin.autoLogin();
        assertEquals("T1", new JSONObject(new JSONObject(last().substring(4)).getString("pluginData")).getString("game_token"));

        // Logout answers under 108 with retCode 0 and clears openID from the login ret.
        MSDKLogin.logout("Kwai", "", false);
        assertTrue(last().startsWith("108|"));
        assertEquals(0, new MSDKRet(last().substring(4)).retCode);
        assertNull(MSDKLogin.getLoginRet().openID);
    }

    @Test
    public void loginErrorAndNoWayToSignIn() throws Exception {
        CODMainActivity game = Game.start();
        MSDKLogin.login("Kwai", "", "", "");
        shadowOf(game).getNextStartedActivityForResult();
        // A nonzero callback error code, here 40, becomes retCode 9999.
        answer(new Intent().putExtra(AllInSDKClient.EXTRA_ERROR_CODE, 40).putExtra(AllInSDKClient.EXTRA_ERROR_MSG, "denied"));
        assertEquals(9999, new MSDKRet(last().substring(4)).retCode);

        // With KWAI_ENABLE_H5LOGIN set to "0" and no app installed, login answers retCode 15.
        NativeCore.CONFIG_OVERRIDES.put("KWAI_ENABLE_H5LOGIN", "0");
        MSDKLogin.login("Kwai", "", "", "");
        assertEquals(15, new MSDKRet(last().substring(4)).retCode);
    }

    @Test
    public void videoShareMessageAndUnsupportedCalls() throws Exception {
        CODMainActivity game = withKwaiApp();
        // A type 10005 share goes out as ShareKwai.ACTION_SHARE with mediaPath in the "video"
        // extra; tags ride along in extraJson.
        MSDKFriendReqInfo video = new MSDKFriendReqInfo();
        video.type = 10005;
        video.mediaPath = "/sdcard/v.mp4";
        video.extraJson = "{\"tags\":\"a,b\"}";
        MSDKFriend.share(video, "Kwai");
        Intent shared = shadowOf(game).getNextStartedActivity();
        assertEquals(ShareKwai.ACTION_SHARE, shared.getAction());
        assertEquals("/sdcard/v.mp4", shared.getStringExtra("video"));
        // A share answer with error code 0 gives retCode 0.
        answer(new Intent().putExtra(KwaiCallbackActivity.EXTRA_SHARE, true).putExtra(AllInSDKClient.EXTRA_ERROR_CODE, 0));
        assertEquals(0, new MSDKRet(last().substring(4)).retCode);

        MSDKFriendReqInfo msg = new MSDKFriendReqInfo();
        msg.type = 10001;
        msg.title = "come";
        msg.user = "G2";
        // Type 10001 with user set targets that game id through target_game_id; callback error
        // 6002 comes back as retCode 2.
        MSDKFriend.sendMessage(msg, "Kwai");
        assertEquals("G2", shadowOf(game).getNextStartedActivity().getStringExtra("target_game_id"));
        answer(new Intent().putExtra(KwaiCallbackActivity.EXTRA_SHARE, true).putExtra(AllInSDKClient.EXTRA_ERROR_CODE, 6002));
        assertEquals(2, new MSDKRet(last().substring(4)).retCode);

        // addFriend, sendToGameCenter and queryFriends answer retCode 7 on this channel; the first
        // two report under 201 and the query under 202.
        MSDKFriend.addFriend(msg, "Kwai");
        assertEquals(7, new MSDKRet(last().substring(4)).retCode);
        MSDKFriend.sendToGameCenter(msg, "Kwai");
        assertTrue(last().startsWith("201|"));
        assertEquals(7, new MSDKRet(last().substring(4)).retCode);
        MSDKFriend.queryFriends(1, 10, true, "Kwai", "", "");
        assertTrue(last().startsWith("202|"));
        assertEquals(7, new MSDKRet(last().substring(4)).retCode);
    }
}
