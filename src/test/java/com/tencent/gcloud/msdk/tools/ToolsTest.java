/*
 * Tests for the APK channel readers and two tool classes. The channel id and tracker token are
 * read from the zip comment, the channel from a hand-built APK signing block, and the config
 * fallbacks answer when the running package carries neither. A native callback wrapper forwards
 * results until its object is dropped. The log helper prints tagged lines. Each test that needs
 * the game calls Game.start() first, and the native side is observed through NativeCore's recorded
 * events and config overrides.
 */
package com.tencent.gcloud.msdk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.tools.apkchannel.v1.ApkExternalInfoTool;
import com.tencent.gcloud.msdk.tools.apkchannel.v2.ApkChannelTool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nativecore.NativeCore;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds an in-memory zip with one three-byte entry. With a null comment the
     * end-of-central-directory record is exactly the last 22 bytes, which withSigningBlock depends
     * on.
     */
    private static byte[] zip(String comment) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
            if (comment != null) {
                zip.setComment(comment);
            }
        }
        return bytes.toByteArray();
    }

    /** Puts an APK signing block holding one pair before the central directory. */
    private static byte[] withSigningBlock(byte[] zip, int id, byte[] value) {
        ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // The fixed 22-byte offset only holds for a zip without a comment, so callers pass
        // zip(null).
        int eocd = zip.length - 22;
        // Offset 16 of the end record holds where the central directory starts, which is where the
        // signing block must go.
        int cdOffset = in.getInt(eocd + 16);
        // The size field counts the pair length (8), id (4), value, the trailing size (8) and the
        // 16-byte magic, but not itself. For the 15-byte "channelId=20002" that is 51, so the
        // block takes 59 bytes.
        long blockSize = 8 + 4 + value.length + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) blockSize + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(blockSize).putLong(4 + value.length).putInt(id).put(value).putLong(blockSize)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer out = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // Inserting the block just before the central directory moves the directory and the end
        // record back by the block's length.
        out.put(zip, 0, cdOffset).put(block.array()).put(zip, cdOffset, zip.length - cdOffset);
        // Patches the moved end record's directory offset (old offset plus block length). Without
        // it, readers would look for the directory inside the signing block.
        out.putInt(eocd + block.capacity() + 16, cdOffset + block.capacity());
        return out.array();
    }

    @Test
    public void channelIdIsReadFromTheZipCommentAndTheV2BlockWithFallback() throws Exception {
        File v1 = tmp.newFile("v1.apk");
        Files.write(v1.toPath(), zip("channelId=10001\nadjustTrackerToken=tok\n"));
        assertEquals("10001", ApkExternalInfoTool.readChannelId(v1));
        assertEquals("tok", ApkExternalInfoTool.readAdjustTrackerToken(v1));

        File v2 = tmp.newFile("v2.apk");
        Files.write(v2.toPath(), withSigningBlock(zip(null), ApkChannelTool.CHANNEL_BLOCK_ID,
                "channelId=20002".getBytes(StandardCharsets.UTF_8)));
        assertEquals("20002", ApkChannelTool.readChannel(v2.getPath()));
        // The comment-only file has no signing block, so the v2 reader answers null and does not
        // fall back to the comment.
        assertNull(ApkChannelTool.readChannel(v1.getPath()));

        Game.start();
        // the running package has no channel data: the fallbacks answer
        assertEquals("00000000", IT.getConfigChannelID("s"));
        // With this config switch set to "0", the token lookup still answers empty.
        NativeCore.CONFIG_OVERRIDES.put("MSDK_V2_SIGN_ENABLE", "0");
        assertEquals("", IT.getAdjustTrackerToken());
    }

    @Test
    public void cppCallbackHandsResultsOnAndDropsTheObjectAfterTheFirst() {
        Game.start();
        // The result event carries 33 and the notify event carries 0; both carry 11 first.
        MSDKCPPCallback callback = new MSDKCPPCallback(11, 0, 33, "s", false);
        callback.onResult(new MSDKRet(1, 0));
        callback.onNotify(new MSDKRet(1, 0));
        callback.onResult(new MSDKRet(1, 0));
        assertTrue(NativeCore.EVENTS.toString(), NativeCore.EVENTS.get(0).startsWith("callback|11|33|"));
        assertTrue(NativeCore.EVENTS.get(1).startsWith("callback|11|0|"));
        // Exactly two events: the second onResult adds nothing once the first result has been
        // handed on.
        assertEquals(2, NativeCore.EVENTS.size());
    }

    @Test
    public void logLinesGoToTheCoreOnceItIsLoaded() {
        Game.start();
        java.io.PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Captures standard output so the tagged log lines can be inspected.
        System.setOut(new java.io.PrintStream(out, true));
        try {
            MSDKLog.d("hello log");
            MSDKLog.e("bad log");
        } finally {
            // Restoring in finally keeps later tests printing to the real stream even if logging
            // throws.
            System.setOut(old);
        }
        String printed = out.toString();
        assertTrue(printed, printed.contains("D/MSDK") && printed.contains("hello log"));
        assertTrue(printed, printed.contains("E/MSDK") && printed.contains("bad log"));
    }
}
