/*
 * Two small helpers: one puts plain text on the system clipboard, the other turns epoch seconds
 * into a year-month-day string.
 */
package com.rallalio.mylibrary.net.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtil {

    public static void copyTxt(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Formats a time in seconds since the epoch as a date, such as 2024-01-31. */
    public static String formatTime(long seconds) {
        // Multiplies by 1000 for the milliseconds Date takes: 1,700,000,000 becomes
        // 1,700,000,000,000. The day shown follows the device's default time zone, since only the
        // locale is fixed.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
