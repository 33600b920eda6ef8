/*
 * Shows a web page under a title. startH5Activity packs both as extras, and initData reads them
 * back by the same keys, title and url.
 */
package com.rallalio.videomaterail;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebViewClient;

import com.rallalio.mylibrary.base.BaseActivity;
import com.rallalio.videomaterail.databinding.ActivityH5Binding;

public class H5Activity extends BaseActivity<ActivityH5Binding> {

    public static void startH5Activity(Context context, String title, String url) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        binding.titleTv.setText(getIntent().getStringExtra("title"));
        binding.backTv.setOnClickListener(v -> finish());
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        binding.webView.setWebViewClient(new WebViewClient());
        binding.webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
