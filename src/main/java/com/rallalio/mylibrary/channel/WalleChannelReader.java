/*
 * Finds the channel without unpacking the APK. It reads the file's tail to locate the central
 * directory, steps back to the signing block's footer, then scans the block's id-value pairs for
 * CHANNEL_ID and parses that pair's value as JSON. Every integer is read little-endian. Any read,
 * bounds or JSON failure lands in the catch.
 */
package com.rallalio.mylibrary.channel;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel that the Walle packer writes into the installed APK's signing block: the pair
 * with id 0x71777777 holds JSON such as {"channel":"oppo"}. Gives "" when the APK has none.
 */
public class WalleChannelReader {
    private static final int CHANNEL_ID = 0x71777777;

    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            // The end of central directory record ends the file, behind a comment of up to 65535 bytes.
            int tail = (int) Math.min(apk.length(), 22 + 65535);
            ByteBuffer end = read(apk, apk.length() - tail, tail);
            // The scan starts at the last spot a 22-byte record fits, which is where it sits when
            // the comment is empty. It then moves back one byte at a time to the record's
            // signature. For a 1,000,000-byte APK, tail is 65,557 and the scan starts at file
            // offset 999,978.
            int eocd = tail - 22;
            while (eocd >= 0 && end.getInt(eocd) != 0x06054b50) {
                eocd--;
            }
            // The signing block ends right before the central directory: its size, then the magic.
            long centralDirectory = end.getInt(eocd + 16) & 0xffffffffL;
            ByteBuffer footer = read(apk, centralDirectory - 24, 24);
            if (!"APK Sig Block 42".equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) {
                return "";
            }
            // The size excludes the block's leading 8-byte size field. So centralDirectory minus
            // size is where the pairs begin, and size minus the 24-byte footer is their total
            // length.
            ByteBuffer pairs = read(apk, centralDirectory - footer.getLong(0), (int) footer.getLong(0) - 24);
            while (pairs.remaining() >= 12) {
                int length = (int) pairs.getLong();
                if (pairs.getInt() == CHANNEL_ID) {
                    String json = new String(pairs.array(), pairs.position(), length - 4, StandardCharsets.UTF_8);
                    return new JSONObject(json).optString("channel", "");
                }
                // Skips the value; the 4-byte id was already consumed, hence length minus 4.
                pairs.position(pairs.position() + length - 4);
            }
        } catch (Exception e) {
            // No APK, no signing block or no channel: no channel.
        }
        return "";
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int length) throws java.io.IOException {
        byte[] bytes = new byte[length];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
