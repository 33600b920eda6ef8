/*
 * Shows one category's videos, paged from the server, in a two-column staggered grid with
 * automatic load-more. The category id arrives through the newInstance arguments and is read back
 * in onCreate; mPageIndex holds the next page to request and advances only after a successful page
 * that is not the last. Taps on the first two positions play directly, while later ones need a
 * login flag and then a VIP flag, otherwise a login sheet or a VIP offer dialog appears.
 */
package com.rallalio.videomaterail.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.liys.dialoglib.LDialog;
import com.rallalio.mylibrary.base.BaseFragment;
import com.rallalio.mylibrary.net.observer.BaseObserver;
import com.rallalio.mylibrary.util.SPUtils;
import com.rallalio.videomaterail.LoginActivity;
import com.rallalio.videomaterail.R;
import com.rallalio.videomaterail.VideoPlayActivity;
import com.rallalio.videomaterail.VipCenterActivity;
import com.rallalio.videomaterail.bean.HomeListResponse;
import com.rallalio.videomaterail.databinding.FragmentHomeListBinding;
import com.rallalio.videomaterail.dialog.TipsDialog;
import com.rallalio.videomaterail.net.HttpEngine;
import com.rallalio.videomaterail.util.QqUtils;

import java.util.List;

public class HomeListFragment extends BaseFragment<FragmentHomeListBinding> {
    private static final String ARG_CATE_ID = "cate_id";


    private int mCateId;
    private HomeListAdapter homeListAdapter;
    /**
     * Starts at 1, so the first request replaces the list and later pages are appended.
     */
    private int mPageIndex = 1;

    LDialog dialog;

    public static HomeListFragment newInstance(int cateId) {
        HomeListFragment fragment = new HomeListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CATE_ID, cateId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to 0 when the key is missing; without any arguments mCateId keeps its
            // default of 0.
            mCateId = getArguments().getInt(ARG_CATE_ID, 0);
        }
    }

    @Override
    protected void init() {
        // Must run first, since every later step uses homeListAdapter.
        initRecycleView();
        getVideoList(mPageIndex);
        initListener();
        initLoadMore();
    }

    private void initLoadMore() {
        homeListAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // Auto load-more fires the listener once the footer comes into view; allowing it on a
        // partly filled page lets a short first page still trigger the next request.
        homeListAdapter.getLoadMoreModule().setAutoLoadMore(true);
        homeListAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(true);
    }

    private void loadMore() {
        // Requests the page stored in mPageIndex, which the last successful response set to its
        // current_page + 1.
        getVideoList(mPageIndex);
    }

    private void initListener() {
        homeListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {

                // Matches HomeListAdapter's badge rule, so the two unbadged cards play without any
                // login or VIP check.
                if (i < 2) {
                    VideoPlayActivity.goToVideoPlayActivity(requireActivity(), homeListAdapter.getItem(i));
                } else {
                    boolean isLogin = SPUtils.isLogin(requireActivity());
                    // Login is checked before VIP, so a logged-out user sees the login sheet even
                    // if a VIP flag is stored.
                    if (!isLogin) {
                        login();
                        return;
                    }
                    boolean isVip = SPUtils.isVip(requireActivity());
                    if (isVip) {
                        VideoPlayActivity.goToVideoPlayActivity(requireActivity(), homeListAdapter.getItem(i));
                    } else {
                        showNoVipDialog();
                    }
                }
            }
        });
    }

    private void login() {
        // The click listener is registered only for the three ids passed at the end; every branch
        // closes the sheet.
        dialog = LDialog.newInstance(requireActivity(), R.layout.login_dialog).setGravity(Gravity.BOTTOM).setOnClickListener(new LDialog.DialogOnClickListener() {
            @Override
            public void onClick(View v, LDialog lDialog) {
                int i = v.getId();
                if (i == R.id.wxLogin) {
                    // Uses the dialog field, which is assigned before show and so refers to this
                    // sheet by the time any button is tapped.
                    dialog.dismiss();
                } else if (i == R.id.phoneLogin) {
                    startActivity(new Intent(requireActivity(), LoginActivity.class));
                    dialog.dismiss();
                } else if (i == R.id.qqLogin) {
                    QqUtils.getInstance().login(requireActivity());
                    dialog.dismiss();
                }
            }
        }, R.id.wxLogin, R.id.phoneLogin, R.id.qqLogin);
        dialog.show();
    }

    private void showNoVipDialog() {
        TipsDialog tipsDialog = new TipsDialog(new TipsDialog.MyDialogInterface() {
            @Override
            public void sureIsClick() {
                // Confirming opens VipCenterActivity; cancelling just closes the dialog.
                startActivity(new Intent(requireActivity(), VipCenterActivity.class));
            }

            @Override
            public void cancelIsClick() {

            }
        });
        tipsDialog.setTipsContent("开通VIP，解锁所有视频与资源");
        tipsDialog.setCancelButton("取消");
        tipsDialog.setSureText("开通");
        tipsDialog.show(getParentFragmentManager(), "aa");
    }

    private void initRecycleView() {
        homeListAdapter = new HomeListAdapter();
        binding.recycleView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        binding.recycleView.setAdapter(homeListAdapter);
    }

    private void getVideoList(int pageIndex) {
        // The request uses the mPageIndex field; both callers pass that same value as pageIndex.
        HttpEngine.getVideoList(mPageIndex, mCateId, new BaseObserver<HomeListResponse>() {
            @Override
            public void onSuccess(HomeListResponse homeListResponse) {
                List<HomeListResponse.DataBean> data = homeListResponse.getData();
                // Page 1 replaces the whole list, dropping old rows; any later page is appended.
                if (homeListResponse.getCurrent_page() == 1) {
                    homeListAdapter.setList(data);
                } else {
                    homeListAdapter.addData(data);
                }
                // Example: current_page 2 of last_page 5 completes the footer and sets mPageIndex
                // to 3; current_page 5 of 5 ends load-more, so no further request fires and
                // mPageIndex stays unchanged.
                if (homeListResponse.getCurrent_page() == homeListResponse.getLast_page()) {
                    homeListAdapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    homeListAdapter.getLoadMoreModule().loadMoreComplete();
                    mPageIndex = homeListResponse.getCurrent_page() + 1;
                }
                homeListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String msg) {
                // Marks the footer as failed and leaves mPageIndex unchanged, so the next
                // load-more asks for the same page again.
                homeListAdapter.getLoadMoreModule().loadMoreFail();
            }
        });
    }
}
