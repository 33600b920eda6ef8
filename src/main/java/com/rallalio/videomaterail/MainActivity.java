/*
 * Hosts the bottom navigation. Each selected item builds a new fragment and swaps it into
 * container, so a tab's fragment is recreated whenever that tab is chosen again.
 */
package com.rallalio.videomaterail;

import androidx.fragment.app.Fragment;

import com.rallalio.mylibrary.base.BaseActivity;
import com.rallalio.videomaterail.databinding.ActivityMainBinding;
import com.rallalio.videomaterail.ui.collect.CollectFragment;
import com.rallalio.videomaterail.ui.home.HomeFragment;
import com.rallalio.videomaterail.ui.mine.NotificationsFragment;

public class MainActivity extends BaseActivity<ActivityMainBinding> {

    @Override
    protected void initData() {
        binding.navView.setOnItemSelectedListener(item -> {
            showFragment(item.getItemId());
            // Returning true lets the item show as selected.
            return true;
        });
        showFragment(R.id.navigation_home);
    }

    private void showFragment(int itemId) {
        Fragment fragment;
        if (itemId == R.id.navigation_collect) {
            fragment = new CollectFragment();
        } else if (itemId == R.id.navigation_mine) {
            fragment = new NotificationsFragment();
        } else {
            // Home and any unknown id fall through to HomeFragment.
            fragment = new HomeFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
