// Plain stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (a renderer; the library is not served
// here): a title, a back and a fullscreen button over a SurfaceView, playing the URL with
// android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {
    private final SurfaceView surfaceView;
    private final TextView titleTextView;
    private final TextView backButton;
    private final TextView fullscreenButton;
    private String url;
    private boolean looping;
    private boolean touchWiget;
    private VideoAllCallBack videoAllCallBack;
    private MediaPlayer mediaPlayer;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleTextView = addText(context, "", Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        backButton = addText(context, "返回", Gravity.TOP | Gravity.START);
        fullscreenButton = addText(context, "全屏", Gravity.BOTTOM | Gravity.END);
        titleTextView.setVisibility(GONE);
        backButton.setVisibility(GONE);
    }

    private TextView addText(Context context, String text, int gravity) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(24, 24, 24, 24);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return textView;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        titleTextView.setText(title);
        return true;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public View getBackButton() {
        return backButton;
    }

    public View getFullscreenButton() {
        return fullscreenButton;
    }

    public void setIsTouchWiget(boolean touchWiget) {
        this.touchWiget = touchWiget;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        this.videoAllCallBack = videoAllCallBack;
    }

    public void startPlayLogic() {
        mediaPlayer = new MediaPlayer();
        GSYVideoManager.setCurrent(mediaPlayer);
        try {
            mediaPlayer.setDataSource(url);
        } catch (Exception e) {
            Log.e("StandardGSYVideoPlayer", "cannot play " + url, e);
            return;
        }
        mediaPlayer.setLooping(looping);
        mediaPlayer.setOnPreparedListener(player -> {
            player.start();
            if (videoAllCallBack != null) {
                videoAllCallBack.onPrepared(url);
            }
        });
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        mediaPlayer.prepareAsync();
    }

    public void onVideoPause() {
        if (mediaPlayer == GSYVideoManager.getCurrent() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void onVideoResume() {
        if (mediaPlayer != null && mediaPlayer == GSYVideoManager.getCurrent() && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }
}
