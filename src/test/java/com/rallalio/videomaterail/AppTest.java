/*
 * Drives MainActivity, LoginActivity, H5Activity and VideoPlayActivity under Robolectric as a user
 * would, by clicking views and then reading toasts, dialogs, started intents, preferences and the
 * database. Server replies and fragment changes only land after the main looper runs, so most
 * checks go through waitUntil, which drains the looper until a condition holds or ten seconds
 * pass. Each test gets a fresh MainActivity from startApp, but SERVER is static, so the codes and
 * users it has issued carry over between tests. For that reason each login uses its own phone
 * number.
 */
package com.rallalio.videomaterail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.rallalio.mylibrary.util.SPUtils;
import com.rallalio.videomaterail.bean.CollectEvent;
import com.rallalio.videomaterail.bean.HomeListResponse;
import com.rallalio.videomaterail.dao.VideoDao;
import com.rallalio.videomaterail.dao.VideoDatabase;
import com.rallalio.videomaterail.net.HttpEngine;
import com.rallalio.videomaterail.ui.collect.CollectFragment;
import com.rallalio.videomaterail.ui.home.HomeFragment;
import com.rallalio.videomaterail.ui.mine.NotificationsFragment;
import com.rallalio.videomaterail.util.VideoWallPaperService;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.*;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The app's jobs from its start, against the stub server on the app's port (started once). */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Built in the static initialiser, so one instance on port 8360 serves every test in the
     * class; the home paging test stops it and must start it again on the same port.
     */
    static final StubServer SERVER = startServer();
    /**
     * Points at sea.mp4 under the server's files folder, the same file the download test later
     * compares byte for byte.
     */
    private static final String VIDEO_URL = HttpEngine.BASE_URL + "files/sea.mp4";
    private MainActivity main;

    @Before
    public void startApp() {
        // Every data source gets the same media info with a 1000 ms duration, so the shadow
        // MediaPlayer accepts whatever URL the video screen or the wallpaper engine sets.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, -1));
        // setup() carries the activity through create, start and resume and makes it visible, so
        // its views can be clicked at once; the home list still fills later, which homeList waits
        // for.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void theBottomBarOpensEachScreen() {
        // Home is selected last because homeList finds it without selecting, so each of the three
        // selections is a change of tab.
        assertTrue(tab(R.id.navigation_collect) instanceof CollectFragment);
        assertTrue(tab(R.id.navigation_mine) instanceof NotificationsFragment);
        assertTrue(tab(R.id.navigation_home) instanceof HomeFragment);
    }

    @Test
    public void homeShowsTheCategoriesAndPagesToTheLastPage() throws Exception {
        RecyclerView list = homeList();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals("城市", tabs.getTabAt(1).getText().toString());
        // Four rows at first and six after one more load fit the server's paging at four per page:
        // page 1 is rows 0–3, page 2 is rows 4–5, and last_page = (6 + 4 − 1) / 4 = 2, after which
        // the adapter reports End.
        assertEquals(4, adapter.getData().size());
        // Position 2 is the third row, the first one carrying the VIP mark; the login and VIP test
        // relies on the same split.
        assertEquals(View.GONE, item(list, 1).findViewById(R.id.vipMark).getVisibility());
        assertEquals(View.VISIBLE, item(list, 2).findViewById(R.id.vipMark).getVisibility());
        // With the server stopped, the next-page request fails and the load-more footer reaches
        // Fail; restarting on the same port lets the retry succeed.
        SERVER.stop();
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitUntil(() -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.Fail);
        SERVER.start(8360);
        // The last adapter position is now the failed load-more footer, and clicking it makes the
        // adapter retry the page.
        item(list, adapter.getItemCount() - 1).performClick();
        waitUntil(() -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        assertEquals(6, adapter.getData().size());
    }

    @Test
    public void itemsFromTheThirdOnNeedLoginAndVip() {
        RecyclerView list = homeList();
        item(list, 1).performClick();
        assertEquals(".VideoPlayActivity", started(main));
        item(list, 2).performClick();
        // Without a login the third row opens this dialog instead of playing.
        Dialog login = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.phoneLogin).performClick();
        assertEquals(".LoginActivity", started(main));
        // Choosing phone login also dismisses the dialog.
        assertFalse(login.isShowing());
        // Marks the session as logged in through SPUtils alone, with no server call, so the next
        // click gets past the login check to the VIP check.
        SPUtils.setHasLogin(main, true);
        item(list, 2).performClick();
        // idle false skips waiting for dialog aa to be removed; the view it returns is read after
        // the click for the prompt text.
        assertEquals("开通VIP，解锁所有视频与资源", text(sure(main, "aa", false), R.id.tipsContent));
        assertEquals(".VipCenterActivity", started(main));
        // A local VIP flag is enough for the third row to play.
        SPUtils.setVip(main, 1);
        item(list, 2).performClick();
        assertEquals(".VideoPlayActivity", started(main));
    }

    @Test
    public void phoneLoginRefusesThenStoresTheSessionAndReachesMine() {
        // With the mine tab open during the login, the username it shows can be checked once the
        // login finishes.
        tab(R.id.navigation_mine);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView phone = login.findViewById(R.id.phoneEdit);
        View getCode = login.findViewById(R.id.getCodeTv);
        View loginButton = login.findViewById(R.id.loginTv);
        getCode.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // 1380000000 has ten digits, one short, so the app refuses it before any request; the
        // server's own pattern 1\d{10} would also refuse it.
        phone.setText("1380000000");
        getCode.performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000001");
        getCode.performClick();
        // The success toast comes only after the server has answered /api/code and stored the
        // code.
        waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        loginButton.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        TextView code = login.findViewById(R.id.codeEdit);
        // Appending a digit gives seven digits, which never match the six-digit code the server
        // issues. The agreement check runs first, so only the second click reaches the server.
        code.setText(SERVER.codeFor("13800000001") + "0");
        loginButton.performClick();
        assertEquals("请同意相关用户协议", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.agreeCheck).performClick();
        loginButton.performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the server's code in place (it is removed only on success), so the
        // right one still works here.
        code.setText(SERVER.codeFor("13800000001"));
        loginButton.performClick();
        waitUntil(login::isFinishing);
        assertTrue(SPUtils.isLogin(login));
        // The server names a user 用户 plus the phone's last four digits: 13800000001 gives 0001.
        waitUntil(() -> "用户0001".equals(text(main, R.id.tvLoginState)));
    }

    @Test
    public void agreementLinkOpensTheH5PageAndTheSecondTabThePasswordScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView tips = login.findViewById(R.id.userTipsTv);
        // The first clickable span is the user agreement, as the H5 title checked below confirms.
        ClickableSpan userAgreement = ((Spanned) tips.getText()).getSpans(0, tips.length(), ClickableSpan.class)[0];
        Intent[] page = new Intent[1];
        // The click is repeated until it starts an activity, since the link's URL comes from the
        // server's /api/agreement answer, which may not have arrived at the first click.
        waitUntil(() -> {
            userAgreement.onClick(tips);
            page[0] = shadowOf(login).getNextStartedActivity();
            return page[0] != null;
        });
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, page[0]).setup().get();
        assertEquals("用户协议", text(h5, R.id.titleTv));
        // The server builds this URL from the request's Host header, so it equals BASE_URL only
        // while the app reaches the server under that host.
        assertEquals(HttpEngine.BASE_URL + "agreement/user", shadowOf((WebView) h5.findViewById(R.id.webView)).getLastLoadedUrl());
        TabLayout tabs = login.findViewById(R.id.loginTabs);
        tabs.selectTab(tabs.getTabAt(1));
        // The fragment swap is a transaction that lands on a later looper pass, hence the wait.
        waitUntil(() -> login.getSupportFragmentManager().findFragmentById(R.id.loginContainer) instanceof PswLoginFragment);
    }

    @Test
    public void collectListsRowsRefreshesRemovesAfterAskingAndShowsTheEmptyView() {
        // Rows go into the app's database through VideoDao directly, with no server involved.
        VideoDao dao = VideoDatabase.getInstance(main).getVideoDao();
        dao.collectVideo(video(7));
        RecyclerView list = tab(R.id.navigation_collect).requireView().findViewById(R.id.recycleView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Added after the tab is already showing, so it appears only once CollectEvent on the
        // default EventBus makes the list reload; hence the wait for two rows.
        dao.collectVideo(video(8));
        EventBus.getDefault().post(new CollectEvent());
        waitUntil(() -> adapter.getData().size() == 2);
        item(list, 0).performClick();
        assertEquals(".VideoPlayActivity", started(main));
        // Removing a row first asks through dialog aa; sure confirms it and waits until the dialog
        // is gone before the count is checked.
        item(list, 0).findViewById(R.id.collectImg).performClick();
        sure(main, "aa", true);
        assertEquals(1, adapter.getData().size());
        item(list, 0).findViewById(R.id.collectImg).performClick();
        sure(main, "aa", true);
        assertTrue(adapter.getData().isEmpty() && adapter.hasEmptyView());
    }

    @Test
    public void mineShowsTheProfileCopiesTheNumberAndLogsOut() {
        login("13800000002");
        tab(R.id.navigation_mine);
        waitUntil(() -> "用户0002".equals(text(main, R.id.tvLoginState)));
        // The clipboard gets only the number, without the QQ: prefix shown here.
        assertEquals("QQ:800123456", text(main, R.id.tvCustomerService));
        assertEquals(View.GONE, main.findViewById(R.id.tuijianLayout).getVisibility());
        main.findViewById(R.id.customerLayout).performClick();
        assertEquals("800123456", main.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        // The privacy row is clicked again each round until an intent is pending; peek leaves that
        // intent in place for started() on the next line, which consumes it.
        waitUntil(() -> main.findViewById(R.id.privacyLayout).performClick() && shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(".H5Activity", started(main));
        main.findViewById(R.id.tvLoginOut).performClick();
        sure(main, "loginOut", true);
        assertFalse(SPUtils.isLogin(main));
        assertEquals("未登录", text(main, R.id.tvLoginState));
        // Restores the logged-in flag without the server so the zhuXiaoLayout row can be tried
        // from a logged-in state too.
        SPUtils.setHasLogin(main, true);
        main.findViewById(R.id.zhuXiaoLayout).performClick();
        sure(main, "loginOut", true);
        assertFalse(SPUtils.isLogin(main));
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mineSwitchesNeedLoginAndVipAndKeepTheirStates() {
        tab(R.id.navigation_mine);
        // Without a login imgSlide1 opens the login dialog; its QQ button reaches Tencent.login,
        // which always calls onError with QQ登录不可用, and the app shows that as this toast.
        main.findViewById(R.id.imgSlide1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.qqLogin).performClick();
        assertEquals("QQ登录不可用", ShadowToast.getTextOfLatestToast());
        login("13800000003");
        // Logged in but not VIP, imgSlide opens VipCenterActivity instead of switching.
        tab(R.id.navigation_mine).requireView().findViewById(R.id.imgSlide).performClick();
        assertEquals(".VipCenterActivity", started(main));
        // imgSlide1 switches without VIP and turns off what SPUtils.isTuiJianShow reports.
        main.findViewById(R.id.imgSlide1).performClick();
        assertFalse(SPUtils.isTuiJianShow(main));
        // Due a day (86400 s) from now in Unix seconds; the server's isVip multiplies it by 1000
        // and compares it with the millisecond clock, so user_info now reports is_vip 1 and a
        // due-date text.
        SERVER.makeVip("13800000003", System.currentTimeMillis() / 1000 + 86400);
        // Leaving the mine tab and coming back makes it fetch the profile again, which picks up
        // the new VIP state.
        tab(R.id.navigation_home);
        tab(R.id.navigation_mine);
        waitUntil(() -> main.findViewById(R.id.mTvExpiredTime).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.imgSlide).performClick();
        assertFalse(SPUtils.isAdShow(main));
        tab(R.id.navigation_home);
        tab(R.id.navigation_mine);
        // The icon is read after the tab is shown again, so the switch state has to come back from
        // storage rather than from the old view; one more click turns it on again.
        assertEquals(R.mipmap.slide_open, shadowOf(((ImageView) main.findViewById(R.id.imgSlide)).getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.imgSlide).performClick();
        assertTrue(SPUtils.isAdShow(main));
    }

    @Test
    public void playsLoopingInASecureWindowAndBackTurnsToPortraitFirst() {
        VideoPlayActivity player = play();
        // getCurrent() is the MediaPlayer the player view registered in startPlayLogic, set with
        // the URL of video(1).
        assertEquals(DataSource.toDataSource(VIDEO_URL), shadowOf(GSYVideoManager.getCurrent()).getDataSource());
        assertTrue(GSYVideoManager.getCurrent().isLooping());
        // The window must carry the FLAG_SECURE bit.
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        ((StandardGSYVideoPlayer) player.findViewById(R.id.videoPlayer)).getFullscreenButton().performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // While landscape, the first back only turns the screen to portrait; the second finishes
        // the activity.
        player.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void collectsAndUncollectsAfterAsking() {
        // A second VideoPlayActivity for the same video(1) must show it as collected, so the state
        // comes from the database and not from the first screen.
        play().findViewById(R.id.collectLayout).performClick();
        VideoPlayActivity player = play();
        assertEquals("已收藏", text(player, R.id.collectTv));
        assertTrue(player.findViewById(R.id.collectImg).isSelected());
        player.findViewById(R.id.collectLayout).performClick();
        sure(player, "aa", true);
        assertEquals("收藏", text(player, R.id.collectTv));
        // Confirming dialog aa removes the row with id 1 from the database.
        assertNull(VideoDatabase.getInstance(player).getVideoDao().getCollectVideoById(1));
    }

    @Test
    public void downloadsIntoDownloadsAfterThePermissionIsGranted() throws Exception {
        VideoPlayActivity player = play();
        int uid = player.getApplicationInfo().uid;
        shadowOf(player.getPackageManager()).setPackagesForUid(uid, player.getPackageName());
        ShadowEnvironment.addExternalDir("storage");
        ShadowAppOpsManager appOps = shadowOf(player.getSystemService(AppOpsManager.class));
        // With the op ignored, isGranted is false, so XXPermissions.request adds its fragment,
        // which on Android 11 and later opens the all-files-access settings through
        // startActivityForResult.
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, player.getPackageName(), AppOpsManager.MODE_IGNORED);
        player.findViewById(R.id.downloadLayout).performClick();
        sure(player, "aa", true);
        Intent settings = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // Granting the op and then delivering RESULT_OK reaches RequestFragment.onActivityResult,
        // which checks again, calls onGranted and lets the download start.
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, player.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(player).receiveResult(settings, Activity.RESULT_OK, null);
        // Each round runs one start command on FileDownloadService's shared-process service built
        // from any recorded intent, then advances the main looper by 50 ms, until the success
        // toast shows.
        waitUntil(() -> {
            // Robolectric records the service's start without running it.
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return "成功下载到相册".equals(ShadowToast.getTextOfLatestToast());
        });
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "sea.mp4");
        // The saved bytes must equal the server's source file exactly.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/files/sea.mp4")), Files.readAllBytes(file.toPath()));
        // The saved path must also have been passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
    }

    @Test
    public void setsTheVideoAsLiveWallpaper() {
        VideoPlayActivity player = play();
        player.findViewById(R.id.setVideo).performClick();
        Intent picker = shadowOf(player).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(player, VideoWallPaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
        // Captures the shadow of the next MediaPlayer created, which is the one the wallpaper
        // engine makes when its surface is created.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> created[0] = shadow);
        WallpaperService.Engine engine = Robolectric.setupService(VideoWallPaperService.class).onCreateEngine();
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        assertEquals(DataSource.toDataSource(VIDEO_URL), created[0].getDataSource());
    }

    /**
     * Wraps the checked exception so the static initialiser can call it; if the server cannot
     * start (port 8360 taken, or data.txt missing), loading the class fails.
     */
    private static StubServer startServer() {
        try {
            StubServer server = new StubServer(Path.of("stubs/server"));
            server.start(8360);
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Idles the main looper and sleeps 10 ms before the first check, so even a condition that
     * already holds gets one looper pass. The sleep gives the server and the app's background
     * threads time between idles. The deadline is checked at the top of each round, and after ten
     * seconds the round fails with "timed out".
     */
    static void waitUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        do {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (!done.getAsBoolean());
    }

    /**
     * Waiting for isResumed ensures the fragment in R.id.container has its view before callers
     * call requireView.
     */
    private Fragment tab(int itemId) {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(itemId);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container).isResumed());
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Waits first for the fragment tagged f0, then for more than one row, so the first page has
     * come from the server.
     */
    private RecyclerView homeList() {
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("f0") != null);
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("f0").requireView().findViewById(R.id.recycleView);
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    /**
     * The position must be laid out; findViewHolderForAdapterPosition gives null for a row that is
     * not bound.
     */
    private static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Accepts an Activity, searched from its decor view, or a View such as the dialog view that
     * sure returns.
     */
    private static String text(Object screen, int id) {
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Finds the DialogFragment by tag once it is added and clicks its sureTv. With idle true it
     * also waits until the fragment is removed, so the dismissal has happened before the caller
     * checks anything. The dialog's view is returned either way.
     */
    private static View sure(FragmentActivity activity, String tag, boolean idle) {
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
        dialog.findViewById(R.id.sureTv).performClick();
        waitUntil(() -> !idle || activity.getSupportFragmentManager().findFragmentByTag(tag) == null);
        return dialog;
    }

    /**
     * Consumes the next started intent, so successive calls see successive activities; the short
     * name starts with a dot because the class is in the app's package.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    private static HomeListResponse.DataBean video(int id) {
        HomeListResponse.DataBean video = new HomeListResponse.DataBean();
        video.setId(id);
        video.setTitle("海浪");
        video.setUrl(VIDEO_URL);
        video.setImage(HttpEngine.BASE_URL + "files/sea.png");
        return video;
    }

    /**
     * video(1) goes in as the data extra, and its id 1 is the one the collect test looks up in the
     * database.
     */
    private VideoPlayActivity play() {
        Intent intent = new Intent(main, VideoPlayActivity.class).putExtra("data", video(1));
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }

    /**
     * Waiting for a non-null code assumes no earlier code is left for this phone; the server
     * clears a code only on a successful login, so each number here is used by one test alone.
     */
    private static void login(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.phoneEdit)).setText(phone);
        login.findViewById(R.id.getCodeTv).performClick();
        waitUntil(() -> SERVER.codeFor(phone) != null);
        ((TextView) login.findViewById(R.id.codeEdit)).setText(SERVER.codeFor(phone));
        login.findViewById(R.id.agreeCheck).performClick();
        login.findViewById(R.id.loginTv).performClick();
        waitUntil(login::isFinishing);
    }
}
