package com.rallalio.videomaterail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.rallalio.videomaterail.bean.HomeListResponse;
import com.rallalio.videomaterail.dao.VideoDatabase;
import com.rallalio.videomaterail.net.HttpEngine;
import com.rallalio.videomaterail.util.VideoWallPaperService;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private static final String URL = HttpEngine.BASE_URL + "files/sea.mp4";
    private final HomeListResponse.DataBean video = new HomeListResponse.DataBean();

    @Before
    public void setUp() {
        Stub.SERVER.getClass();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, -1));
        video.setId(1);
        video.setTitle("海浪");
        video.setUrl(URL);
        video.setImage(HttpEngine.BASE_URL + "files/sea.png");
    }

    private VideoPlayActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("data", video);
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }

    @Test
    public void playsLoopingInASecureWindowAndBackTurnsToPortraitFirst() {
        VideoPlayActivity activity = open();
        ShadowMediaPlayer player = shadowOf(GSYVideoManager.getCurrent());
        assertEquals(DataSource.toDataSource(URL), player.getDataSource());
        assertTrue(GSYVideoManager.getCurrent().isLooping());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        ((com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer) activity.findViewById(R.id.videoPlayer)).getFullscreenButton().performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void collectsAndUncollectsAfterAsking() {
        VideoPlayActivity activity = open();
        TextView label = activity.findViewById(R.id.collectTv);
        activity.findViewById(R.id.collectLayout).performClick();
        assertEquals("已收藏", label.getText().toString());
        assertTrue(activity.findViewById(R.id.collectImg).isSelected());

        activity = open();
        label = activity.findViewById(R.id.collectTv);
        assertEquals("已收藏", label.getText().toString());
        activity.findViewById(R.id.collectLayout).performClick();
        sure(activity);
        assertEquals("收藏", label.getText().toString());
        assertNull(VideoDatabase.getInstance(activity).getVideoDao().getCollectVideoById(1));
    }

    @Test
    public void downloadsIntoDownloadsAfterThePermissionIsGranted() throws Exception {
        VideoPlayActivity activity = open();
        int uid = activity.getApplicationInfo().uid;
        shadowOf(activity.getPackageManager()).setPackagesForUid(uid, activity.getPackageName());
        ShadowEnvironment.addExternalDir("storage");
        ShadowAppOpsManager appOps = shadowOf(activity.getSystemService(AppOpsManager.class));
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        activity.findViewById(R.id.downloadLayout).performClick();
        sure(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        Stub.waitUntil(() -> {
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return "成功下载到相册".equals(ShadowToast.getTextOfLatestToast());
        });
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "sea.mp4");
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/files/sea.mp4")), Files.readAllBytes(file.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
    }

    @Test
    public void setsTheVideoAsLiveWallpaper() {
        VideoPlayActivity activity = open();
        activity.findViewById(R.id.setVideo).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(activity, VideoWallPaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        AtomicReference<ShadowMediaPlayer> created = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.set(shadow));
        WallpaperService.Engine engine = Robolectric.setupService(VideoWallPaperService.class).onCreateEngine();
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        assertEquals(DataSource.toDataSource(URL), created.get().getDataSource());
    }

    private static void sure(VideoPlayActivity activity) {
        Stub.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("aa") != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("aa")).requireView().findViewById(R.id.sureTv).performClick();
    }
}
