// Stand-in for GSYVideoPlayer's GSYVideoManager (the library is not served here): the player that
// plays now, shared by the views.
package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;

public class GSYVideoManager {
    private static MediaPlayer current;

    public static synchronized void setCurrent(MediaPlayer player) {
        releaseAllVideos();
        current = player;
    }

    public static synchronized MediaPlayer getCurrent() {
        return current;
    }

    public static synchronized void releaseAllVideos() {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}
