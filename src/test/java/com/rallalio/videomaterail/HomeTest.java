package com.rallalio.videomaterail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.google.android.material.tabs.TabLayout;
import com.rallalio.mylibrary.net.observer.BaseObserver;
import com.rallalio.mylibrary.util.SPUtils;
import com.rallalio.videomaterail.bean.PhoneLoginResponse;
import com.rallalio.videomaterail.net.HttpEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MainActivity activity;
    private RecyclerView list;
    private BaseQuickAdapter<?, ?> adapter;

    @Before
    public void openHome() {
        Stub.SERVER.getClass();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Stub.waitUntil(() -> fragments.findFragmentByTag("f0") != null);
        list = fragments.findFragmentByTag("f0").requireView().findViewById(R.id.recycleView);
        adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        Stub.waitUntil(() -> !adapter.getData().isEmpty());
    }

    @Test
    public void showsTheCategoriesAndPagesToTheLastPage() {
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("城市", tabs.getTabAt(1).getText().toString());
        assertEquals(4, adapter.getData().size());
        assertEquals(View.GONE, item(1).findViewById(R.id.vipMark).getVisibility());
        assertEquals(View.VISIBLE, item(2).findViewById(R.id.vipMark).getVisibility());
        list.scrollToPosition(adapter.getItemCount() - 1);
        Stub.waitUntil(() -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        assertEquals(6, adapter.getData().size());
    }

    @Test
    public void gatesItemsFromTheThirdOnBehindLoginAndVip() {
        item(1).performClick();
        assertStarted(VideoPlayActivity.class);

        item(2).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.phoneLogin).performClick();
        assertStarted(LoginActivity.class);
        assertFalse(login.isShowing());

        SPUtils.setHasLogin(activity, true);
        item(2).performClick();
        Stub.waitUntil(() -> true);
        DialogFragment tips = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("aa");
        assertEquals("开通VIP，解锁所有视频与资源", ((TextView) tips.requireView().findViewById(R.id.tipsContent)).getText().toString());
        tips.requireView().findViewById(R.id.sureTv).performClick();
        assertStarted(VipCenterActivity.class);

        SPUtils.setVip(activity, 1);
        item(2).performClick();
        assertStarted(VideoPlayActivity.class);
    }

    @Test
    public void aServerRefusalReachesOnFail() {
        AtomicReference<String> failure = new AtomicReference<>();
        HttpEngine.phoneLogin("13800000000", "000000", new BaseObserver<PhoneLoginResponse>() {
            @Override
            public void onSuccess(PhoneLoginResponse response) {
                failure.set("logged in");
            }

            @Override
            public void onFail(String msg) {
                failure.set(msg);
            }
        });
        Stub.waitUntil(() -> failure.get() != null);
        assertEquals("验证码错误", failure.get());
    }

    private View item(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void assertStarted(Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
