/*
 * Robolectric tests that drive the WeChat channel end to end: login by app switch and by QR code,
 * wake-up from WeChat, sharing and sending messages, and group calls. A fake WeChat is installed
 * as a package; each request starts WXEntryActivity, and the test replays that intent into
 * WeChatAgentActivity to play WeChat's answer, shaped by WeChatApp.userAnswer. Results are read
 * from NativeCore.RESULTS as "observer|json" strings, and group results from a registered
 * observer. Calls that need no WeChat round trip answer at once, so those tests skip
 * wechatAnswers().
 */
package com.tencent.gcloud.msdk.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gcloud.msdk.WeChatAgentActivity;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.friend.MSDKFriend;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendReqInfo;
import com.tencent.gcloud.msdk.api.group.MSDKGroup;
import com.tencent.gcloud.msdk.api.group.MSDKGroupRet;
import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.core.login.TokenRefreshInterface;
import com.tencent.gcloud.msdk.qrcode.WXQrCodeActivity;
import com.tencent.gcloud.msdk.tools.MSDKModules;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WeChatApp;
import com.tencent.tmgp.cod.CODMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import nativecore.NativeCore;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    /**
     * Registers a package under WeChat's name before Game.start(), so the game sees WeChat as
     * installed. Without it, login answers 15 (see loginWithoutWeChatOrAppId).
     */
    private static CODMainActivity gameWithWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WeChatApp.WECHAT_PACKAGE;
        wechat.versionCode = 0x28000000;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        return Game.start();
    }

    /** WeChat's answer opens the entry activity, which hands it on; returns the started activity. */
    private static ActivityController<WeChatAgentActivity> wechatAnswers() {
        // Takes the next activity start the app asked for; it must be the game's WXEntryActivity,
        // otherwise the request never reached WeChat.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.tmgp.cod.wxapi.WXEntryActivity", answer.getComponent().getClassName());
        // Building WeChatAgentActivity with that same intent delivers WeChat's reply into the
        // SDK's result path.
        return Robolectric.buildActivity(WeChatAgentActivity.class, answer).setup();
    }

    private static MSDKRet last(String observer) throws Exception {
        // Only the newest result is checked, so callers must call this right after the action that
        // produced it.
        String last = NativeCore.RESULTS.get(NativeCore.RESULTS.size() - 1);
        assertTrue(last, last.startsWith(observer + "|"));
        // Everything after the first '|' is the JSON body; "101|{...}" parses as {...}.
        return new MSDKRet(last.substring(last.indexOf('|') + 1));
    }

    @Test
    public void loginCodeCancelDenialAndLogout() throws Exception {
        gameWithWeChat();
        MSDKLogin.login("WeChat", "", "", "");
        // A successful login finishes the agent activity at once.
        assertTrue(wechatAnswers().get().isFinishing());
        String login = NativeCore.RESULTS.get(NativeCore.RESULTS.size() - 1);
        assertTrue(login, login.startsWith("109|"));
        // substring(4) skips the "109|" prefix; pluginData is itself a JSON string that must hold
        // a non-empty code.
        assertFalse(new JSONObject(new JSONObject(login.substring(4)).getString("pluginData")).getString("code").isEmpty());
        assertEquals("WeChat", MSDKLogin.getLoginRet().channel);

        // userAnswer stays set for later requests in this test, so each case sets it before its
        // login.
        WeChatApp.userAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;
        MSDKLogin.login("WeChat", "", "", "");
        wechatAnswers();
        assertEquals(2, last("101").retCode);
        WeChatApp.userAnswer = BaseResp.ErrCode.ERR_AUTH_DENIED;
        MSDKLogin.login("WeChat", "", "", "");
        wechatAnswers();
        assertEquals(26, last("101").retCode);

        MSDKLogin.logout("WeChat", "", false);
        assertEquals(0, last("108").retCode);
        // Looks up the WeChat login plugin by class name to test its token-refresh switch
        // directly.
        TokenRefreshInterface plugin = MSDKModules.getInstance().getChannelInstance(TokenRefreshInterface.class,
                "com.tencent.gcloud.msdk.login.WeChatLogin", "s", false);
        assertTrue(plugin.isTokenAutoRefreshEnabled("s"));
        // An override of "0" turns auto refresh off, while the default left it on.
        NativeCore.CONFIG_OVERRIDES.put("WECHAT_AUTO_REFRESH_ENABLE", "0");
        assertFalse(plugin.isTokenAutoRefreshEnabled("s"));
    }

    @Test
    public void loginWithoutWeChatOrAppId() throws Exception {
        // Without the WeChat package installed, login fails with 15 before any app switch.
        Game.start();
        MSDKLogin.login("WeChat", "", "", "");
        assertEquals(15, last("101").retCode);
        // Restarts the game before overriding the app id, so this case has WeChat still absent but
        // a fresh game.
        Game.start();
        NativeCore.CONFIG_OVERRIDES.put("WECHAT_APP_ID", "");
        MSDKLogin.login("WeChat", "", "", "");
        assertEquals(17, last("101").retCode);
    }

    @Test
    public void entryWithoutAppIdHandsTheGameBack() {
        Game.start();
        NativeCore.CONFIG_OVERRIDES.put("WECHAT_APP_ID", "");
        // The agent is started with an empty intent, as when opened without a WeChat reply.
        WeChatAgentActivity agent = Robolectric.buildActivity(WeChatAgentActivity.class, new Intent()).setup().get();
        // With no app id the agent cannot handle the intent and starts the game's main activity
        // instead, then finishes.
        assertEquals(CODMainActivity.class.getName(), shadowOf(agent).getNextStartedActivity().getComponent().getClassName());
        assertTrue(agent.isFinishing());
    }

    @Test
    public void wakeUpFromWeChatRelaunchesTheGameAndReaches107() throws Exception {
        ActivityController<CODMainActivity> game = Game.start(new Intent());
        // Creates the WeChat API object directly to build the intent WeChat would use to launch
        // the game.
        WeChatApp wechat = (WeChatApp) com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(game.get(), "wx0000000000000cod");
        WeChatAgentActivity agent = Robolectric.buildActivity(WeChatAgentActivity.class,
                wechat.launchGameIntent("oWX1", "level=3", true)).setup().get();
        Intent back = shadowOf(agent).getNextStartedActivity();
        assertEquals(CODMainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("WeChat", back.getStringExtra("platform"));
        // Delivering the agent's intent to the running game, not a fresh launch, is what yields
        // the 107 wake-up result.
        game.newIntent(back);
        // The 107 entry is parsed before its prefix is asserted; the extra data passed to
        // launchGameIntent must reach extraJson.
        MSDKLoginRet wake = new MSDKLoginRet(NativeCore.RESULTS.get(NativeCore.RESULTS.size() - 1).substring(4));
        assertTrue(NativeCore.RESULTS.get(NativeCore.RESULTS.size() - 1).startsWith("107|"));
        assertTrue(wake.extraJson.contains("level=3"));
    }

    @Test
    public void qrLoginShowsTheCodeThenScannedThenFinishes() throws Exception {
        CODMainActivity game = gameWithWeChat();
        // The QRCode flag in the extra JSON switches login from app switch to a QR screen, started
        // with the ready action.
        MSDKLogin.login("WeChat", "", "", "{\"QRCode\":true}");
        Intent ready = shadowOf(game).getNextStartedActivity();
        assertEquals(WXQrCodeActivity.ACTION_READY, ready.getStringExtra("action"));
        ActivityController<WXQrCodeActivity> qr = Robolectric.buildActivity(WXQrCodeActivity.class, ready).setup();
        // The QR screen's root layout holds the code image at index 0 and the status text at index
        // 1.
        ViewGroup screen = (ViewGroup) ((ViewGroup) qr.get().findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(shadowOf(((ImageView) screen.getChildAt(0)).getDrawable()));

        // Each scan or finish step makes the SDK start the QR activity again; the test hands that
        // intent over with newIntent.
        assertTrue(DiffDevOAuthFactory.scan());
        qr.newIntent(shadowOf(game).getNextStartedActivity());
        assertTrue(((TextView) screen.getChildAt(1)).getText().toString().contains("Scanned"));
        assertTrue(DiffDevOAuthFactory.finish(true));
        qr.newIntent(shadowOf(game).getNextStartedActivity());
        // A successful finish closes the QR screen and reports a 109 login result, as the
        // app-switch login does.
        assertTrue(qr.get().isFinishing());
        assertTrue(NativeCore.RESULTS.get(NativeCore.RESULTS.size() - 1).startsWith("109|"));

        MSDKLogin.login("WeChat", "", "", "{\"QRCode\":true}");
        ActivityController<WXQrCodeActivity> again = Robolectric.buildActivity(WXQrCodeActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        // Backing out of a second QR login reports cancel (2) under 101.
        again.get().onBackPressed();
        assertEquals(2, last("101").retCode);
    }

    /**
     * Builds a request with title, description and link; the callers set type and any image or
     * extra data.
     */
    private static MSDKFriendReqInfo req(int type) {
        MSDKFriendReqInfo req = new MSDKFriendReqInfo();
        req.type = type;
        req.title = "title";
        req.desc = "desc";
        req.link = "https://example.invalid/x";
        return req;
    }

    @Test
    public void shareAndSendForEachKindAndRefusedTypes() throws Exception {
        gameWithWeChat();
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MSDKFriendReqInfo text = req(10000);
        MSDKFriendReqInfo link = req(10001);
        MSDKFriendReqInfo img = req(10002);
        img.imagePath = image.getPath();
        MSDKFriendReqInfo music = req(10004);
        music.imagePath = image.getPath();
        MSDKFriendReqInfo mini = req(10006);
        mini.extraJson = "{\"weapp_id\":\"gh_1\",\"userName\":\"gh_1\",\"path\":\"/p\"}";
        // Share accepts text, link, image and music, each answered through WeChat with 0.
        for (MSDKFriendReqInfo shared : new MSDKFriendReqInfo[]{text, link, img, music}) {
            MSDKFriend.share(shared, "WeChat");
            wechatAnswers();
            assertEquals("type " + shared.type, 0, last("201").retCode);
        }
        // Send accepts text, link, image and mini program, the last taking its ids from extraJson.
        for (MSDKFriendReqInfo sent : new MSDKFriendReqInfo[]{text, link, img, mini}) {
            MSDKFriend.sendMessage(sent, "WeChat");
            wechatAnswers();
            assertEquals("type " + sent.type, 0, last("201").retCode);
        }
        WeChatApp.userAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;
        MSDKFriend.sendMessage(text, "WeChat");
        wechatAnswers();
        assertEquals(2, last("201").retCode);

        // Share with the mini-program type is refused at once with 7, without reaching WeChat.
        MSDKFriend.share(req(10006), "WeChat");
        assertEquals(7, last("201").retCode);
        MSDKFriendReqInfo noMusic = req(10004);
        // A music message without a link is refused with 11 before reaching WeChat.
        noMusic.link = null;
        MSDKFriend.sendMessage(noMusic, "WeChat");
        assertEquals(11, last("201").retCode);
        // Friend queries are answered with 7 under observer 202 for WeChat.
        MSDKFriend.queryFriends(1, 10, true, "WeChat", "", "");
        assertEquals(7, last("202").retCode);
    }

    @Test
    public void groupCreateJoinBindAndListReachTheGroupObserver() throws Exception {
        gameWithWeChat();
        MSDKLogin.login("WeChat", "", "", "");
        wechatAnswers();
        List<MSDKGroupRet> heard = new ArrayList<>();
        MSDKGroup.setGroupObserver(heard::add);
        // A create with only a unionID is refused with 11 at once. Each group call adds exactly
        // one observer entry, so the indexes below follow call order.
        MSDKGroup.createGroup("WeChat", "{\"unionID\":\"u\"}", "", "", "", "");
        assertEquals(11, heard.get(0).retCode);
        MSDKGroup.createGroup("WeChat", "{\"unionID\":\"u\",\"unionName\":\"Clan\",\"roleName\":\"Hero\",\"zoneID\":\"z\",\"roleID\":\"r\",\"nickName\":\"n\"}", "", "", "", "");
        wechatAnswers();
        assertEquals(0, heard.get(1).retCode);
        // 315 is the join method id; joining also goes through WeChat.
        MSDKGroup.joinGroup("WeChat", "{\"unionID\":\"u\",\"zoneID\":\"z\",\"roleID\":\"r\",\"nickName\":\"n\"}", "{\"groupID\":\"g\"}", "", "");
        wechatAnswers();
        assertEquals(315, heard.get(2).methodNameID);
        assertEquals(0, heard.get(2).retCode);

        // Binding and listing are answered with 7 straight away under their method ids 312 and
        // 313.
        MSDKGroup.bindGroup("WeChat", "{\"unionID\":\"u\"}", "{\"groupID\":\"g\"}", "", "", "");
        assertEquals(312, heard.get(3).methodNameID);
        assertEquals(7, heard.get(3).retCode);
        MSDKGroup.getGroupList();
        assertEquals(313, heard.get(4).methodNameID);
        assertEquals(7, heard.get(4).retCode);
    }

    @Test
    public void groupMadeThroughWeChatIsKnownToTheGroupServiceOnlyWhenWeChatAgrees() throws Exception {
        gameWithWeChat();
        // Resets the answer explicitly so this test does not depend on the default.
        WeChatApp.userAnswer = BaseResp.ErrCode.ERR_OK;
        MSDKLogin.login("WeChat", "", "", "");
        wechatAnswers();
        List<MSDKGroupRet> heard = new ArrayList<>();
        MSDKGroup.setGroupObserver(heard::add);
        String union = "{\"unionID\":\"WG-11\",\"unionName\":\"NightOps\",\"roleName\":\"Viper\"}";
        WeChatApp.userAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The cancelled create's own result (index 0) is not checked; only the later state query
        // is.
        MSDKGroup.createGroup("WeChat", union, "", "", "", "");
        wechatAnswers();
        MSDKGroup.getGroupState("WeChat", "{\"unionID\":\"WG-11\"}", "");
        // After a cancelled create the group service reports status 0 for that union.
        assertEquals(0, heard.get(1).status);

        WeChatApp.userAnswer = BaseResp.ErrCode.ERR_OK;
        MSDKGroup.createGroup("WeChat", union, "", "", "", "");
        wechatAnswers();
        assertEquals(0, heard.get(2).retCode);
        MSDKGroup.getGroupState("WeChat", "{\"unionID\":\"WG-11\"}", "");
        // After WeChat agrees, both the state query and the relation query report status 1 for the
        // same union.
        assertEquals(1, heard.get(3).status);
        MSDKGroup.getGroupRelation("WG-11", "");
        assertEquals(1, heard.get(4).status);
    }
}
