/*
 * Switches between the two login fragments by tab position. Each switch puts a fresh instance into
 * loginContainer, replacing the old one, so anything typed into a fragment is lost when the tab
 * changes.
 */
package com.rallalio.videomaterail;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.rallalio.mylibrary.base.BaseActivity;
import com.rallalio.videomaterail.databinding.ActivityLoginBinding;

/** Login: the phone screen, with the password screen on the second tab. */
public class LoginActivity extends BaseActivity<ActivityLoginBinding> {

    @Override
    protected void initData() {
        binding.loginTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 gives the phone screen; every other position gives the password
                // screen.
                showFragment(tab.getPosition() == 0 ? new PhoneLoginFragment() : new PswLoginFragment());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener reacts only to later selections, so the first screen is shown directly.
        showFragment(new PhoneLoginFragment());
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.loginContainer, fragment).commit();
    }
}
