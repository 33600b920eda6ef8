// Plain stand-in for GSYVideoPlayer's GSYVideoManager (not served here): the player playing now.
package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;

public class GSYVideoManager {
    private static MediaPlayer current;

    public static void setCurrent(MediaPlayer player) {
        releaseAllVideos();
        current = player;
    }

    public static MediaPlayer getCurrent() {
        return current;
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}
