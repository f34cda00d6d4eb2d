package com.tencent.gcloud.msdk.tools.apkchannel.v1;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads the channel data that a v1-signed APK carries in its zip comment, as "key=value" lines.
 */
public class ApkExternalInfoTool {
    /** End of central directory record signature. */
    public static final ZipLong EOCD_SIG = new ZipLong(0x06054b50L);
    public static final String CHANNEL_ID = "channelId";
    public static final String ADJUST_TRACKER_TOKEN = "adjustTrackerToken";

    /** Fixed part of the end of central directory record, before its comment. */
    private static final int EOCD_SIZE = 22;

    public static String readChannelId(File apk) throws IOException {
        return read(apk).getProperty(CHANNEL_ID);
    }

    public static String readAdjustTrackerToken(File apk) throws IOException {
        return read(apk).getProperty(ADJUST_TRACKER_TOKEN);
    }

    private static Properties read(File apk) throws IOException {
        Properties props = new Properties();
        byte[] comment = readComment(apk);
        if (comment != null) {
            props.load(new StringReader(new String(comment, StandardCharsets.UTF_8)));
        }
        return props;
    }

    /**
     * The zip comment, found by searching back from the end for the EOCD record whose comment
     * length reaches exactly the end of the file; null when there is none.
     */
    static byte[] readComment(File apk) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(apk, "r")) {
            long length = raf.length();
            int tailSize = (int) Math.min(length, EOCD_SIZE + 0xFFFF);
            byte[] tail = new byte[tailSize];
            raf.seek(length - tailSize);
            raf.readFully(tail);
            byte[] sig = EOCD_SIG.getBytes();
            for (int i = tailSize - EOCD_SIZE; i >= 0; i--) {
                if (tail[i] == sig[0] && tail[i + 1] == sig[1] && tail[i + 2] == sig[2] && tail[i + 3] == sig[3]) {
                    int commentLen = (tail[i + 20] & 0xFF) | ((tail[i + 21] & 0xFF) << 8);
                    if (i + EOCD_SIZE + commentLen == tailSize) {
                        byte[] comment = new byte[commentLen];
                        System.arraycopy(tail, i + EOCD_SIZE, comment, 0, commentLen);
                        return comment;
                    }
                }
            }
            return null;
        }
    }
}
