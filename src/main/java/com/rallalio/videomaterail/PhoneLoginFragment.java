/*
 * Builds the phone-number login screen: a consent line with two tappable agreement links, a button
 * that requests a verification code, and a login button. The agreement page addresses are fetched
 * over the network at start and kept in two fields that the link handlers read, so a link opens
 * only after that fetch has succeeded. Login requires a filled phone number, a filled code and the
 * consent toggle. On success the session values are saved, the response is posted on the default
 * EventBus and the hosting activity finishes.
 */
package com.rallalio.videomaterail;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.rallalio.mylibrary.base.BaseFragment;
import com.rallalio.mylibrary.bean.AgreeMentResponse;
import com.rallalio.mylibrary.net.observer.BaseObserver;
import com.rallalio.mylibrary.net.observer.MyObserver;
import com.rallalio.mylibrary.net.util.NetWorkUtil;
import com.rallalio.mylibrary.util.SPUtils;
import com.rallalio.mylibrary.util.ToastUtils;
import com.rallalio.videomaterail.bean.PhoneLoginResponse;
import com.rallalio.videomaterail.databinding.FragmentPhoneLoginBinding;
import com.rallalio.videomaterail.net.HttpEngine;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhoneLoginFragment extends BaseFragment<FragmentPhoneLoginBinding> {

    /**
     * Agreement page addresses, set only by a successful getAgreementInfo response; while one is
     * null, its link shows a toast instead of opening.
     */
    private String privacyPolicy;
    private String userAgreement;


    @Override
    protected void init() {
        // The fetch starts before the links are built, but the handlers read the fields when
        // tapped, so the order of these calls does not decide whether a link works.
        getAgreementInfo();
        initAgreeMent();
        initListener();
    }

    private void initAgreeMent() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("我已阅读并同意");
        builder.append(getString(R.string.app_name));
        // Each span range is measured with builder.length() before and after an append. The prefix
        // is 7 characters and each bracketed title is 6, so with a 4-character app name the first
        // link covers 11 to 17, the connector moves the start to 18, and the second link covers 18
        // to 24.
        int start1 = builder.length();
        builder.append("《用户协议》");
        int end1 = builder.length();
        // EXCLUSIVE_EXCLUSIVE keeps text appended right after a title from joining its clickable
        // range.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Both links check connectivity and their address first, so offline taps, or taps
                // before the address arrives, show a toast and never open the page.
                if (!NetWorkUtil.currentNetConn(requireActivity()) || userAgreement == null) {
                    ToastUtils.show("请确认网络连接");
                    return;
                }
                H5Activity.startH5Activity(requireActivity(), "用户协议", userAgreement);
            }
        }, start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Colors exactly the range of the click target, so the highlighted text matches what
        // responds to taps.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_color)), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append("和");
        int start2 = builder.length();
        builder.append("《隐私协议》");
        int end2 = builder.length();
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (!NetWorkUtil.currentNetConn(requireActivity()) || privacyPolicy == null) {
                    ToastUtils.show("请确认网络连接");
                    return;
                }
                H5Activity.startH5Activity(requireActivity(), "隐私协议", privacyPolicy);
            }
        }, start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_color)), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        binding.userTipsTv.setText(builder);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, and
        // neither link would fire.
        binding.userTipsTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void getAgreementInfo() {
        // The result only fills the two address fields; nothing is redrawn, because the link text
        // does not depend on them.
        HttpEngine.getAgreementInfo(new BaseObserver<AgreeMentResponse>() {
            @Override
            public void onSuccess(AgreeMentResponse agreeMentResponse) {
                privacyPolicy = agreeMentResponse.getPrivacy_policy();
                userAgreement = agreeMentResponse.getUser_agreement();
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });

    }

    private void initListener() {
        // Consent is kept in the view's selected state and flipped on each tap; the login handler
        // reads isSelected, not a checked state.
        binding.agreeCheck.setOnClickListener(view -> binding.agreeCheck.setSelected(!binding.agreeCheck.isSelected()));

        binding.getCodeTv.setOnClickListener(view -> {
            if (TextUtils.isEmpty(binding.phoneEdit.getText())) {
                ToastUtils.show("请输入手机号");
                return;
            }
            // Only the length is checked: exactly 11 characters are required, so a 10-character
            // entry gets this toast and no request is sent.
            if (binding.phoneEdit.getText().toString().length() != 11) {
                ToastUtils.show("请输入正确手机号");
                return;
            }
            // The observer gets the activity; on failure the server's error text is shown as it
            // arrives.
            HttpEngine.getCode(binding.phoneEdit.getText().toString(), new MyObserver<List<Object>>(requireActivity()) {
                @Override
                public void onFail(String errorMsg) {
                    ToastUtils.show(errorMsg);
                }

                @Override
                public void onSuccess(List<Object> objects) {
                    ToastUtils.show("发送成功");
                }
            });
        });

        binding.loginTv.setOnClickListener(view -> {
            // Checks run in the order phone, code, consent, and the first failure shows its toast
            // and stops; the 11-character rule of the code button is not applied here.
            if (TextUtils.isEmpty(binding.phoneEdit.getText().toString())) {
                ToastUtils.show("请输入手机号");
                return;
            }
            if (TextUtils.isEmpty(binding.codeEdit.getText().toString())) {
                ToastUtils.show("请输入验证码");
                return;
            }
            if (!binding.agreeCheck.isSelected()) {
                ToastUtils.show("请同意相关用户协议");
                return;
            }

            HttpEngine.phoneLogin(binding.phoneEdit.getText().toString(), binding.codeEdit.getText().toString(), new MyObserver<PhoneLoginResponse>(requireActivity()) {
                @Override
                public void onSuccess(PhoneLoginResponse phoneLoginResponse) {
                    ToastUtils.show("登陆成功");
                    // Stores the session before posting the response on the default EventBus, then
                    // closes the hosting activity.
                    saveLoginUser(phoneLoginResponse);
                    EventBus.getDefault().post(phoneLoginResponse);
                    requireActivity().finish();
                }

                @Override
                public void onFail(String errorMsg) {
                    ToastUtils.show(errorMsg);
                }
            });
        });
    }

    /**
     * Writes four values through SPUtils with the activity as context: the logged-in flag, the
     * access token, and the id and vip flag taken from the response's nested client object.
     */
    final void saveLoginUser(PhoneLoginResponse loginResponse) {
        SPUtils.setHasLogin(requireActivity(), true);
        SPUtils.setAccessToken(requireActivity(), loginResponse.getAccess_token());
        SPUtils.setUid(requireActivity(), loginResponse.getClient().getId());
        SPUtils.setVip(requireActivity(), loginResponse.getClient().getIs_vip());

    }
}
