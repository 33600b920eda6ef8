/*
 * Gives each activity screen its view binding with no inflation code of its own. onCreate asks
 * BaseFragment.inflateBinding for the binding class named by the subclass's type argument, with no
 * parent, and keeps the result in binding. Because initData runs after setContentView, subclasses
 * can use binding's views there.
 */
package com.rallalio.mylibrary.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

/**
 * Activity base: setContentViewPre runs before the content view is set, then the view binding
 * named by the type argument is inflated and set, then initData.
 */
public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity {
    protected VB binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewPre();
        binding = BaseFragment.inflateBinding(getClass(), getLayoutInflater(), null);
        setContentView(binding.getRoot());
        initData();
    }

    /**
     * Empty by default; override it for setup that has to happen before setContentView.
     */
    protected void setContentViewPre() {
    }

    protected abstract void initData();
}
