/*
 * Robolectric tests for the login screen that MSDKLogin.loginUI opens inside CODMainActivity. They
 * cover channel icons, registration and password login against PassportServer, password reset,
 * channel launches, account switching after a wake-up, and close reporting. The helpers toast,
 * last, engine and lastRet always read the newest entry, so each check sees what the step just
 * before it produced. Clicks go through click, which runs Game.idle so posted UI work finishes
 * before the next step.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.api.login.MSDKLoginPluginInfo;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.core.R;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.tmgp.cod.CODMainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import nativecore.NativeCore;
import nativecore.PassportServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class LoginUITest {
    private CODMainActivity game;

    private CODMainActivity open() {
        game = Game.start();
        MSDKLogin.loginUI("");
        Game.idle();
        return game;
    }

    private <T extends View> T view(int id) {
        T v = game.findViewById(id);
        assertNotNull("view " + id, v);
        return v;
    }

    private void type(int id, String text) {
        View v = view(id);
        // Clearable fields take text through their own setText. Any other id must be a plain
        // EditText or the cast fails.
        if (v instanceof MSDKLoginUIClearableEditTextView) {
            ((MSDKLoginUIClearableEditTextView) v).setText(text);
        } else {
            ((EditText) v).setText(text);
        }
    }

    private void click(int id) {
        view(id).performClick();
        Game.idle();
    }

    private static String toast() {
        // The toast uses a custom layout, so its text is read from the toast text view inside it.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msdk_login_ui_toast_textview)).getText().toString();
    }

    private static String last() {
        return NativeCore.RESULTS.get(NativeCore.RESULTS.size() - 1);
    }

    private static String engine() {
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    private static MSDKRet lastRet() throws Exception {
        // Results are stored as id|json, and everything after the first bar is parsed. For
        // "101|{...}" that is the JSON object.
        return new MSDKRet(last().substring(last().indexOf('|') + 1));
    }

    private void register(String account, String password) {
        // Walks the whole register page in order. Requesting a code must show a toast, hide the
        // progress layout and disable the send button. Then the code from PassportServer, the
        // password twice and submit follow.
        click(R.id.msdk_login_ui_register_btn);
        type(R.id.msdk_register_enter_mobile_email, account);
        click(R.id.msdk_register_send_verification_code);
        assertTrue(toast().length() > 0);
        assertEquals(View.GONE, view(R.id.msdk_login_ui_progressbar_layout).getVisibility());
        assertTrue(!view(R.id.msdk_register_send_verification_code).isEnabled());
        type(R.id.msdk_register_enter_verfication_code, PassportServer.codeSentTo(account));
        type(R.id.msdk_register_enter_password, password);
        type(R.id.msdk_register_enter_password_again, password);
        click(R.id.msdk_register_account_register_button);
    }

    @Test
    public void openShowsTheConfiguredChannelIcons() {
        open();
        LinearLayout icons = view(R.id.msdk_login_ui_channels_horizontal_list);
        // The default channel list yields three icons. The first is expected to use the
        // msdk_img_icon_qq drawable.
        assertEquals(3, icons.getChildCount());
        assertEquals(R.drawable.msdk_img_icon_qq, shadowOf(((ImageView) icons.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, view(R.id.msdk_login_ui_mobile_email_enter).getVisibility());
    }

    @Test
    public void screenAndChannelLoginFromTheEngineThread() {
        game = Game.start();
        // Both calls are made off the main thread. The screen must still appear, and the login
        // attempt must show the NEED_PLUGIN error text as a toast.
        Game.fromEngineThread(() -> MSDKLogin.loginUI(""));
        assertEquals(View.VISIBLE, view(R.id.msdk_login_ui_title).getVisibility());
        Game.fromEngineThread(() -> MSDKLogin.login("WeChat", "", "", ""));
        assertEquals(MSDKErrorCode.get(MSDKErrorCode.NEED_PLUGIN), toast());
    }

    @Test
    public void registerThenLoginWithPasswordAndRejectABadEmail() throws Exception {
        open();
        register("ann@example.com", "secret123");
        // Successful registration logs in on the Passport channel, tells the engine, and removes
        // the login screen.
        assertTrue(last(), last().startsWith("101|"));
        assertTrue(engine(), engine().startsWith("MSDKMessageCenter|OnWakeLogin|123@&@"));
        assertEquals("Passport", MSDKLogin.getLoginRet().channel);
        assertNull(game.findViewById(R.id.msdk_login_ui_mobile_email_enter));

        MSDKLogin.logout("Passport", "", false);
        MSDKLogin.loginUI("");
        Game.idle();
        // An input that is neither an email nor a mobile number is refused before any request,
        // with a toast.
        type(R.id.msdk_login_ui_mobile_email_enter, "not-an-email");
        type(R.id.msdk_login_ui_password_enter, "secret123");
        click(R.id.msdk_login_ui_login_btn);
        assertEquals(game.getString(R.string.please_enter_valid_email_mobile_number), toast());

        type(R.id.msdk_login_ui_mobile_email_enter, "ann@example.com");
        type(R.id.msdk_login_ui_password_enter, "wrong-pass");
        // Cleared so that an empty list proves the wrong-password attempt sent nothing to the
        // engine.
        UnityPlayer.messages.clear();
        click(R.id.msdk_login_ui_login_btn);
        // After a failed login the progress layout must be hidden again.
        assertEquals(View.GONE, view(R.id.msdk_login_ui_progressbar_layout).getVisibility());
        assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.isEmpty());

        type(R.id.msdk_login_ui_mobile_email_enter, "ann@example.com");
        type(R.id.msdk_login_ui_password_enter, "secret123");
        click(R.id.msdk_login_ui_login_btn);
        assertTrue(engine(), engine().startsWith("MSDKMessageCenter|OnWakeLogin|123@&@"));
        assertEquals(0, lastRet().retCode);
    }

    @Test
    public void resetPasswordReturnsToTheMainPage() throws Exception {
        open();
        register("bob@example.com", "firstpass1");
        MSDKLogin.logout("Passport", "", false);
        MSDKLogin.loginUI("");
        Game.idle();
        click(R.id.msdk_login_ui_forgot_password);
        type(R.id.msdk_forget_password_enter_mobile_email, "bob@example.com");
        click(R.id.msdk_forget_password_send_verification_code);
        type(R.id.msdk_forget_password_enter_verfication_code, PassportServer.codeSentTo("bob@example.com"));
        type(R.id.msdk_forget_password_enter_password, "secondpass2");
        type(R.id.msdk_forget_password_enter_password_again, "secondpass2");
        click(R.id.msdk_forget_password_reset_button);
        assertEquals(game.getString(R.string.reset_password_success), toast());
        // After a reset, the main page is shown again without its back button.
        assertEquals(View.VISIBLE, view(R.id.msdk_login_ui_mobile_email_enter).getVisibility());
        assertEquals(View.GONE, view(R.id.msdk_login_ui_back).getVisibility());

        type(R.id.msdk_login_ui_mobile_email_enter, "bob@example.com");
        type(R.id.msdk_login_ui_password_enter, "secondpass2");
        click(R.id.msdk_login_ui_login_btn);
        assertEquals(0, lastRet().retCode);
    }

    @Test
    public void channelLoginFromAnIconAndFromTheMoreList() {
        game = Game.start();
        // Five channels are configured. The row is expected to hold four children, the fourth
        // opening a list of the remaining two.
        NativeCore.CONFIG_OVERRIDES.put("MSDK_LOGIN_UI_CHANNELS_LIST", "QQ,WeChat,System,Kwai,SMS");
        MSDKLogin.loginUI("");
        Game.idle();
        LinearLayout icons = view(R.id.msdk_login_ui_channels_horizontal_list);
        assertEquals(4, icons.getChildCount());
        icons.getChildAt(0).performClick();
        Game.idle();
        // The first icon is expected to start an activity for result with request code 11101.
        assertEquals(11101, shadowOf(game).getNextStartedActivityForResult().requestCode);

        icons.getChildAt(3).performClick();
        Game.idle();
        ListView more = view(R.id.msdk_login_ui_more_channels_list_view);
        // populateItems creates the ListView's item views so performItemClick can act on item 0.
        shadowOf(more).populateItems();
        assertEquals(2, more.getCount());
        shadowOf(more).performItemClick(0);
        Game.idle();
        // The first entry in the more list must start the com.kwai.opensdk.AUTH action for result.
        assertEquals("com.kwai.opensdk.AUTH", shadowOf(game).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void wakeUpWithAnotherAccountOffersTheSwitch() throws Exception {
        open();
        register("cat@example.com", "catpass123");
        MSDKLoginPluginInfo wake = new MSDKLoginPluginInfo();
        wake.channel = "QQ";
        wake.channelOpenID = "OTHER";
        // A wake-up result with another open id arrives while the Passport login is active. The
        // screen then offers a switch button.
        IT.onPluginRetCallback(107, wake, "w");
        Game.idle();
        click(R.id.msdk_login_ui_switch_account_btn);
        assertEquals(game.getString(R.string.switch_user_success), toast());
        // Switching adopts the wake-up's open id, tells the engine and removes the switch button.
        assertEquals("OTHER", MSDKLogin.getLoginRet().openID);
        assertTrue(engine(), engine().startsWith("MSDKMessageCenter|OnWakeLogin|123@&@") && engine().contains("OTHER"));
        assertNull(game.findViewById(R.id.msdk_login_ui_switch_account_btn));
    }

    @Test
    public void closeByButtonAndByDestroyReportsOnce() throws Exception {
        ActivityController<CODMainActivity> controller = Game.start(new android.content.Intent());
        game = controller.get();
        MSDKLogin.loginUI("");
        Game.idle();
        click(R.id.msdk_login_ui_close);
        // Closing by button is reported with retCode 2 and a "closed by user" message.
        assertEquals(2, lastRet().retCode);
        assertTrue(lastRet().thirdMsg.contains("closed by user"));
        int before = NativeCore.RESULTS.size();

        // Opening the screen twice and then destroying the activity must add exactly one result,
        // reporting "closed by lifecycle".
        MSDKLogin.loginUI("");
        MSDKLogin.loginUI("");
        Game.idle();
        controller.pause().stop().destroy();
        assertEquals(before + 1, NativeCore.RESULTS.size());
        assertTrue(lastRet().thirdMsg.contains("closed by lifecycle"));
    }
}
