/*
 * Builds the user's "mine" screen, which shows login state, profile and VIP expiry, two preference
 * switches, the agreement pages and a copyable customer-service contact. init registers with
 * EventBus, starts the agreement and customer-service requests and wires the click handlers once.
 * Each onResume then refreshes the login-dependent views, the channel-dependent row and the switch
 * images from SPUtils. Login runs outside this class: the bottom dialog hands off to QqUtils or
 * LoginActivity, and a LoginResponse posted on EventBus reaches receiveLoginInfo, which reloads
 * the profile. The EventBus registration in init is paired with the unregister in onDestroy.
 */
package com.rallalio.videomaterail.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.liys.dialoglib.LDialog;
import com.rallalio.mylibrary.base.BaseFragment;
import com.rallalio.mylibrary.bean.AgreeMentResponse;
import com.rallalio.mylibrary.bean.CustomerServiceResponse;
import com.rallalio.mylibrary.bean.LoginResponse;
import com.rallalio.mylibrary.bean.UserInfoResponse;
import com.rallalio.mylibrary.channel.WalleChannelReader;
import com.rallalio.mylibrary.net.observer.BaseObserver;
import com.rallalio.mylibrary.net.util.AppUtil;
import com.rallalio.mylibrary.net.util.NetWorkUtil;
import com.rallalio.mylibrary.util.SPUtils;
import com.rallalio.mylibrary.util.ToastUtils;
import com.rallalio.videomaterail.H5Activity;
import com.rallalio.videomaterail.LoginActivity;
import com.rallalio.videomaterail.R;
import com.rallalio.videomaterail.VipCenterActivity;
import com.rallalio.videomaterail.databinding.FragmentNotificationsBinding;
import com.rallalio.videomaterail.dialog.TipsDialog;
import com.rallalio.videomaterail.net.HttpEngine;
import com.rallalio.videomaterail.util.QqUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationsFragment extends BaseFragment<FragmentNotificationsBinding> {

    /**
     * In-memory mirrors of the two saved switch states. True means the switch shows slide_close
     * and false means it shows slide_open.
     */
    private boolean adIsShow = true;
    private boolean tuijianIsShow = true;
    /**
     * Page addresses, set only by getAgreementInfo's success callback and passed unchanged to
     * H5Activity.
     */
    private String privacyPolicy;
    private String userAgreement;

    /**
     * Runs once for setup. The EventBus registration here must stay paired with the unregister in
     * onDestroy, because the bus keeps a registered subscriber until it is removed.
     */
    @Override
    protected void init() {
        binding.tvVersion.setText("V23.11.22");
        EventBus.getDefault().register(this);

        getAgreementInfo();

        initListener();
    }

    /**
     * Re-reads login state on every resume, so changes made in LoginActivity or VipCenterActivity
     * show when the user returns. The saved user name appears at once, and getUserInfo's callback
     * later replaces it with the server's name.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (SPUtils.isLogin(requireActivity())) {
            binding.tvLoginState.setText(SPUtils.getUserName(requireActivity()));
            // While logged in, the avatar is made unclickable so tapping it no longer opens the
            // login dialog. loginOut makes it clickable again.
            binding.imgUserIcon.setClickable(false);
            binding.tvLoginOut.setVisibility(View.VISIBLE);
            getUserInfo();
        } else {
            binding.tvLoginState.setText("未登录");
            binding.tvLoginState.setClickable(true);
            binding.tvLoginOut.setVisibility(View.INVISIBLE);
        }

        checkMoveADIsShow();
        checkShow();
    }

    private void checkShow() {
        // The switches' click handlers flip these flags, so they start from the saved states.
        adIsShow = SPUtils.isAdShow(requireActivity());
        tuijianIsShow = SPUtils.isTuiJianShow(requireActivity());
        if (adIsShow) {
            binding.imgSlide.setImageResource(R.mipmap.slide_close);
        } else {
            binding.imgSlide.setImageResource(R.mipmap.slide_open);
        }

        if (tuijianIsShow) {
            binding.imgSlide1.setImageResource(R.mipmap.slide_close);
        } else {
            binding.imgSlide1.setImageResource(R.mipmap.slide_open);
        }
    }

    /**
     * Shows the recommendation row only when the channel name from WalleChannelReader matches one
     * fixed name, ignoring case. Any other channel uses GONE, so the row takes no space in the
     * layout.
     */
    private void checkMoveADIsShow() {
        if (WalleChannelReader.getChannel(requireActivity()).equalsIgnoreCase("oppo")) {
            binding.tuijianLayout.setVisibility(View.VISIBLE);
        } else {
            binding.tuijianLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Every handler reads login and VIP state from SPUtils at click time instead of caching it, so
     * a login or logout elsewhere takes effect on the next tap.
     */
    private void initListener() {
        binding.privacyLayout.setOnClickListener(v -> {
            // Both page handlers check connectivity and their address first and show a toast instead
            // of opening the page when offline or before the address arrives.
            if (!NetWorkUtil.currentNetConn(requireActivity()) || privacyPolicy == null) {
                ToastUtils.show("请确认网络连接");
                return;
            }
            H5Activity.startH5Activity(requireActivity(), "隐私政策", privacyPolicy);
        });

        binding.userAgreementLayout.setOnClickListener(v -> {
            if (!NetWorkUtil.currentNetConn(requireActivity()) || userAgreement == null) {
                ToastUtils.show("请确认网络连接");
                return;
            }
            H5Activity.startH5Activity(requireActivity(), "用户协议", userAgreement);
        });

        binding.customerLayout.setOnClickListener(v -> {
            Vibrator vibrator = (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
            // The label holds the contact behind a three-character "QQ:" prefix, which both
            // success callbacks write. The first three characters are cut before copying, so
            // "QQ:12345" copies "12345". The 200 ms vibration just before this gives tap feedback.
            String customerService = binding.tvCustomerService.getText().toString();
            if (!TextUtils.isEmpty(customerService)) {
                AppUtil.copyTxt(requireActivity(), customerService.substring(3, customerService.length()));
                Toast.makeText(requireActivity(), "复制成功", Toast.LENGTH_LONG).show();
            }
        });

        binding.zhuXiaoLayout.setOnClickListener(v -> showReleaseDialog());

        binding.imgUserIcon.setOnClickListener(v -> login());

        binding.vipLayout.setOnClickListener(v -> {
            if (!SPUtils.isLogin(requireActivity())) {
                login();
            } else {
                startActivity(new Intent(requireActivity(), VipCenterActivity.class));
            }
        });

        binding.tvLoginOut.setOnClickListener(v -> showLoginOutDialog());

        binding.vipLayout.setOnClickListener(v -> {
            if (!SPUtils.isLogin(requireActivity())) {
                login();
            } else {
                startActivity(new Intent(requireActivity(), VipCenterActivity.class));
            }
        });

        // Three-way gate: a guest gets the login dialog, a logged-in non-VIP user is sent to
        // VipCenterActivity, and only a VIP can toggle. The VIP flag read here is the value
        // getUserInfo saved from is_vip.
        binding.imgSlide.setOnClickListener(v -> {
            if (!SPUtils.isLogin(requireActivity())) {
                login();
            } else {
                if (SPUtils.isVip(requireActivity())) {
                    // Flips the in-memory flag, which starts from the saved state, then persists it. slide_open is
                    // shown for false and slide_close for true, the same mapping checkShow uses.
                    if (adIsShow) {
                        binding.imgSlide.setImageResource(R.mipmap.slide_open);
                        adIsShow = false;
                    } else {
                        binding.imgSlide.setImageResource(R.mipmap.slide_close);
                        adIsShow = true;
                    }
                    SPUtils.setAdShow(requireActivity(), adIsShow);
                } else {
                    startActivity(new Intent(requireActivity(), VipCenterActivity.class));
                }
            }
        });

        // Requires only login. The flipped flag is saved with SPUtils.setTuiJianShow, so checkShow
        // restores it on the next resume.
        binding.imgSlide1.setOnClickListener(v -> {
            if (!SPUtils.isLogin(requireActivity())) {
                login();
            } else {
                if (tuijianIsShow) {
                    binding.imgSlide1.setImageResource(R.mipmap.slide_open);
                    tuijianIsShow = false;
                } else {
                    binding.imgSlide1.setImageResource(R.mipmap.slide_close);
                    tuijianIsShow = true;
                }
                SPUtils.setTuiJianShow(requireActivity(), tuijianIsShow);
            }
        });

        binding.adRemoveLayout.setOnClickListener(v -> {
            if (SPUtils.isLogin(requireActivity())) {
                startActivity(new Intent(requireActivity(), VipCenterActivity.class));
            } else {
                login();
            }
        });
    }

    /**
     * Holds the most recent login dialog so its click callback can dismiss it. Each call to
     * login() replaces it with a new instance.
     */
    LDialog dialog;

    /**
     * Builds a bottom-anchored dialog from login_dialog. It listens only on the three button ids
     * passed after the listener. The QQ and phone buttons start their login flow and then dismiss
     * the dialog.
     */
    private void login() {
        dialog = LDialog.newInstance(requireActivity(), R.layout.login_dialog)
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener(new LDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(View view, LDialog lDialog) {
                        int id = view.getId();
                        if (id == R.id.wxLogin) {
                            dialog.dismiss();
                        } else if (id == R.id.qqLogin) {
                            QqUtils.getInstance().login(requireActivity());
                            dialog.dismiss();
                        } else if (id == R.id.phoneLogin) {
                            startActivity(new Intent(requireActivity(), LoginActivity.class));
                            dialog.dismiss();
                        }
                    }
                }, R.id.wxLogin, R.id.phoneLogin, R.id.qqLogin);
        dialog.show();
    }

    private void getAgreementInfo() {
        // Both requests start together and finish in any order. Until this one succeeds, the two
        // URL fields stay null, and the page handlers show a toast instead.
        HttpEngine.getAgreementInfo(new BaseObserver<AgreeMentResponse>() {
            @Override
            public void onSuccess(AgreeMentResponse agreeMentResponse) {
                userAgreement = agreeMentResponse.getUser_agreement();
                privacyPolicy = agreeMentResponse.getPrivacy_policy();
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.show(msg);
            }
        });

        // Writes "QQ:" plus the info into the contact label. When the info is empty, the label
        // keeps its old text. getUserInfo later overwrites the same label with its
        // customer_service field.
        HttpEngine.getCustomerService(new BaseObserver<CustomerServiceResponse>() {
            @Override
            public void onSuccess(CustomerServiceResponse customerServiceResponse) {
                if (!TextUtils.isEmpty(customerServiceResponse.getInfo()))
                    binding.tvCustomerService.setText("QQ:" + customerServiceResponse.getInfo());
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * EventBus calls this on the main thread for each LoginResponse posted to the default bus
     * while the fragment is registered, so it can touch views directly. It repeats the logged-in
     * part of onResume but leaves the name to getUserInfo's callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveLoginInfo(LoginResponse loginResponse) {
        ToastUtils.show("登陆成功");
        binding.imgUserIcon.setClickable(false);
        binding.tvLoginOut.setVisibility(View.VISIBLE);
        getUserInfo();
    }

    /**
     * Fetches the profile and refreshes the name, saved VIP flag, expiry label, contact and
     * avatar. A failed request is ignored, so the views keep what they showed before.
     */
    private void getUserInfo() {
        HttpEngine.getUserInfo(new BaseObserver<UserInfoResponse>() {
            @Override
            public void onSuccess(UserInfoResponse userInfoResponse) {
                binding.tvLoginState.setText(userInfoResponse.getUsername());
                // Saves is_vip so that the imgSlide handler's isVip check follows the server
                // value.
                SPUtils.setVip(requireActivity(), userInfoResponse.getIs_vip());
                // Any nonzero is_vip counts as VIP. The text form of the due time only decides
                // whether the label is shown; the date displayed comes from vip_due_time through
                // AppUtil.formatTime. For a VIP with empty text, the label's visibility stays as
                // it was.
                if (userInfoResponse.getIs_vip() != 0) {
                    if (userInfoResponse.getVip_due_time_text() != null && !TextUtils.isEmpty(userInfoResponse.getVip_due_time_text())) {
                        binding.mTvExpiredTime.setVisibility(View.VISIBLE);
                        binding.mTvExpiredTime.setText(AppUtil.formatTime(userInfoResponse.getVip_due_time()) + "到期");
                    }
                } else {
                    binding.mTvExpiredTime.setVisibility(View.INVISIBLE);
                }
                binding.tvCustomerService.setText("QQ:" + userInfoResponse.getCustomer_service());
                // The avatar is loaded only when its address is non-empty; otherwise the current
                // image stays.
                if (!TextUtils.isEmpty(userInfoResponse.getAvatar())) {
                    Glide.with(requireActivity()).load(userInfoResponse.getAvatar()).into(binding.imgUserIcon);
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * Confirming runs loginOut. Cancelling closes the dialog with no other effect.
     */
    private void showLoginOutDialog() {
        TipsDialog tipsDialog = new TipsDialog(new TipsDialog.MyDialogInterface() {
            @Override
            public void sureIsClick() {
                loginOut();
            }

            @Override
            public void cancelIsClick() {

            }
        });
        tipsDialog.setTipsContent("确认退出登陆?");
        tipsDialog.setSureText("确认");
        tipsDialog.setCancelButton("取消");
        tipsDialog.show(getParentFragmentManager(), "loginOut");
    }

    /**
     * Uses the same TipsDialog setup and the same "loginOut" tag as the logout dialog. Confirming
     * runs loginOut and then shows a toast.
     */
    private void showReleaseDialog() {
        TipsDialog tipsDialog = new TipsDialog(new TipsDialog.MyDialogInterface() {
            @Override
            public void sureIsClick() {
                loginOut();
                ToastUtils.show("注销成功");
            }

            @Override
            public void cancelIsClick() {

            }
        });
        tipsDialog.setTipsContent("确认注销账号?");
        tipsDialog.setSureText("确认");
        tipsDialog.setCancelButton("取消");
        tipsDialog.show(getParentFragmentManager(), "loginOut");
    }

    /**
     * Clears the saved user with SPUtils.clearUser and resets the login-dependent views to the
     * guest state. It makes the avatar clickable again so it opens the login dialog, and puts the
     * launcher icon back in place of the loaded avatar.
     */
    private void loginOut() {
        SPUtils.clearUser(requireActivity());
        binding.tvLoginState.setText("未登录");
        binding.imgUserIcon.setClickable(true);
        binding.tvLoginOut.setVisibility(View.INVISIBLE);
        binding.mTvExpiredTime.setVisibility(View.INVISIBLE);
        Glide.with(requireActivity()).load(R.mipmap.ic_launcher).into(binding.imgUserIcon);
    }

    /**
     * Unregisters so that no further LoginResponse events reach this fragment after its views are
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
