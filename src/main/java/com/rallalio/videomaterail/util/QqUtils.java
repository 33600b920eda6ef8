/*
 * Starts a QQ Connect login through the Tencent SDK from one shared instance and reports the
 * outcome only by toast.
 */
package com.rallalio.videomaterail.util;

import android.app.Activity;

import com.rallalio.mylibrary.util.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QqUtils {
    /** The app id registered with QQ Connect. */
    private static final String APP_ID = "";
    private static QqUtils instance;

    public static synchronized QqUtils getInstance() {
        if (instance == null) {
            instance = new QqUtils();
        }
        return instance;
    }

    public void login(Activity activity) {
        // Creates a Tencent instance on every call, with the application context, and requests the
        // all scope.
        Tencent.createInstance(APP_ID, activity.getApplicationContext()).login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // The response is not read, so nothing about the login is stored.
                ToastUtils.show("登陆成功");
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils.show(uiError.errorMessage);
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
