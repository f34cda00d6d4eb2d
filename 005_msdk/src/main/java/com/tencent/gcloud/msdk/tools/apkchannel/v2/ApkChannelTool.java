/*
 * Finds the zip end of central directory record and takes the central directory offset from it. It
 * then reads the 24 bytes just before that offset as the signing block's trailing size and magic.
 * If they check out, it walks the block's length-prefixed ID-value pairs and returns the matching
 * value, which read parses as Properties text such as "channelId=abc". Each public getter opens
 * and parses the file again.
 */
package com.tencent.gcloud.msdk.tools.apkchannel.v2;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;

/**
 * Reads the channel data that a v2-signed APK carries as one ID-value pair of its APK signing
 * block, as "key=value" lines.
 */
public class ApkChannelTool {
    /** ID of the pair that holds the channel data. */
    public static final int CHANNEL_BLOCK_ID = 0x6d73646b;
    public static final String CHANNEL_ID = "channelId";
    public static final String ADJUST_TRACKER_TOKEN = "adjustTrackerToken";

    private static final byte[] MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);
    private static final int EOCD_SIZE = 22;

    public static String readChannel(String apkPath) throws IOException {
        return read(apkPath).getProperty(CHANNEL_ID);
    }

    public static String readAdjustTrackerToken(String apkPath) throws IOException {
        return read(apkPath).getProperty(ADJUST_TRACKER_TOKEN);
    }

    private static Properties read(String apkPath) throws IOException {
        Properties props = new Properties();
        byte[] value = readBlockValue(apkPath, CHANNEL_BLOCK_ID);
        if (value != null) {
            props.load(new StringReader(new String(value, StandardCharsets.UTF_8)));
        }
        return props;
    }

    /**
     * The value of the pair with the given ID, or null when the APK has no signing block or no
     * such pair.
     */
    static byte[] readBlockValue(String apkPath, int id) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(apkPath, "r")) {
            long cdOffset = centralDirectoryOffset(raf);
            // Covers both -1 (no EOCD record found) and an offset too small to leave room for the
            // 24-byte footer.
            if (cdOffset < 24) {
                return null;
            }
            ByteBuffer footer = read(raf, cdOffset - 24, 24);
            long blockSize = footer.getLong();
            byte[] magic = new byte[16];
            footer.get(magic);
            // blockSize counts everything after the leading 8-byte size field, so the block starts
            // at cdOffset - blockSize - 8, which must not be negative.
            if (!Arrays.equals(magic, MAGIC) || blockSize < 24 || blockSize > cdOffset - 8) {
                return null;
            }
            // The pairs lie between the leading size field and the trailing size and magic.
            ByteBuffer pairs = read(raf, cdOffset - blockSize, (int) (blockSize - 24));
            // Each pair is an 8-byte length, a 4-byte ID and the value, so fewer than 12 bytes
            // left cannot hold another pair; for example pairLen 20 means the ID plus a 16-byte
            // value.
            while (pairs.remaining() >= 12) {
                long pairLen = pairs.getLong();
                // A length that cannot cover its own ID, or that runs past the block, ends the
                // search with null instead of skipping the pair.
                if (pairLen < 4 || pairLen > pairs.remaining()) {
                    return null;
                }
                int pairId = pairs.getInt();
                byte[] value = new byte[(int) pairLen - 4];
                pairs.get(value);
                if (pairId == id) {
                    return value;
                }
            }
            return null;
        }
    }

    private static long centralDirectoryOffset(RandomAccessFile raf) throws IOException {
        long length = raf.length();
        // The comment length field is 16 bits, so the record begins within the last 22 + 65535
        // bytes; smaller files are read whole.
        int tailSize = (int) Math.min(length, EOCD_SIZE + 0xFFFF);
        ByteBuffer tail = read(raf, length - tailSize, tailSize);
        for (int i = tailSize - EOCD_SIZE; i >= 0; i--) {
            // A match needs the signature read as a little-endian int and a comment length that
            // ends exactly at the file's end; offset 16 of the record holds the central directory
            // offset, read as an unsigned 32-bit value.
            if (tail.getInt(i) == 0x06054b50 && i + EOCD_SIZE + (tail.getShort(i + 20) & 0xFFFF) == tailSize) {
                return tail.getInt(i + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile raf, long offset, int size) throws IOException {
        byte[] data = new byte[size];
        raf.seek(offset);
        raf.readFully(data);
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }
}
