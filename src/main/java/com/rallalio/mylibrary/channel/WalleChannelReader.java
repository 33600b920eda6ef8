package com.rallalio.mylibrary.channel;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel that the Walle packer writes into the installed APK's signing block (v2 scheme):
 * the block's pair with id 0x71777777 holds JSON such as {"channel":"oppo"}. Gives "" when the APK
 * has none.
 */
public class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";

    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            String json = readChannelBlock(apk);
            return json == null ? "" : new JSONObject(json).optString("channel", "");
        } catch (Exception e) {
            return "";
        }
    }

    private static String readChannelBlock(RandomAccessFile apk) throws IOException {
        long centralDirectory = findCentralDirectoryOffset(apk);
        if (centralDirectory < 32) {
            return null;
        }
        ByteBuffer footer = read(apk, centralDirectory - 24, 24);
        byte[] magic = new byte[16];
        footer.position(8);
        footer.get(magic);
        if (!SIGNING_BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))) {
            return null;
        }
        long blockSize = footer.getLong(0);
        // The pairs lie between the leading size field and the trailing size and magic.
        ByteBuffer pairs = read(apk, centralDirectory - blockSize, (int) blockSize - 24);
        while (pairs.remaining() >= 12) {
            long length = pairs.getLong();
            int id = pairs.getInt();
            int valueLength = (int) length - 4;
            if (id == CHANNEL_BLOCK_ID) {
                byte[] value = new byte[valueLength];
                pairs.get(value);
                return new String(value, StandardCharsets.UTF_8);
            }
            pairs.position(pairs.position() + valueLength);
        }
        return null;
    }

    /**
     * The central directory's offset from the end of central directory record, which ends the file
     * behind a comment of at most 65535 bytes.
     */
    private static long findCentralDirectoryOffset(RandomAccessFile apk) throws IOException {
        int tail = (int) Math.min(apk.length(), 22 + 65535);
        ByteBuffer end = read(apk, apk.length() - tail, tail);
        for (int i = tail - 22; i >= 0; i--) {
            if (end.getInt(i) == EOCD_SIGNATURE) {
                return end.getInt(i + 16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
