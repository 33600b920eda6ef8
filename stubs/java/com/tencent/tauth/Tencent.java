// Plain stand-in for the QQ SDK's Tencent (a sign-in service, not rebuilt here): it cannot sign in
// here, and every login answers so through the listener's onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ登录不可用", "the QQ SDK is a stand-in here"));
        return -1;
    }
}
