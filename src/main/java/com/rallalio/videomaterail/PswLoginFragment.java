/*
 * Fragment for the password login screen, bound to its layout through BaseFragment; init calls its
 * listener setup.
 */
package com.rallalio.videomaterail;

import com.rallalio.mylibrary.base.BaseFragment;
import com.rallalio.videomaterail.databinding.FragmentPswLoginBinding;

public class PswLoginFragment extends BaseFragment<FragmentPswLoginBinding> {

    @Override
    protected void init() {
        initListener();
    }

    private void initListener() {
    }
}
