/*
 * Drives the "QQ" login through the activity-result path: login starts an activity for result, the
 * test feeds an answer back with receiveResult, and the newest native result is parsed into an
 * MSDKLoginRet. ticket builds a response JSON with an openid, access and pay tokens and a
 * lifetime, which the success test follows into the stored login ret and into pluginData. The
 * group test starts from a logged-in session and records every group callback in order, so its
 * checks index into that list.
 */
package com.tencent.gcloud.msdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.group.MSDKGroup;
import com.tencent.gcloud.msdk.api.group.MSDKGroupRet;
import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.tauth.Tencent;
import com.tencent.tmgp.cod.CODMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import nativecore.NativeCore;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class QQTest {

    /** Starts a QQ login and answers it as the QQ app would, through the activity result. */
    private static MSDKLoginRet loginAnswered(int resultCode, Intent data) throws Exception {
        CODMainActivity game = Game.start();
        MSDKLogin.login("QQ", "all", "", "");
        // The test fails before answering unless the request code is the SDK's login code and the
        // intent carries the configured app id.
        ShadowActivity.IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Tencent.REQUEST_LOGIN, asked.requestCode);
        assertEquals("1104466820", asked.intent.getStringExtra(Tencent.KEY_APP_ID));
        // receiveResult routes the answer into the game activity's result handling; the text after
        // the first '|' of the newest result is parsed as JSON.
        shadowOf(game).receiveResult(asked.intent, resultCode, data);
        String last = NativeCore.RESULTS.get(NativeCore.RESULTS.size() - 1);
        return new MSDKLoginRet(new JSONObject(last.substring(last.indexOf('|') + 1)));
    }

    private static Intent ticket() throws Exception {
        // The response goes in as a JSON string under KEY_RESPONSE, with expires_in given as a
        // string rather than a number.
        return new Intent().putExtra(Tencent.KEY_RESPONSE, new JSONObject().put("openid", "OID").put("access_token", "AT")
                .put("pay_token", "PT").put("expires_in", "7776000").toString());
    }

    @Test
    public void loginTicketReachesTheLoginObserver() throws Exception {
        MSDKLoginRet ret = loginAnswered(Activity.RESULT_OK, ticket());
        // Success answers under 109 with retCode 0 and stores the openid as channelOpenID;
        // pay_token is passed on inside pluginData, itself a JSON string.
        assertTrue(NativeCore.RESULTS.get(NativeCore.RESULTS.size() - 1).startsWith("109|"));
        assertEquals(0, ret.retCode);
        assertEquals("OID", MSDKLogin.getLoginRet().channelOpenID);
        assertEquals("QQ", MSDKLogin.getLoginRet().channel);
        String pluginData = new JSONObject(NativeCore.RESULTS.get(NativeCore.RESULTS.size() - 1).substring(4)).getString("pluginData");
        assertEquals("PT", new JSONObject(pluginData).getString("pay_token"));

        // Logout answers under 108 and clears openID.
        MSDKLogin.logout("QQ", "", false);
        assertTrue(NativeCore.RESULTS.get(NativeCore.RESULTS.size() - 1).startsWith("108|"));
        assertNull(MSDKLogin.getLoginRet().openID);
    }

    @Test
    public void cancelAndErrorAreAnswered() throws Exception {
        // A canceled result gives retCode 2; RESULT_OK carrying an error code gives 9999 and keeps
        // the error message in thirdMsg.
        assertEquals(2, loginAnswered(Activity.RESULT_CANCELED, null).retCode);
        MSDKLoginRet error = loginAnswered(Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_ERROR_CODE, -6)
                .putExtra(Tencent.KEY_ERROR_MSG, "denied"));
        assertEquals(9999, error.retCode);
        assertTrue(error.thirdMsg.contains("denied"));
    }

    @Test
    public void noAppIdAnswers17() throws Exception {
        Game.start();
        // Blanking QQ_APP_ID after start makes login answer under 101 with retCode 17.
        NativeCore.CONFIG_OVERRIDES.put("QQ_APP_ID", "");
        MSDKLogin.login("QQ", "", "", "");
        String last = NativeCore.RESULTS.get(NativeCore.RESULTS.size() - 1);
        assertTrue(last.startsWith("101|"));
        assertEquals(17, new MSDKRet(last.substring(4)).retCode);
    }

    @Test
    public void groupBindListRelationAndUnbindReachTheGroupObserver() throws Exception {
        loginAnswered(Activity.RESULT_OK, ticket());
        List<MSDKGroupRet> heard = new ArrayList<>();
        // The observer appends to heard, so the i-th group callback is heard.get(i).
        MSDKGroup.setGroupObserver(heard::add);
        String union = "{\"unionID\":\"u1\",\"unionName\":\"Wolves\",\"zoneID\":\"z\",\"roleID\":\"r\"}";
        // Without groupName the bind is answered under method 312 with retCode 11; the same bind
        // with groupName succeeds.
        MSDKGroup.bindGroup("QQ", union, "{\"groupID\":\"g1\"}", "", "", "");
        assertEquals(312, heard.get(0).methodNameID);
        assertEquals(11, heard.get(0).retCode);

        MSDKGroup.bindGroup("QQ", union, "{\"groupID\":\"g1\",\"groupName\":\"Wolves chat\"}", "", "", "");
        assertEquals(0, heard.get(1).retCode);
        // getGroupList reports the bound group under method 313, and getGroupRelation then reports
        // status 1 for it.
        MSDKGroup.getGroupList();
        assertEquals(313, heard.get(2).methodNameID);
        assertEquals("Wolves chat", heard.get(2).groupInfo.get(0).groupName);
        MSDKGroup.getGroupRelation("g1", "");
        assertEquals(1, heard.get(3).status);

        // The unbind answer is callback index 4 and is not checked; getGroupState is index 5 and
        // reports status 0.
        MSDKGroup.unbindGroup("QQ", union, "", "", "");
        MSDKGroup.getGroupState("QQ", union, "");
        assertEquals(0, heard.get(5).status);
    }
}
