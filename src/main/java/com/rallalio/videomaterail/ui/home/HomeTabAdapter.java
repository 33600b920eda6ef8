/*
 * Supplies ViewPager2 with one HomeListFragment per tab entry, passing that entry's id as the
 * category; the page count is the list size, and the list is kept as given, not copied.
 */
package com.rallalio.videomaterail.ui.home;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.rallalio.videomaterail.bean.HomeTabResponse;

import java.util.List;

public class HomeTabAdapter extends FragmentStateAdapter {
    private List<HomeTabResponse.InfoBean> dataBeans;

    public HomeTabAdapter(@NonNull FragmentActivity fragmentActivity, List<HomeTabResponse.InfoBean> dataBeans) {
        super(fragmentActivity);
        this.dataBeans = dataBeans;
    }

    @Override
    public Fragment createFragment(int position) {
        return HomeListFragment.newInstance(dataBeans.get(position).getId());
    }

    @Override
    public int getItemCount() {
        return dataBeans.size();
    }
}
