/*
 * Shows the login screen and runs two routes to a logged-in user: a WeChat authorization handled
 * here, and a phone and password login done by LoginPhoneActivity. Clicks pass through a
 * fast-click guard and then network and agreement-checkbox checks before either route starts. A
 * WeChat result is sent to ServerApi.loginByUnion, and the reply is merged with the authorization
 * data into a UserModel. That model is stored in UserSession and pushed to MethodChannelPlugin
 * before the screen finishes with RESULT_OK. A broadcast receiver and a delayed onResume check
 * share the homePressed and loginResult fields.
 */
package com.miribex.hygx.ui.activity;

import app.remote.ApiPaths;
import app.remote.ServerApi;

import flutter.bridge.MethodChannelPlugin;

import app.permissionui.UserSession;
import app.permissionui.AppUtil;

import app.share.ShareManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.hygx.MyApp;
import com.miribex.hygx.R;
import com.miribex.hygx.bean.LoginRect;
import com.miribex.hygx.bean.UserModel;
import com.miribex.hygx.bean.VipModel;
import com.miribex.hygx.ui.base.BaseActivity;
import com.bridanix.library.base.net.api.Api;
import com.bridanix.library.base.net.api.ApiCallback;
import com.bridanix.library.floatwindow.event.MessageEvent;
import com.bridanix.library.floatwindow.event.RxBus;
import com.jayfeng.lesscode.core.NetworkLess;
import com.jayfeng.lesscode.core.LogLess;
import com.jayfeng.lesscode.core.ToastLess;
import com.jy.login.auth.PlatformMapper;
import com.jy.login.auth.ShareListener;
import com.jy.login.auth.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_wechat)
    RelativeLayout rlWechat;
    @BindView(R.id.rl_phone)
    RelativeLayout rlPhone;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.iv_xy_select)
    ImageView iv_xy_select;

    /**
     * Set to true by homeKeyReceiver when the system reports the home or recent-apps key, and
     * cleared again only in checkLoginState.
     */
    private boolean homePressed = false;

    private String userAgreementUrl = ApiPaths.userAgreementUrl;
    private String privacyPolicyUrl = ApiPaths.privacyPolicyUrl;

    /**
     * Last outcome reported by the WeChat authorization callback ("onComplete", "onError" or
     * "onCancel"); null until a callback runs or after checkLoginState clears it.
     */
    private String loginResult;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    public static void start(Context context) {
        Intent it = new Intent(context, LoginActivity.class);
        context.startActivity(it);
    }

    public static void startForResult(Activity context) {
        Intent it = new Intent(context, LoginActivity.class);
        // Launches this screen expecting a result under request code 919.
        context.startActivityForResult(it, 919);
    }

    @Override
    public void initToolbar() {
        setToolbarVisible(false);
    }

    @Override
    protected void initData() {
        iv_xy_select.setSelected(false);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        initView();
        initListener();
    }

    private void initListener() {

    }

    private void initView() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 9191 is the request code LoginPhoneActivity.startForResult uses, so a successful phone
        // login is passed on as RESULT_OK to whoever opened this screen, and this screen closes
        // too.
        if (requestCode == 9191 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();

        }
        Log.i("mylog", "onActivityResult");
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareManager.getInstance(this);
        // Sets the WeChat app credentials in PlatformMapper on creation, before any click can
        // reach loginByThirdParty.
        PlatformMapper.setWeChat("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeKeyReceiver);
        // Releases the ShareManager instance that onCreate obtained for this activity.
        ShareManager.getInstance(this).release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("mylog", "onResume");
        // Each resume schedules checkLoginState 1.5 seconds later; repeated resumes post repeated
        // checks, because no earlier post is removed.
        new Handler().postDelayed(this::checkLoginState, 1500);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    
    @OnClick({R.id.iv_back, R.id.rl_wechat, R.id.rl_phone, R.id.iv_xy_select, R.id.tv_xy, R.id.tv_zc})
    public void onViewClicked(View view) {
        // Clicks that AppUtil.isFastClick reports as too quick are dropped before any branch runs.
        if (AppUtil.isFastClick()) return;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_wechat:
                if (!NetworkLess.isConnected()) {
                    ToastLess.toast("网络异常，请检查网络！");
                    return;
                }

                // This runs after the network check but before the WeChat-installed and agreement
                // checks, so it still happens when those checks stop the login.
                onMessageReceived("LoginActivity_wechatlogin");

                if (!AppUtil.isWeChatInstalled(this)) {
                    ToastLess.toast("请先安装微信客户端！");
                    return;
                }
                // Both login routes require the agreement checkbox (iv_xy_select) to be selected;
                // it starts unselected in initData.
                if (!iv_xy_select.isSelected()) {
                    ToastLess.toast("请同意用户协议和隐私政策后登录！");
                    return;
                }

                loginByThirdParty(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.rl_phone:

                if (!NetworkLess.isConnected()) {
                    ToastLess.toast("网络异常，请检查网络！");
                    return;
                }
                if (!iv_xy_select.isSelected()) {
                    ToastLess.toast("请同意用户协议和隐私政策后登录！");
                    return;
                }

                // Opens the phone login with request code 9191; its successful result comes back
                // through onActivityResult.
                LoginPhoneActivity.startForResult(this);

                break;
            case R.id.iv_xy_select:
                // The checkbox is an ImageView whose selected state is flipped on each tap; the
                // two login branches read that state.
                iv_xy_select.setSelected(!iv_xy_select.isSelected());
                break;
            case R.id.tv_xy:
                if (!NetworkLess.isConnected()) {
                    ToastLess.toast("网络异常，请检查网络！");
                    return;
                }
                PrivacyActivity.start(this, "用户协议", userAgreementUrl);
                break;
            case R.id.tv_zc:
                if (!NetworkLess.isConnected()) {
                    ToastLess.toast("网络异常，请检查网络！");
                    return;
                }
                PrivacyActivity.start(this, "隐私政策", privacyPolicyUrl);
                break;
        }
    }


    /** 第三方登录 */
    private void loginByThirdParty(SHARE_MEDIA share_media) {
        // The network is checked again here, even though the WeChat click branch has already
        // checked it.
        if (!NetworkLess.isConnected()) {
            ToastLess.toast("网络异常，请检查网络！");
            return;
        }



        // Starts the platform authorization; only onComplete goes on to the server, while onError
        // and onCancel just record the outcome, show a toast and hide the loading view.
        ShareManager.getInstance(LoginActivity.this).shareWithCallback(LoginActivity.this, share_media, new ShareListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                showLoading(true);
                // The display name is cleaned before it is sent, and a missing name is replaced by
                // an empty string (see filterInvalidChars).
                data.put("name", filterInvalidChars(data.get("name")));

                loginResult = "onComplete";

                showLoadingWithText("登录中...");
                ServerApi.loginByUnion(LoginActivity.this, data, new ApiCallback<LoginRect>() {
                    @Override
                    public void onSuccess(LoginRect loginRect, String message, String code) {
                        showLoading(false);
                        // State 0 is the only value treated as success. Empty icon and nickname
                        // values in the reply are filled from the authorization map's "iconurl"
                        // and "name", and the uid always comes from "unionid".
                        if (loginRect.getState() == 0) {
                            loginRect.setUid(data.get("unionid"));

                            if (TextUtils.isEmpty(loginRect.getIconfile()))
                                loginRect.setIconfile(data.get("iconurl"));

                            if (TextUtils.isEmpty(loginRect.getNickname()))
                                loginRect.setNickname(data.get("name"));

                            if (TextUtils.isEmpty(loginRect.getShareCode()))
                                loginRect.setShareCode(String.valueOf(loginRect.getUserCode()));

                            UserModel userModel = new UserModel(loginRect);
                            UserSession.setUser(LoginActivity.this, userModel);
                            MethodChannelPlugin.notifyUserUpdated(userModel);

                            // VIP info is fetched without waiting; a failure is ignored and does
                            // not delay or block finishing the login.
                            ServerApi.getVipInfo(LoginActivity.this, new ApiCallback<VipModel>() {
                                @Override
                                public void onSuccess(VipModel vipModel, String reason, String code) {
                                    MethodChannelPlugin.notifyVipUpdated(vipModel);
                                }

                                @Override
                                public void onFail(int code, String message) {}
                            });

                            // The result is set at once, so it is already in place when the
                            // delayed block finishes the activity.
                            setResult(RESULT_OK);

                            // After 500 ms, the app-level setup and common request parameters are
                            // refreshed for the new user, the user is announced again, and event
                            // 5684 is posted before the screen closes.
                            new Handler().postDelayed(() -> {

                                MyApp.getInstance().initBaseExternal();
                                Api.postCommonParams();

                                MethodChannelPlugin.notifyUserUpdated(userModel);
                                showLoading(false);
                                ToastLess.toast("登录成功！");
                                RxBus.getInstance().post(new MessageEvent(5684));
                                finish();
                            }, 500);

                        } else {
                            ToastLess.toast("登录失败！");
                            showLoading(false);
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        ToastLess.toast("登录失败！");
                        showLoading(false);
                    }
                });
                // Called right after the server request is sent, with a null listener, without
                // waiting for the server reply.
                ShareManager.getInstance(LoginActivity.this).share(LoginActivity.this, share_media, null);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable error) {
                loginResult = "onError";
                ToastLess.toast("登录失败！");
                showLoading(false);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                loginResult = "onCancel";
                ToastLess.toast("登录被取消！");
                showLoading(false);
            }
        });
    }

    /**
     * Keeps only whitelisted characters and returns "" for null. For example, "Tom😀 1" loses both
     * surrogate halves of the emoji, and the space is kept only because it appears in the
     * punctuation list.
     */
    public static String filterInvalidChars(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder filtered = new StringBuilder();
        int length = str.length();
        for (int i = 0; i < length; i++) {
            // 将str数组中不合法的字符剔除掉
            char c = str.charAt(i);
            // Kept directly: CJK ideographs from U+4E00 to U+9FA5, ASCII digits, and ASCII upper-
            // and lower-case letters.
            if ((c >= '\u4e00' && c <= '\u9fa5') || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                filtered.append(c);
            } else {
                // Any other character survives only if it appears somewhere in this literal; the
                // check is a plain contains, so repeated characters in the literal have no effect.
                if ("[`~!@#$^&*()+=|{}':;',\\[\\].<>/?~！@#￥……& amp;*（）——+|{}【】‘；：”“’。，、？|-]".contains(String.valueOf(c))) {
                    filtered.append(c);
                }
            }
        }
        return filtered.toString();
    }

    private void checkLoginState() {
        LogLess.d(loginResult + "," + homePressed);
        // Loading is hidden and both fields are reset only when loginResult equals "onStart"; any
        // other value just gets logged.
        if (TextUtils.equals("onStart", loginResult)) {
            showLoading(false);
            homePressed = false;
            loginResult = null;
        }
    }

    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {

        String reasonKey = "reason";
        String homeKey = "homekey";
        String recentAppsKey = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the close-system-dialogs broadcast it was registered for is handled; its
            // "reason" extra tells which key caused it.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);

                // Both the home key and the recent-apps key set homePressed; any other reason, or
                // a missing one, leaves it unchanged.
                if (TextUtils.equals(reason, homeKey)) {
                    // 按home键
                    homePressed = true;

                } else if (TextUtils.equals(reason, recentAppsKey)) {
                    // 多任务键
                    homePressed = true;
                }
            }
        }
    };
}
