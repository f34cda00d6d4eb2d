/*
 * Robolectric tests that drive the account-binding screen inside CODMainActivity. Each test logs
 * in through IT.onPluginRetCallback and opens the screen with MSDKLogin.bindUI. It then types into
 * fields, clicks buttons and checks notices, visibility, the bind list and what reaches the
 * engine. PassportServer.codeSentTo supplies the verification code sent to an address. Every click
 * runs Game.idle so posted main-thread work is done before the next assertion.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.api.login.MSDKLoginPluginInfo;
import com.tencent.gcloud.msdk.core.R;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.tmgp.cod.CODMainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import nativecore.NativeCore;
import nativecore.PassportServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class BindUITest {
    private CODMainActivity game;

    /**
     * A missing view fails with its id in the message rather than with a later
     * NullPointerException.
     */
    private <T extends View> T view(int id) {
        T v = game.findViewById(id);
        assertNotNull("view " + id, v);
        return v;
    }

    private void click(int id) {
        view(id).performClick();
        Game.idle();
    }

    /**
     * Binding needs an active login, so a login result with open id OPEN1 is delivered first.
     */
    private void openLoggedIn() {
        game = Game.start();
        MSDKLoginPluginInfo login = new MSDKLoginPluginInfo();
        login.channel = "QQ";
        login.channelOpenID = "OPEN1";
        IT.onPluginRetCallback(109, login, "s");
        MSDKLogin.bindUI("");
        Game.idle();
    }

    private String notice() {
        return ((TextView) view(R.id.msdk_bind_email_notice_textview)).getText().toString();
    }

    private void enterEmail(String email) {
        ((EditText) view(R.id.msdk_bind_email_input_edittext)).setText(email);
        click(R.id.msdk_bind_ui_email_next_button);
    }

    private void enterCode(String code) {
        MSDKVerifyCodeView codeView = view(R.id.msdk_bind_verify_code_layout);
        // the user's typing goes to the code view's input field
        ((EditText) codeView.getChildAt(0)).setText(code);
        // The confirm button submits whatever was set on the code view's first child.
        click(R.id.msdk_bind_ui_email_confirm_button);
    }

    @Test
    public void bindFlowFromEmailToSuccess() {
        openLoggedIn();
        assertTrue(((TextView) view(R.id.msdk_bind_ui_terms_and_policy_text)).getText().toString()
                .contains(game.getString(R.string.msdk_bind_terms_of_service)));
        // A malformed address shows the invalid-email notice and stays on the email step.
        enterEmail("not an email");
        assertEquals(game.getString(R.string.msdk_bind_enter_valid_email), notice());

        // Entering one address, going back and entering another checks that the code goes to the
        // last one. The sent notice must name dan.
        enterEmail("ann@example.com");
        click(R.id.msdk_bind_ui_back);
        enterEmail("dan@example.com");
        assertEquals(View.VISIBLE, view(R.id.msdk_bind_verify_code_layout).getVisibility());
        assertTrue(((TextView) view(R.id.msdk_bind_verification_sent_notification)).getText().toString().contains("dan@example.com"));

        // A wrong six-digit code shows the invalid-code notice and does not bind.
        enterCode("000000");
        TextView codeNotice = view(R.id.msdk_bind_verify_code_notice);
        assertEquals(game.getString(R.string.msdk_bind_enter_valid_verification_code), codeNotice.getText().toString());

        enterCode(PassportServer.codeSentTo("dan@example.com"));
        assertEquals(View.VISIBLE, view(R.id.msdk_bindui_success_layout).getVisibility());
        // bindList is a JSON array string of the bound addresses.
        assertEquals("[\"dan@example.com\"]", MSDKLogin.getLoginRet().bindList);
        // Advancing the main looper by four seconds lets the success layout be removed from the
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(game.findViewById(R.id.msdk_bindui_success_layout));
    }

    @Test
    public void registeredEmailIsRefusedAndABadCodeSendsNothing() {
        openLoggedIn();
        // Binding eve first makes that address taken, so the second attempt below is refused with
        // the account-exists notice.
        enterEmail("eve@example.com");
        enterCode(PassportServer.codeSentTo("eve@example.com"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        MSDKLogin.bindUI("");
        Game.idle();
        enterEmail("eve@example.com");
        assertEquals(game.getString(R.string.msdk_bind_account_exists), notice());

        enterEmail("fay@example.com");
        // The result count is saved so the check below can show that a code with letters produces
        // no new result.
        int results = NativeCore.RESULTS.size();
        enterCode("12ab");
        assertEquals(results, NativeCore.RESULTS.size());
    }

    @Test
    public void closeButtonTellsTheGame() throws Exception {
        openLoggedIn();
        click(R.id.msdk_bind_ui_close);
        String told = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        // Closing is reported to the engine as OnWakeLogin with the 127 prefix and a "closed by
        // user" message.
        assertTrue(told, told.startsWith("MSDKMessageCenter|OnWakeLogin|127@&@") && told.contains("closed by user"));
    }

    @Test
    public void termsLinkOpensTheTermsPage() {
        openLoggedIn();
        Spanned text = (Spanned) ((TextView) view(R.id.msdk_bind_ui_terms_and_policy_text)).getText();
        // The first clickable span is invoked directly with the terms TextView, because the span,
        // not the view, opens the page.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view(R.id.msdk_bind_ui_terms_and_policy_text));
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The span is expected to start an ACTION_VIEW intent for the terms page.
        assertEquals("http://127.0.0.1/terms.html", page.getDataString());
    }
}
