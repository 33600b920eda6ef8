/*
 * Shows the locally stored collected videos in a two-column staggered grid, reading the whole list
 * from VideoDatabase's dao synchronously each time it must refresh. init registers with EventBus,
 * creates the adapter, loads the list and only then attaches listeners, so the adapter exists
 * before getCollectList or initListener touch it. The list reloads on any CollectEvent and after a
 * confirmed removal, and shows an empty view when nothing is stored. Tapping a card opens
 * VideoPlayActivity, while tapping its collect icon asks whether to remove it.
 */
package com.rallalio.videomaterail.ui.collect;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.rallalio.mylibrary.base.BaseFragment;
import com.rallalio.videomaterail.R;
import com.rallalio.videomaterail.VideoPlayActivity;
import com.rallalio.videomaterail.bean.CollectEvent;
import com.rallalio.videomaterail.bean.HomeListResponse;
import com.rallalio.videomaterail.dao.VideoDatabase;
import com.rallalio.videomaterail.databinding.FragmentCollectBinding;
import com.rallalio.videomaterail.dialog.TipsDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectFragment extends BaseFragment<FragmentCollectBinding> {
    private CollectAdapter collectAdapter;

    @Override
    protected void init() {
        // Paired with unregister in onDestroy; while registered, any CollectEvent posted to the
        // default bus reaches receiveCollectEvent.
        EventBus.getDefault().register(this);
        initRecycleView();
        getCollectList();
        initListener();
    }

    private void initListener() {
        collectAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.collectImg) {
                    HomeListResponse.DataBean dataBean = collectAdapter.getItem(position);
                    showDeleteDialog(dataBean);
                }
            }
        });
        collectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                VideoPlayActivity.goToVideoPlayActivity(requireActivity(), collectAdapter.getItem(i));
            }
        });
    }

    /**
     * MAIN delivery runs the handler on the UI thread, which the adapter update in getCollectList
     * needs whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveCollectEvent(CollectEvent collectEvent) {
        getCollectList();
    }

    private void showDeleteDialog(HomeListResponse.DataBean dataBean) {
        TipsDialog tipsDialog = new TipsDialog(new TipsDialog.MyDialogInterface() {
            @Override
            public void sureIsClick() {
                // Removes the row by id, then re-reads the full list instead of deleting one
                // adapter row, so the grid always mirrors the database; cancelling changes
                // nothing.
                VideoDatabase.getInstance(requireActivity()).getVideoDao().unCollectVideoById(dataBean.getId());
                getCollectList();
            }

            @Override
            public void cancelIsClick() {

            }
        });
        tipsDialog.setSureText("确认");
        tipsDialog.setCancelButton("取消");
        tipsDialog.show(getParentFragmentManager(), "aa");
    }

    private void initRecycleView() {
        collectAdapter = new CollectAdapter();
        binding.recycleView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        binding.recycleView.setAdapter(collectAdapter);
    }

    private View getEmptyView() {
        return LayoutInflater.from(requireActivity()).inflate(R.layout.collect_empty_view, binding.recycleView, false);
    }

    private void getCollectList() {
        List<HomeListResponse.DataBean> dataBeans = VideoDatabase.getInstance(requireActivity()).getVideoDao().getCollectVideoListByAll();
        // Null and an empty list are handled the same way.
        if (dataBeans == null || dataBeans.size() == 0) {
            // Clearing the data before setting the empty view means a list emptied by the last
            // removal shows the placeholder instead of the stale card.
            collectAdapter.setList(null);
            collectAdapter.setEmptyView(getEmptyView());
        } else {
            collectAdapter.setList(dataBeans);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to this fragment and keep delivering
        // events to it.
        EventBus.getDefault().unregister(this);
    }
}
