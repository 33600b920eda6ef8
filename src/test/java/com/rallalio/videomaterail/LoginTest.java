package com.rallalio.videomaterail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.rallalio.mylibrary.util.SPUtils;
import com.rallalio.videomaterail.net.HttpEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void phoneLoginRefusesThenStoresTheSessionAndReachesMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_mine);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView phone = login.findViewById(R.id.phoneEdit);
        TextView code = login.findViewById(R.id.codeEdit);
        TextView getCode = login.findViewById(R.id.getCodeTv);
        TextView loginButton = login.findViewById(R.id.loginTv);
        getCode.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("1380000000");
        getCode.performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000001");
        getCode.performClick();
        Stub.waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        loginButton.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        code.setText(Stub.SERVER.codeFor("13800000001"));
        loginButton.performClick();
        assertEquals("请同意相关用户协议", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.agreeCheck).performClick();
        loginButton.performClick();
        Stub.waitUntil(login::isFinishing);
        assertTrue(SPUtils.isLogin(login));
        TextView name = main.findViewById(R.id.tvLoginState);
        Stub.waitUntil(() -> "用户0001".equals(name.getText().toString()));
    }

    @Test
    public void agreementLinkOpensTheH5PageAndTheSecondTabThePasswordScreen() {
        Stub.SERVER.getClass();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView tips = login.findViewById(R.id.userTipsTv);
        ClickableSpan userAgreement = ((Spanned) tips.getText()).getSpans(0, tips.length(), ClickableSpan.class)[0];
        AtomicReference<Intent> page = new AtomicReference<>();
        Stub.waitUntil(() -> {
            userAgreement.onClick(tips);
            page.set(shadowOf(login).getNextStartedActivity());
            return page.get().getStringExtra("url") != null;
        });
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, page.get()).setup().get();
        assertEquals("用户协议", ((TextView) h5.findViewById(R.id.titleTv)).getText().toString());
        assertEquals(HttpEngine.BASE_URL + "agreement/user", shadowOf((WebView) h5.findViewById(R.id.webView)).getLastLoadedUrl());

        TabLayout tabs = login.findViewById(R.id.loginTabs);
        tabs.selectTab(tabs.getTabAt(1));
        Stub.waitUntil(() -> login.getSupportFragmentManager().findFragmentById(R.id.loginContainer) instanceof PswLoginFragment);
    }
}
