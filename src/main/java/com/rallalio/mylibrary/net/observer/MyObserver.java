/*
 * Adds a connectivity check at subscription time through NetWorkUtil, using the context given at
 * construction.
 */
package com.rallalio.mylibrary.net.observer;

import android.content.Context;

import com.rallalio.mylibrary.net.util.NetWorkUtil;

import io.reactivex.disposables.Disposable;

/**
 * A BaseObserver that first checks the network through its context: offline, the call is dropped
 * and onFail says so.
 */
public abstract class MyObserver<T> extends BaseObserver<T> {
    private final Context context;

    public MyObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Online, this does nothing and the call proceeds as in BaseObserver.
        if (!NetWorkUtil.currentNetConn(context)) {
            d.dispose();
            onFail("请确认网络连接");
        }
    }
}
