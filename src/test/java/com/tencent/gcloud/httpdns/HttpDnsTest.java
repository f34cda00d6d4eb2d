/*
 * Robolectric tests for the DNS resolution path. They start the game through Game, call
 * HttpDnsService and the other resolver entry points, and check three things: the resolver
 * singletons, the monitor records collected by TDataMaster, and the messages collected by
 * UnityPlayer. These singletons and static lists live on across tests. So the tests that read
 * records or messages by index clear those lists before acting.
 */
package com.tencent.gcloud.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.gcloud.httpdns.test.JniWrapper;
import com.tencent.gcloud.msdk.api.login.MSDKLoginPluginInfo;
import com.tencent.gcloud.msdk.core.dns.HttpDNS;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.itop.httpdns.Resolver;
import com.tencent.msdk.dns.MSDKDnsResolver;
import com.tencent.tdm.TDataMaster;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nativecore.NativeCore;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {

    @Test
    public void bothInitFormsTakeTheTimeoutFromTheConfigNatives() {
        Game.start();
        Context context = RuntimeEnvironment.getApplication();
        HttpDnsService service = new HttpDnsService();
        service.init(context, "key", true, 500);
        // The expected 2000 differs from the 500 passed to init, so the timeout is taken from the
        // NativeCore config rather than from the caller.
        assertEquals(2000, MSDKDnsResolver.getInstance().getTimeoutMills());
        // Mapping the timeout key to null in CONFIG_OVERRIDES is what lets the next init keep its
        // own 700 argument, as the assertion below expects.
        NativeCore.CONFIG_OVERRIDES.put(MSDKDnsResolver.KEY_TIMEOUT, null);
        service.init(context, "appid", "token", "AES", true, 700);
        assertEquals("appid", MSDKDnsResolver.getInstance().getAppId());
        assertEquals(700, MSDKDnsResolver.getInstance().getTimeoutMills());
        // A non-empty open id is accepted and the empty string is rejected.
        assertTrue(service.setOpenId("OPEN"));
        assertFalse(service.setOpenId(""));
    }

    @Test
    public void lookupAnswersAndReportsTheMonitorEvent() {
        Game.start();
        HttpDnsService service = new HttpDnsService();
        // Cleared so that records.get(0) is this lookup's report and get(1) the next lookup's.
        TDataMaster.getInstance().records.clear();
        String local = service.getAddrByName("localhost");
        // A result beginning with 0;0 marks a failed lookup, as the unresolvable name below shows.
        assertFalse(local, local.startsWith("0;0"));
        assertTrue(local, local.contains(";"));
        String report = TDataMaster.getInstance().records.get(0);
        assertTrue(report, report.startsWith("3|monitor|"));
        assertTrue(report, report.contains("resultCode=0"));
        assertTrue(report, report.contains("methodParams=localhost"));
        assertTrue(report, report.contains("duration="));

        // The unbalanced bracket makes the name unresolvable. The service answers 0;0 and reports
        // resultCode=1 as the second record.
        assertEquals("0;0", service.getAddrByName("[no-such-host"));
        assertTrue(TDataMaster.getInstance().records.get(1).contains("resultCode=1"));
    }

    @Test
    public void channelMessageReachesTheEngine() {
        // The service is constructed but never used, and no activity is started. Only the
        // constructor runs before the message is sent through JniWrapper.
        new HttpDnsService();
        UnityPlayer.messages.clear();
        JniWrapper.sendMessage("OnResolved", "localhost;127.0.0.1", false);
        // The message is expected as object|method|payload, joined by vertical bars.
        assertEquals("HTTPDNSCallbackGameObj|OnResolved|localhost;127.0.0.1", UnityPlayer.messages.get(0));
    }

    @Test
    public void msdkResolveUsesTheLoginsOpenId() {
        Game.start();
        MSDKLoginPluginInfo login = new MSDKLoginPluginInfo();
        login.channel = "QQ";
        login.channelOpenID = "OPEN9";
        // A login result carrying open id OPEN9 is passed to IT.onPluginRetCallback. The later
        // resolve is expected to initialise the resolver with that id.
        IT.onPluginRetCallback(109, login, "s");
        String answer = HttpDNS.resolve("localhost");
        assertTrue(answer, answer.contains(";") && !answer.startsWith("0;0"));
        assertEquals("OPEN9", Resolver.getInstance().getOpenId());
        assertTrue(Resolver.getInstance().isInitialized());
    }
}
