/*
 * Plays one video item passed in the launching Intent and offers three actions on it: set it as a
 * live wallpaper, download it, and add it to or remove it from the local favorites database. The
 * item is read in initData before anything else, and each click handler and database call
 * afterwards reads it from the shared dataBean field. A download needs storage access and resolves
 * a file name under the public Downloads folder. It then animates the download icon until the
 * transfer ends and hands the finished file to FileUtil.saveVideo. Favorite changes post a
 * CollectEvent on the default EventBus, and separate helpers copy a stream into a MediaStore video
 * entry.
 */
package com.rallalio.videomaterail;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.rallalio.mylibrary.base.BaseActivity;
import com.rallalio.mylibrary.util.ToastUtils;
import com.rallalio.videomaterail.bean.CollectEvent;
import com.rallalio.videomaterail.bean.HomeListResponse;
import com.rallalio.videomaterail.dao.VideoDatabase;
import com.rallalio.videomaterail.databinding.ActivityVideoPlayBinding;
import com.rallalio.videomaterail.dialog.TipsDialog;
import com.rallalio.videomaterail.util.BuildConfigUtil;
import com.rallalio.videomaterail.util.FileUtil;
import com.rallalio.videomaterail.util.VideoWallPaperService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoPlayActivity extends BaseActivity<ActivityVideoPlayBinding> {

    /**
     * Created in initVideo only when the Intent carries the item; onDestroy null-checks it before
     * releasing its listener.
     */
    private OrientationUtils orientationUtils;
    /**
     * Deserialized from the "data" extra in getIntentUrl.
     */
    private HomeListResponse.DataBean dataBean;
    /**
     * Kept as a field so stopAnimation, called from the download listener, can end the animator
     * that animationStart created; each new download replaces it.
     */
    private ObjectAnimator moveAnimator;

    /**
     * The item travels as a Serializable extra under the key "data", which getIntentUrl reads
     * back.
     */
    public static void goToVideoPlayActivity(Context context, HomeListResponse.DataBean dataBean) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("data", dataBean);
        context.startActivity(intent);
    }

    @Override
    protected void setContentViewPre() {
        super.setContentViewPre();
        // Added before the content view is set; FLAG_SECURE makes the system block screenshots of
        // this window and its display on non-secure screens.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void initData() {
        // Must run first: it sets dataBean, which checkIsCollect at the end of this method looks
        // up by id.
        getIntentUrl();
        initListener();
        // The download row is shown or hidden according to BuildConfigUtil.isShowTime.
        if (BuildConfigUtil.isShowTime()) {
            binding.downloadLayout.setVisibility(View.VISIBLE);
        } else {
            binding.downloadLayout.setVisibility(View.GONE);
        }
        binding.collectImg.setSelected(checkIsCollect());

    }

    /**
     * Looks the item up by id in the favorites table; a null row means it is not collected.
     * Besides returning the state it rewrites the label text, so each call also syncs the label,
     * while callers set the icon's selected state themselves.
     */
    private boolean checkIsCollect() {
        if (VideoDatabase.getInstance(this).getVideoDao().getCollectVideoById(dataBean.getId()) == null) {
            binding.collectTv.setText("收藏");
            return false;
        } else {
            binding.collectTv.setText("已收藏");
            return true;
        }
    }

    private void downloadVideo(String downloadPath, String filePath) {
        // The animation starts before the task so the icon moves for the whole transfer; both
        // completed and error stop it.
        animationStart();
        // setForceReDownload(true) makes the downloader fetch the file again even if one already
        // exists at filePath. Only completed and error do any work; pending, progress, paused and
        // warn are empty, so no progress is shown.
        FileDownloader.getImpl().create(downloadPath)
                .setPath(filePath)
                .setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        stopAnimation();
                        ToastUtils.show("成功下载到相册");
                        // The file is handed to FileUtil.saveVideo only after the transfer
                        // completes, using the same path the task wrote to.
                        FileUtil.saveVideo(VideoPlayActivity.this, new File(filePath));

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        ToastUtils.show("服务器异常,请稍后再试");
                        stopAnimation();

                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }

    private void initListener() {
        binding.setVideo.setOnClickListener(view -> {
            // Passes the item's URL, not a downloaded file, to VideoWallPaperService.
            VideoWallPaperService.startWallPaper(this,dataBean.getUrl());
        });

        binding.downloadLayout.setOnClickListener(view -> {
            // Without storage access the dialog asks for it; once it is granted, the path is
            // resolved and the download starts the same way as in the else branch.
            if (!XXPermissions.isGranted(this, Permission.MANAGE_EXTERNAL_STORAGE)) {
                showPermissionDialog();
            } else {
                String filePath = null;
                try {
                    // A decoding failure is caught and leaves filePath null, so it ends in the
                    // same toast as a rejected name.
                    filePath = resolveDownloadPath(FileUtil.getFileNameWithSuffix(dataBean.getUrl()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (filePath == null) {
                    ToastUtils.show("服务器异常,请稍后再试");
                    return;
                }
                downloadVideo(dataBean.getUrl(), filePath);
            }
        });

        binding.collectLayout.setOnClickListener(view -> {
            // checkIsCollect queries the database on every tap, so the branch follows the stored
            // state, not the icon. Removing goes through a confirmation dialog; adding writes the
            // whole item at once.
            if (checkIsCollect()) {
                showDeleteDialog();
            } else {
                VideoDatabase.getInstance(this).getVideoDao().collectVideo(dataBean);
                binding.collectImg.setSelected(true);
                binding.collectTv.setText("已收藏");
                // The event carries no data, so subscribers learn only that the favorites changed;
                // removal posts the same event.
                EventBus.getDefault().post(new CollectEvent());
            }

        });
    }

    private void showPermissionDialog() {
        // Confirming requests the storage permission, and only a full grant (all true) starts the
        // download, repeating the path logic of the click handler. Cancel and a partial grant do
        // nothing further.
        TipsDialog tipsDialog = new TipsDialog(new TipsDialog.MyDialogInterface() {
            @Override
            public void sureIsClick() {
                XXPermissions.with(VideoPlayActivity.this)
                        .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    String filePath = null;
                                    try {
                                        filePath = resolveDownloadPath(FileUtil.getFileNameWithSuffix(dataBean.getUrl()));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    if (filePath == null) {
                                        ToastUtils.show("服务器异常,请稍后再试");
                                        return;
                                    }
                                    downloadVideo(dataBean.getUrl(), filePath);
                                }
                            }
                        });
            }

            @Override
            public void cancelIsClick() {

            }
        });
        tipsDialog.setTipsContent("下载视频，需要手机存储权限");
        tipsDialog.setCancelButton("取消");
        tipsDialog.setSureText("确定");
        tipsDialog.show(getSupportFragmentManager(), "aa");
    }

    /**
     * Turns the last segment of the URL into a path under the public Downloads folder. The name is
     * URL-decoded and cut to its final component by File.getName, so "a%2F..%2Fclip%20one.mp4"
     * decodes to "a/../clip one.mp4" and becomes "clip one.mp4". Null input, an empty name, "."
     * and ".." return null, which both callers answer with a toast.
     */
    private static String resolveDownloadPath(String encodedName) throws UnsupportedEncodingException {
        if (encodedName == null) {
            return null;
        }
        String name = new File(URLDecoder.decode(encodedName, "utf-8")).getName();
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            return null;
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + name;
    }

    /**
     * Confirming deletes the row by id, resets the icon and label to not collected and posts
     * CollectEvent; cancel leaves everything unchanged.
     */
    private void showDeleteDialog() {
        TipsDialog tipsDialog = new TipsDialog(new TipsDialog.MyDialogInterface() {
            @Override
            public void sureIsClick() {
                VideoDatabase.getInstance(VideoPlayActivity.this).getVideoDao().unCollectVideoById(dataBean.getId());
                binding.collectImg.setSelected(false);
                binding.collectTv.setText("收藏");
                EventBus.getDefault().post(new CollectEvent());
            }

            @Override
            public void cancelIsClick() {

            }
        });
        tipsDialog.setTipsContent("是否取消收藏");
        tipsDialog.setCancelButton("取消");
        tipsDialog.setSureText("确定");
        tipsDialog.show(getSupportFragmentManager(), "aa");
    }

    /**
     * When the "data" extra is absent, dataBean stays null and the player is never set up. The URL
     * and image are logged at error level under "debuglog" before playback starts.
     */
    private void getIntentUrl() {
        if (getIntent().hasExtra("data")) {
            dataBean = (HomeListResponse.DataBean) getIntent().getSerializableExtra("data");
            String url = dataBean.getUrl();
            String title = dataBean.getTitle();
            Log.e("debuglog", url);
            Log.e("debuglog", dataBean.getImage());
            initVideo(url, title);
        }
    }


    /**
     * The back button is routed through onBackPressed, so a player in landscape rotates back
     * before the activity closes.
     */
    private void initVideo(final String url, String title) {
        binding.videoPlayer.setUp(url, true, title);
        //循环播放
        binding.videoPlayer.setLooping(true);
        //增加title
        binding.videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        //设置返回键
        binding.videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        //设置全屏按键功能,这是使用的是选择屏幕，而不是全屏
        orientationUtils = new OrientationUtils(this, binding.videoPlayer);
        binding.videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resolveByClick toggles the screen orientation, and onBackPressed reads the
                // resulting type from this same instance.
                orientationUtils.resolveByClick();
            }
        });

        //设置是否可以滑动调整
        binding.videoPlayer.setIsTouchWiget(true);

        //设置返回按键功能
        binding.videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        binding.videoPlayer.startPlayLogic();
    }

    /**
     * Slides the download icon vertically from -100 to 100 pixels in 1000 ms and restarts from
     * -100 for 100 repeats, so an uninterrupted run lasts 101 passes, about 101 seconds. When it
     * ends, resetAnimator animates from 0 to 0, which puts the icon back at its rest position.
     */
    private void animationStart() {
        moveAnimator = ObjectAnimator.ofFloat(binding.downloadIcon, "translationY", -100f, 100f);
        ObjectAnimator resetAnimator = ObjectAnimator.ofFloat(binding.downloadIcon, "translationY", 0f, 0f);
        moveAnimator.setDuration(1000);  //动画过程所用的时长
        moveAnimator.setRepeatCount(100);
        moveAnimator.setRepeatMode(ValueAnimator.RESTART);
        moveAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resetAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        moveAnimator.start();           //启动动画
    }

    /**
     * end() jumps to the final value and fires onAnimationEnd, which runs resetAnimator and
     * returns the icon to 0.
     */
    private void stopAnimation() {
        // Requires animationStart to have run, because moveAnimator is assigned there.
        moveAnimator.end();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback follows the activity lifecycle: it is paused here and resumed in onResume.
        binding.videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.videoPlayer.onVideoResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every video held by the player manager, then the orientation listener if
        // initVideo created one.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back clicks the fullscreen button, whose listener calls resolveByClick to
        // rotate back, and the activity stays open; otherwise the player callbacks are cleared
        // before the normal back handling.
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            binding.videoPlayer.getFullscreenButton().performClick();
            return;
        }
        binding.videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    /**
     * Reads a file of the given name from the external cache folder and inserts it into the video
     * collection; any error, such as a missing file, is only logged.
     */
    private void testInsert(String assetName) {
        try {
            File cacheDir = getExternalCacheDir();
            File file = new File(cacheDir, assetName);
            insert2Album(new FileInputStream(file), assetName);
        } catch (Exception e) {
            Log.d("test", e.getLocalizedMessage());
        }
    }

    /**
     * Creates a MediaStore video row named fileName. From Android Q the row gets RELATIVE_PATH
     * Movies; before Q it gets an absolute DATA path, so "clip.mp4" becomes the external storage
     * root + "/Movies/clip.mp4". A null Uri from insert is passed on, and write2File then returns
     * without writing.
     */
    private void insert2Album(InputStream is, String fileName) {
        if (is == null) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
        } else {
            contentValues.put(MediaStore.Video.Media.DATA, Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + fileName);
        }
        Uri uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        write2File(uri, is);
    }

    /**
     * Copies the stream into the Uri's output stream in 1024-byte chunks and flushes after each
     * one; try-with-resources closes both streams. A 2500-byte input is written as 1024, 1024 and
     * 452 bytes. The next read returns -1, and continue jumps to the loop test, which ends the
     * loop.
     */
    private void write2File(Uri uri, InputStream is) {
        if (uri == null || is == null) {
            return;
        }
        try (is; OutputStream os = getContentResolver().openOutputStream(uri)) {
            byte[] buffer = new byte[1024];
            int length = 0;
            do {
                length = is.read(buffer);
                if (length == -1) {
                    continue;
                }
                os.write(buffer, 0, length);
                os.flush();
            } while (length != -1);
        } catch (Exception e) {
            Log.d("test", e.getLocalizedMessage());
        }
    }

}
