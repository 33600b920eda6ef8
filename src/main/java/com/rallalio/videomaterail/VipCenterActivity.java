/*
 * A screen whose only behaviour is a back control that finishes it; its layout comes from the
 * binding via BaseActivity.
 */
package com.rallalio.videomaterail;

import com.rallalio.mylibrary.base.BaseActivity;
import com.rallalio.videomaterail.databinding.ActivityVipCenterBinding;

public class VipCenterActivity extends BaseActivity<ActivityVipCenterBinding> {

    @Override
    protected void initData() {
        binding.backTv.setOnClickListener(v -> finish());
    }
}
