/*
 * Gates a feature on the device clock: isShowTime is false up to and including SHOW_TIME, and true
 * from one millisecond later.
 */
package com.rallalio.videomaterail.util;

public class BuildConfigUtil {
    /**
     * The download button shows from this time on (2023-11-25 00:00, China time), after the
     * release of V23.11.22.
     */
    private static final long SHOW_TIME = 1700841600000L;

    public static boolean isShowTime() {
        return System.currentTimeMillis() > SHOW_TIME;
    }
}
