/*
 * Sets up the process-wide statics before any screen runs: the toast context, the HTTP client and
 * the file downloader, each given the application.
 */
package com.rallalio.videomaterail;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;
import com.rallalio.mylibrary.util.ToastUtils;
import com.rallalio.videomaterail.net.HttpEngine;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtils.init(this);
        HttpEngine.init(this);
        FileDownloader.setup(this);
    }
}
