/*
 * Handles phone and password login for a screen started by LoginActivity with request code 9191.
 * The entered phone and password are validated and sent to ServerApi.registerByPhone. A reply
 * carrying an authorization is turned into a UserModel, stored in UserSession, and announced
 * through MethodChannelPlugin. After a short delay the activity finishes with RESULT_OK, which
 * LoginActivity passes on to its own caller. Registration reuses the same request code, so a
 * successful registration closes this screen the same way.
 */
package com.miribex.hygx.ui.activity;

import app.remote.ServerApi;

import flutter.bridge.MethodChannelPlugin;

import app.permissionui.UserSession;
import app.permissionui.AppUtil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.hygx.MyApp;
import com.miribex.hygx.R;
import com.miribex.hygx.bean.PhoneRect;
import com.miribex.hygx.bean.UserModel;
import com.miribex.hygx.bean.VipModel;
import com.miribex.hygx.ui.base.BaseActivity;
import com.bridanix.library.base.net.api.Api;
import com.bridanix.library.base.net.api.ApiCallback;
import com.bridanix.library.floatwindow.event.MessageEvent;
import com.bridanix.library.floatwindow.event.RxBus;
import com.jayfeng.lesscode.core.NetworkLess;
import com.jayfeng.lesscode.core.ToastLess;

public class LoginPhoneActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.cb_look)
    CheckBox cbLook;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_regist)
    TextView tvRegist;
    @BindView(R.id.tv_forget)
    TextView tvForget;
    /**
     * Set in initData and used as the Context for the login request and the session write, so
     * login depends on initData having run.
     */
    private LoginPhoneActivity activity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_phone;
    }


    public static void startForResult(Activity context) {
        Intent it = new Intent(context, LoginPhoneActivity.class);
        // Must match the 9191 that LoginActivity.onActivityResult checks, or a phone login would
        // not close the first screen.
        context.startActivityForResult(it, 9191);
    }


    @Override
    public void initToolbar() {
        setToolbarVisible(false);
    }

    @Override
    protected void initData() {
        activity = this;
        initView();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful RegistActivity (opened with 9191) ends this screen with RESULT_OK as well,
        // so the result goes on through LoginActivity.
        if (requestCode == 9191 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_regist, R.id.tv_forget, R.id.tv_login})
    public void onViewClicked(View view) {
        if (AppUtil.isFastClick()) return;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_regist:
                Intent it = new Intent(this, RegistActivity.class);
                startActivityForResult(it, 9191);
                break;
            case R.id.tv_forget:
                // Forgot-password opens EditPasswordActivity without expecting a result, so this
                // screen stays open.
                startActivity(new Intent(this, EditPasswordActivity.class));
                break;
            case R.id.tv_login:
                login();
                break;
        }
    }

    private void login() {
        if (!NetworkLess.isConnected()) {
            ToastLess.toast("请确认网络连接!");
            return;
        }
        // Both inputs are trimmed first, so input made only of spaces counts as empty and is
        // rejected with a toast.
        String phone = etPhone.getText().toString().trim();
        String code = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastLess.toast("请输入手机号码！");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastLess.toast("请输入密码！");
            return;
        }

        showLoading(true);

        ServerApi.registerByPhone(activity, phone, code, new ApiCallback<PhoneRect>() {
            @Override
            public void onSuccess(PhoneRect phoneRect, String reason, String code) {

                // A non-null authorization is the success test; otherwise a wrong-credentials
                // toast is shown and the screen stays open.
                if(phoneRect.getAuthorization()!=null){
                    if(TextUtils.isEmpty(phoneRect.getNickName()))
                        phoneRect.setNickName(phone);

                    if (TextUtils.isEmpty(phoneRect.getShareCode()))
                        phoneRect.setShareCode(String.valueOf(phoneRect.getUserCode()));

                    UserModel userModel = new UserModel(phoneRect);
                    UserSession.setUser(activity, userModel);
                    MethodChannelPlugin.notifyUserUpdated(userModel);
                    // VIP info is requested in the background; its failure is ignored and does not
                    // hold back finishLogin.
                    ServerApi.getVipInfo(LoginPhoneActivity.this, new ApiCallback<VipModel>() {
                        @Override
                        public void onSuccess(VipModel vipModel, String reason, String code) {
                            MethodChannelPlugin.notifyVipUpdated(vipModel);
                        }

                        @Override
                        public void onFail(int code, String message) {
                        }
                    });

                    // finishLogin runs 800 ms later, once the session has already been written.
                    new Handler().postDelayed(() -> {
                        finishLogin(userModel);
                    }, 800);

                }else{
                    ToastLess.toast("登录失败: 用户名或密码错误");
                }
                // Loading is hidden right away on both branches; finishLogin hides it again after
                // the delay.
                showLoading(false);
            }

            private void finishLogin(UserModel userModel) {
                // Refreshes app-level setup and common request parameters for the new user, sets
                // RESULT_OK, announces the user again and posts event 5684 before closing.
                MyApp.getInstance().initBaseExternal();
                Api.postCommonParams();
                setResult(RESULT_OK);
                MethodChannelPlugin.notifyUserUpdated(userModel);
                showLoading(false);
                ToastLess.toast("登录成功！");
                RxBus.getInstance().post(new MessageEvent(5684));
                finish();
            }

            @Override
            public void onFail(int code, String message) {
                showLoading(false);
                // On failure the server's message is shown as the toast.
                ToastLess.toast(message);
            }
        });

    }

    private void initView() {

        // setFlags replaces all paint flags with the underline flag only, so anti-aliasing has to
        // be turned back on in the lines after it.
        tvRegist.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvForget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvRegist.getPaint().setAntiAlias(true);//抗锯齿
        tvForget.getPaint().setAntiAlias(true);//抗锯齿

        cbLook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The checkbox state decides whether the password field shows its text.
                AppUtil.setPasswordVisible(etPassword, isChecked);
            }
        });
    }
}
