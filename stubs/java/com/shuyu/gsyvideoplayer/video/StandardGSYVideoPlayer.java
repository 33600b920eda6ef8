// Plain stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (a renderer, not served here): a title, a
// back and a fullscreen button on black, and the URL handed to android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

public class StandardGSYVideoPlayer extends FrameLayout {
    private final TextView titleTextView = text("", Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    private final TextView backButton = text("返回", Gravity.TOP | Gravity.START);
    private final TextView fullscreenButton = text("全屏", Gravity.BOTTOM | Gravity.END);
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private String url;
    private boolean paused;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    private TextView text(String text, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(24, 24, 24, 24);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    /**
     * cacheWithPlay is ignored and nothing is cached, whereas the library's setUp caches the
     * stream while it plays when cacheWithPlay is true.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        titleTextView.setText(title);
        return true;
    }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getBackButton() {
        return backButton;
    }

    public TextView getFullscreenButton() {
        return fullscreenButton;
    }

    /** Touch gestures are not part of this stand-in. */
    public void setIsTouchWiget(boolean touchWiget) {
    }

    /** Nor are playback callbacks. */
    public void setVideoAllCallBack(Object videoAllCallBack) {
    }

    public void startPlayLogic() {
        GSYVideoManager.setCurrent(mediaPlayer);
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("StandardGSYVideoPlayer", "cannot play " + url, e);
        }
    }

    public void onVideoPause() {
        paused = mediaPlayer == GSYVideoManager.getCurrent() && mediaPlayer.isPlaying();
        if (paused) {
            mediaPlayer.pause();
        }
    }

    public void onVideoResume() {
        if (paused) {
            paused = false;
            mediaPlayer.start();
        }
    }
}
