/*
 * Fetches the home tab list from the network and, on success, builds one ViewPager2 page per tab
 * through HomeTabAdapter, labelling the TabLayout with each tab's name. A failure only shows the
 * message as a toast, leaving the pager without an adapter. The adapter and mediator are created
 * only after the response arrives, so nothing is displayed before then.
 */
package com.rallalio.videomaterail.ui.home;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.rallalio.mylibrary.base.BaseFragment;
import com.rallalio.mylibrary.net.observer.BaseObserver;
import com.rallalio.mylibrary.util.ToastUtils;
import com.rallalio.videomaterail.bean.HomeTabResponse;
import com.rallalio.videomaterail.databinding.FragmentHome1Binding;
import com.rallalio.videomaterail.net.HttpEngine;

public class HomeFragment extends BaseFragment<FragmentHome1Binding> {
    private HomeTabAdapter homeTabAdapter;


    @Override
    protected void init() {
        getTabData();
    }

    private void getTabData() {
        HttpEngine.getHomeTab(new BaseObserver<HomeTabResponse>() {
            @Override
            public void onSuccess(HomeTabResponse homeTabResponse) {
                initTabLayout(homeTabResponse);
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    private void initTabLayout(HomeTabResponse response) {
        homeTabAdapter = new HomeTabAdapter(requireActivity(), response.getInfo());
        // Keeps one page on each side of the visible one alive, so a neighbouring HomeListFragment
        // is not rebuilt on every swipe.
        binding.viewPager.setOffscreenPageLimit(1);
        binding.viewPager.setAdapter(homeTabAdapter);
        new TabLayoutMediator(binding.tabLayout, binding.viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Reads the same list the adapter was built from, so the tab at position i carries
                // the name of the category whose page is at i.
                tab.setText(response.getInfo().get(position).getName());
            }
        }).attach();
    }
}
