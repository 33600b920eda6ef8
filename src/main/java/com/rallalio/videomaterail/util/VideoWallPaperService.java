/*
 * Hands a video URL to the wallpaper engine through preferences: startWallPaper writes it, and
 * each engine reads it when its surface appears, since the system, not the caller, creates the
 * engine. Every surface gets its own MediaPlayer, which is prepared asynchronously and started
 * once ready; onSurfaceDestroyed releases it.
 */
package com.rallalio.videomaterail.util;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

/** A live wallpaper that plays a video looping, without sound, on the wallpaper's surface. */
public class VideoWallPaperService extends WallpaperService {
    private static final String PREFS = "video_wallpaper";
    private static final String KEY_URL = "url";

    /**
     * Keeps the video's URL for the wallpaper and opens the system's live wallpaper picker for this
     * service.
     */
    public static void startWallPaper(Context context, String url) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_URL, url).apply();
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // The extra opens the picker on this service rather than on a list of all live wallpapers.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context, VideoWallPaperService.class));
        context.startActivity(intent);
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        private MediaPlayer mediaPlayer;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Read when the surface is created, so a new URL takes effect the next time a surface
            // is created; with none stored, the surface stays without video.
            String url = getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY_URL, null);
            if (url == null) {
                return;
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(holder.getSurface());
            try {
                mediaPlayer.setDataSource(url);
            } catch (IOException e) {
                Log.e("VideoWallPaperService", "cannot play " + url, e);
                // The unprepared player stays in the field and is released along with the surface.
                return;
            }
            mediaPlayer.setLooping(true);
            mediaPlayer.setVolume(0, 0);
            // prepareAsync keeps loading off the engine's thread; start runs from the prepared
            // callback.
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.prepareAsync();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
