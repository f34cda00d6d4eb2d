/*
 * Drives the friend and location APIs under Robolectric and checks the Android intents they start
 * and the results they hand back to native code. Results are read from NativeCore.RESULTS as an
 * observer id, a '|' and the serialized result, so each check reads the newest entry right after
 * the call under test. Requests come from req, which sets a type number and text, and image
 * requests point at a real PNG written by image. Where the work finishes later, as with an image
 * download or a location fix, the test pumps the main looper through Game.idle before reading
 * results.
 */
package com.tencent.gcloud.msdk.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.sun.net.httpserver.HttpServer;
import com.tencent.gcloud.msdk.api.friend.MSDKFriend;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendObserver;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendRet;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendReqInfo;
import com.tencent.gcloud.msdk.api.lbs.MSDKLBS;
import com.tencent.gcloud.msdk.lbs.PermissionActivity;
import com.tencent.tmgp.cod.CODMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nativecore.NativeCore;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class FriendAndLocationTest {

    /**
     * Reads the newest native result and fails with that entry as the message unless it begins
     * with the given observer id and '|'; the text after the first '|' is parsed as an MSDKRet. It
     * must run straight after the call under test, or a later result would be read instead.
     */
    private static MSDKRet lastResult(String observer) throws Exception {
        String last = NativeCore.RESULTS.get(NativeCore.RESULTS.size() - 1);
        assertTrue(last, last.startsWith(observer + "|"));
        return new MSDKRet(last.substring(last.indexOf('|') + 1));
    }

    /**
     * The tests pair type 10000 with text in desc and type 10002 with an imagePath; title always
     * gets a non-empty value.
     */
    private static MSDKFriendReqInfo req(int type, String desc) {
        MSDKFriendReqInfo req = new MSDKFriendReqInfo();
        req.type = type;
        req.desc = desc;
        req.title = "t";
        return req;
    }

    /**
     * Creates the directory if needed and writes an 8x8 ARGB PNG named shot.png, so imagePath can
     * point at a real file; a second call into the same directory overwrites it.
     */
    private static String image(File dir) throws Exception {
        dir.mkdirs();
        File file = new File(dir, "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Uses the app's external files subdirectory "system-share"; the system share test expects a
     * file from there to go out as a content URI.
     */
    private static String image() throws Exception {
        return image(RuntimeEnvironment.getApplication().getExternalFilesDir("system-share"));
    }

    /** The game's friend observer, as the engine sets it: the share and message results it hears. */
    private static List<MSDKRet> shareResults() {
        List<MSDKRet> heard = new ArrayList<>();
        // The observer is set through the static setFriendObserver, so it hears every later
        // delivery in the test, and results keep appending to the returned list; friend-list
        // results are ignored.
        MSDKFriend.setFriendObserver(new MSDKFriendObserver() {
            @Override
            public void onFriendRetNotify(MSDKFriendRet friendRet) {
            }

            @Override
            public void onDeliverMessageNotify(MSDKRet baseRet) {
                heard.add(baseRet);
            }
        });
        return heard;
    }

    /**
     * Expects the next started activity to be a chooser, and returns the EXTRA_STREAM of the send
     * intent wrapped in its EXTRA_INTENT.
     */
    private static Uri sharedStream(CODMainActivity game) {
        Intent send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void smsTextOpensTheSmsAppOrAnswersWhenThereIsNone() throws Exception {
        CODMainActivity game = Game.start();
        // Type 10000 with "join me" must open an ACTION_SENDTO intent carrying the text as
        // sms_body, and answer retCode 0 under observer 201.
        MSDKFriend.sendMessage(req(10000, "join me"), "SMS");
        Intent sms = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("join me", sms.getStringExtra("sms_body"));
        assertEquals(0, lastResult("201").retCode);

        // A null request still answers under observer 201, with retCode 11.
        MSDKFriend.sendMessage(null, "SMS");
        assertEquals(11, lastResult("201").retCode);

        // checkActivities(true) makes startActivity fail when no activity resolves the intent, so
        // the same kind of call now finds no SMS app and answers 15.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MSDKFriend.sendMessage(req(10000, "x"), "SMS");
        assertEquals(15, lastResult("201").retCode);
    }

    @Test
    public void systemShareSheetForTextAndImageFile() throws Exception {
        CODMainActivity game = Game.start();
        // Text shares go through an ACTION_CHOOSER intent whose EXTRA_INTENT carries the text as
        // EXTRA_TEXT.
        MSDKFriend.share(req(10000, "hello"), "System");
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("hello", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(0, lastResult("201").retCode);

        MSDKFriendReqInfo img = req(10002, "");
        img.imagePath = image();
        MSDKFriend.share(img, "System");
        Intent send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.tencent.tmgp.cod.system.provider", stream.getAuthority());
        assertEquals(0, lastResult("201").retCode);

        // Type 10005 with no media answers retCode 7 on the system channel.
        MSDKFriend.share(req(10005, ""), "System");
        assertEquals(7, lastResult("201").retCode);
    }

    @Test
    public void imageFromTheFilesRootIsSharedThroughTheProvider() throws Exception {
        // The image sits under getFilesDir()/shots rather than the external share folder; the
        // provider still maps it, and its URI path is /files/shots/shot.png.
        CODMainActivity game = Game.start();
        List<MSDKRet> heard = shareResults();
        MSDKFriendReqInfo img = req(10002, "");
        img.imagePath = image(new File(game.getFilesDir(), "shots"));
        MSDKFriend.share(img, "System");
        assertEquals("/files/shots/shot.png", sharedStream(game).getPath());
        assertEquals(0, heard.get(0).retCode);
    }

    @Test
    public void imageByWebAddressIsDownloadedThenSharedOrItsFailureAnswered() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A local server on an ephemeral port (0) serves the PNG at /shot.png and answers 404 with
        // no body (length -1) for any other path, so both a download and its failure can be
        // driven.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/shot.png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            if (found) {
                exchange.getResponseBody().write(png.toByteArray());
            }
            exchange.close();
        });
        server.start();
        try {
            CODMainActivity game = Game.start();
            List<MSDKRet> heard = shareResults();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            MSDKFriendReqInfo img = req(10002, "");
            img.imagePath = base + "/shot.png";
            MSDKFriend.share(img, "System");
            // The download completes asynchronously, so the loop sleeps and drains the main looper
            // up to 200 times, about 2 seconds, until the observer hears a result.
            for (int i = 0; i < 200 && heard.isEmpty(); i++) {
                Thread.sleep(10);
                Game.idle();
            }
            assertEquals(0, heard.get(0).retCode);
            assertEquals("content", sharedStream(game).getScheme());

            // The server answers 404 for this path; the second result then carries methodNameID
            // 211 and retCode -1.
            img.imagePath = base + "/missing.png";
            MSDKFriend.share(img, "System");
            for (int i = 0; i < 200 && heard.size() < 2; i++) {
                Thread.sleep(10);
                Game.idle();
            }
            assertEquals(211, heard.get(1).methodNameID);
            assertEquals(-1, heard.get(1).retCode);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void whatsAppNeedsTheAppAndSendsTextAndImages() throws Exception {
        CODMainActivity game = Game.start();
        // With no app package installed for this channel, the message answers retCode 15.
        MSDKFriend.sendMessage(req(10000, "hi"), "WhatsApp");
        assertEquals(15, lastResult("201").retCode);

        // Installing a package named com.whatsapp in the shadow package manager is enough for the
        // channel to send; text goes out as EXTRA_TEXT on an intent pinned to that package.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        MSDKFriend.sendMessage(req(10000, "hi"), "WhatsApp");
        Intent text = shadowOf(game).getNextStartedActivity();
        assertEquals("com.whatsapp", text.getPackage());
        assertEquals("hi", text.getStringExtra(Intent.EXTRA_TEXT));

        // An image message attaches the file as EXTRA_STREAM and answers retCode 0.
        MSDKFriendReqInfo img = req(10002, "");
        img.imagePath = image();
        MSDKFriend.sendMessage(img, "WhatsApp");
        Intent media = shadowOf(game).getNextStartedActivity();
        assertNotNull(media.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(0, lastResult("201").retCode);
    }

    @Test
    public void locationWithPermissionCarriesCoordinatesAndWifi() throws Exception {
        // Both location permissions, an enabled network provider and one Wi-Fi scan result are set
        // before Game.start, so GetLocation does not open the permission screen the last test
        // sees.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ScanResult ap = new ScanResult();
        ap.BSSID = "aa:bb:cc:dd:ee:ff";
        ap.level = -50;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(ap));
        Game.start();

        // The fix arrives after GetLocation through simulateLocation at 22.5, 113.9, and Game.idle
        // runs the posted callbacks so the 1205 result exists when read.
        MSDKLBS.GetLocation();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(22.5);
        here.setLongitude(113.9);
        shadowOf(lm).simulateLocation(here);
        Game.idle();
        // The payload is JSON after the five-character prefix "1205|"; its wifis field is a JSON
        // array held as a string, whose first entry's mac is the seeded BSSID.
        String last = NativeCore.RESULTS.get(NativeCore.RESULTS.size() - 1);
        assertTrue(last, last.startsWith("1205|"));
        JSONObject found = new JSONObject(last.substring(5));
        assertEquals(22.5, found.getDouble("latitude"), 1e-9);
        assertEquals("aa:bb:cc:dd:ee:ff", new JSONArray(found.getString("wifis")).getJSONObject(0).getString("mac"));
    }

    @Test
    public void locationWithPermissionDeniedAnswers12() throws Exception {
        // With no permission granted, GetLocation starts PermissionActivity.
        CODMainActivity game = Game.start();
        MSDKLBS.GetLocation();
        Intent ask = shadowOf(game).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        // The permission activity is built from the captured intent and denied with its own last
        // request code and permission list; the answer arrives under observer 1201 with retCode
        // 12.
        PermissionActivity perm = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        String[] asked = shadowOf(perm).getLastRequestedPermission().requestedPermissions;
        perm.onRequestPermissionsResult(shadowOf(perm).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(12, lastResult("1201").retCode);
    }
}
