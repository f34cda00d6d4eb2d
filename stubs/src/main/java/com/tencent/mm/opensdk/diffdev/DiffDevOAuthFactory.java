package com.tencent.mm.opensdk.diffdev;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat open SDK's QR sign-in (not served). auth checks its inputs and hands the
 * listener a QR image drawn from them (a black-and-white grid from their hash); the WeChat app on
 * the other phone then scans and confirms or cancels, which {@link #scan()} and
 * {@link #finish(boolean)} stand for, and the listener hears each step with an auth code built from
 * the inputs.
 */
public class DiffDevOAuthFactory {
    private static final QrOAuth INSTANCE = new QrOAuth();

    public static IDiffDevOAuth getDiffDevOAuth() {
        return INSTANCE;
    }

    /** The other phone scanned the shown code; false when no sign-in is waiting. */
    public static boolean scan() {
        return INSTANCE.scan();
    }

    /** The other phone's user confirmed or cancelled; false when no sign-in is waiting. */
    public static boolean finish(boolean confirmed) {
        return INSTANCE.finish(confirmed);
    }

    static final class QrOAuth implements IDiffDevOAuth {
        private final List<OAuthListener> listeners = new ArrayList<OAuthListener>();
        private String pending;

        @Override
        public boolean auth(String appId, String scope, String nonceStr, String timeStamp, String signature, OAuthListener listener) {
            if (isEmpty(appId) || isEmpty(scope) || isEmpty(nonceStr) || isEmpty(timeStamp) || isEmpty(signature)) {
                return false;
            }
            listeners.add(listener);
            pending = hash(appId + "|" + scope + "|" + nonceStr + "|" + timeStamp + "|" + signature);
            Bitmap qr = Bitmap.createBitmap(21, 21, Bitmap.Config.ARGB_8888);
            for (int i = 0; i < 21 * 21; i++) {
                boolean dark = ((pending.charAt(i % pending.length()) + i) & 1) == 1;
                qr.setPixel(i % 21, i / 21, dark ? Color.BLACK : Color.WHITE);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            qr.compress(Bitmap.CompressFormat.PNG, 100, png);
            for (OAuthListener l : new ArrayList<OAuthListener>(listeners)) {
                l.onAuthGotQrcode(null, png.toByteArray());
            }
            return true;
        }

        boolean scan() {
            if (pending == null) {
                return false;
            }
            for (OAuthListener l : new ArrayList<OAuthListener>(listeners)) {
                l.onQrcodeScanned();
            }
            return true;
        }

        boolean finish(boolean confirmed) {
            if (pending == null) {
                return false;
            }
            String code = confirmed ? pending : null;
            pending = null;
            for (OAuthListener l : new ArrayList<OAuthListener>(listeners)) {
                l.onAuthFinish(confirmed ? OAuthErrCode.WechatAuth_Err_OK : OAuthErrCode.WechatAuth_Err_Cancel, code);
            }
            return true;
        }

        @Override
        public boolean stopAuth() {
            pending = null;
            return true;
        }

        @Override
        public void removeAllListeners() {
            listeners.clear();
        }

        @Override
        public void detach() {
            listeners.clear();
            pending = null;
        }

        private static boolean isEmpty(String s) {
            return s == null || s.isEmpty();
        }

        private static String hash(String text) {
            try {
                StringBuilder out = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
                    out.append(String.format("%02x", b));
                }
                return out.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
