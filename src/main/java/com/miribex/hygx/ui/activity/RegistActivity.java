/*
 * Registration screen where the user enters a phone number, an SMS code and a password twice.
 * requestSmsCode validates the phone number and asks the server for a code. After the server
 * confirms, startCountdown locks the send button for 60 seconds. doRegister checks every field and
 * calls registerWithCode. On success it fills in a missing nickname or share code, saves the user
 * to UserSession, notifies MethodChannelPlugin, requests VIP info and finishes with RESULT_OK.
 * Views and clicks are wired by RegistActivity_ViewBinding, and every click goes through
 * onViewClicked.
 */
package com.miribex.hygx.ui.activity;

import app.remote.ServerApi;

import flutter.bridge.MethodChannelPlugin;

import app.permissionui.UserSession;
import app.permissionui.AppUtil;
import app.permissionui.MaxLengthWatcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.hygx.R;
import com.miribex.hygx.bean.PhoneRect;
import com.miribex.hygx.bean.StatusResponse;
import com.miribex.hygx.bean.UserModel;
import com.miribex.hygx.bean.VipModel;
import com.miribex.hygx.ui.base.BaseActivity;
import com.bridanix.library.base.net.api.ApiCallback;
import com.jayfeng.lesscode.core.NetworkLess;
import com.jayfeng.lesscode.core.ToastLess;

import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_auth)
    EditText etAuth;
    @BindView(R.id.tv_auth)
    TextView tvAuth;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_password_confirm)
    EditText etPasswordConfirm;
    @BindView(R.id.tv_regist)
    TextView tvRegist;
    @BindView(R.id.tv_login)
    TextView tvLogin;

    /**
     * Applied to both password fields. Returning "" drops the inserted text, while null keeps it
     * unchanged.
     */
    private InputFilter spaceFilter = (source, start, end, dest, dstart, dend) -> {
        return filterSpaces(source, start, end, dest, dstart, dend);
    };

    private static CharSequence filterSpaces(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only an insertion that is exactly one space or one newline is rejected. A longer
        // insertion, such as pasted text containing spaces, is kept whole.
        if (" ".equals(source) || source.toString().contentEquals("\n")) {
            // 返回空字符串，表示不允许输入空格或回车
            return "";
        }
        return null;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist;
    }

    /**
     * A reference to this activity for use inside the anonymous ApiCallback classes. It is set in
     * initData and passed to every ServerApi call.
     */
    private RegistActivity activity;

    @Override
    protected void initData() {
        activity = this;

        initView();
    }

    /**
     * 注册
     */
    private void doRegister(){
        // With no network, the method returns before any validation or request.
        if (!NetworkLess.isConnected()){
            ToastLess.toast("请确认网络连接!");
            return;
        }

        // 隐藏键盘
        try{
            // getCurrentFocus() returns null when no view has focus, which throws here. The empty
            // catch lets registration continue without hiding the keyboard.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e){}

        String phone = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String password2 = etPasswordConfirm.getText().toString().trim();
        String authCode = etAuth.getText().toString().trim();

        if (TextUtils.isEmpty(phone)){
            ToastLess.toast("请填写手机号！");
            return;
        }

        if (TextUtils.isEmpty(authCode)){
            ToastLess.toast("请填写验证码！");
            return;
        }

        // Checked after trimming. For example, 12345 is rejected and 123456 is accepted.
        if (password.length() < 6 || password.length() > 16){
            ToastLess.toast("请设置6-16位密码！");
            return;
        }

        if (!TextUtils.equals(password,password2)){
            ToastLess.toast("两次输入的密码不一致！");
            return;
        }

        showLoading(true);
        ServerApi.registerWithCode(activity, phone, password, authCode, new ApiCallback<PhoneRect>() {
            @Override
            public void onSuccess(PhoneRect data, String called, String message) {
                showLoading(false);

                // Success is judged by errorMsg and state both being null, not by onSuccess being
                // called. A response with either field set is treated as a failure.
                if (data.getErrorMsg()==null && data.getState()==null){ // 注册成功
                    // 补全昵称与分享码后保存用户信息
                    if (TextUtils.isEmpty(data.getNickName())){
                        // A missing nickname falls back to the phone number, and a missing share
                        // code falls back to the user code as a string.
                        data.setNickName(phone);
                    }
                    if (TextUtils.isEmpty(data.getShareCode())){
                        data.setShareCode(String.valueOf(data.getUserCode()));
                    }
                    // The user is saved before MethodChannelPlugin is notified and before the VIP
                    // query starts.
                    UserModel userModel = new UserModel(data);
                    UserSession.setUser(activity,userModel);

                    // 通知用户信息已更新
                    MethodChannelPlugin.notifyUserUpdated(userModel);

                    // 查询个人vip信息
                    ServerApi.getVipInfo(activity, new ApiCallback<VipModel>() {
                        @Override
                        public void onSuccess(VipModel data, String called, String message) {
                            MethodChannelPlugin.notifyVipUpdated(data);
                        }

                        @Override
                        public void onFail(int code, String message) {

                        }
                    });

                    ToastLess.toast("注册成功！");

                    // RESULT_OK tells the caller that registration succeeded.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }else{ // 失败
                    // The server message takes priority over errorMsg. If both are empty, no toast
                    // is shown.
                    if (!TextUtils.isEmpty(data.getMessage())){
                        ToastLess.toast(data.getMessage());
                    }else{
                        if (!TextUtils.isEmpty(data.getErrorMsg())){
                            ToastLess.toast(data.getErrorMsg());
                        }
                    }
                }

                showLoading(false);
            }

            @Override
            public void onFail(int code, String message) {
                showLoading(false);

                ToastLess.toast(message);
            }
        });
    }


    /**
     * 发送短信
     */
    private void requestSmsCode(){
        if (!NetworkLess.isConnected()){
            ToastLess.toast("请确认网络连接!");
            return;
        }

        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            ToastLess.toast("请填写手机号码！");
            return;
        }

        // A number that fails the AppUtil check or is not exactly 11 characters long gets the same
        // toast.
        if (!AppUtil.isMobileNumber(phone)) {
            ToastLess.toast("请填写正确的手机号码！");
            return;
        }

        if (phone.length()!=11){
            ToastLess.toast("请填写正确的手机号码！");
            return;
        }

        showLoading(true);
        ServerApi.sendSmsCode(activity, phone, 0, new ApiCallback<StatusResponse>() {
            @Override
            public void onSuccess(StatusResponse data, String called, String message) {
                showLoading(false);

                // The request counts as sent only when state contains "success". Only then does
                // the countdown start.
                if (data.getState()!=null && data.getState().contains("success")){
                    ToastLess.toast("验证码已发送!");

                    // 开启倒计时
                    startCountdown();

                }else{
                    if (!TextUtils.isEmpty(data.getMessage())){
                        ToastLess.toast(data.getMessage());
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                ToastLess.toast(message);

                showLoading(false);
            }
        });
    }

    private void startCountdown() {
        // The send button stays unclickable until the countdown's final tick re-enables it.
        tvAuth.setClickable(false);
        // 创建一个处理器，用于在当前线程中更新UI
        Handler handler = new Handler();
        // 设置倒计时的总时长，这里设置为60秒
        final int[] countdown = {60};
        // 创建一个定时器，每隔1秒执行一次任务
        Timer timer = new Timer();
        // The first tick runs at once and shows 59. On the tick that reaches 0, the label resets,
        // the button becomes clickable again and the timer, with its thread, is cancelled.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // 倒计时减1
                countdown[0]--;

                // 控件已释放时停止计时
                if (null==tvAuth){
                    timer.cancel();
                    return;
                }

                // 更新UI，显示当前的倒计时
                handler.post(() -> {
                    String text = countdown[0] + "秒";
                    tvAuth.setText(text);
                });

                // 当倒计时为0时，表示倒计时结束
                if (countdown[0] <= 0) {
                    // 更新UI，显示倒计时结束的提示
                    handler.post(() -> {
                        // 更新倒计时文本
                        tvAuth.setText("发送验证码");
                        // 恢复倒计时按钮的状态
                        tvAuth.setClickable(true);
                    });
                    // 取消定时器
                    timer.cancel();
                }
            }
        }, 0, 1000); // 初始延迟为0，间隔时间为1秒
    }

    private void initView() {
        // 设置下划线
        tvLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // setFilters replaces any filters already on the field, leaving spaceFilter as the only
        // one.
        etPassword.setFilters(new InputFilter[]{spaceFilter});
        etPasswordConfirm.setFilters(new InputFilter[]{spaceFilter});
        etPassword.addTextChangedListener(new MaxLengthWatcher(16,etPassword));
        etPasswordConfirm.addTextChangedListener(new MaxLengthWatcher(16,etPasswordConfirm));
    }


    @OnClick({R.id.iv_back, R.id.tv_login,R.id.tv_regist,R.id.tv_auth})
    public void onViewClicked(View view) {
        if (AppUtil.isFastClick()) return;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The login link only closes this screen, returning to whatever launched it.
            case R.id.tv_login:
                finish();
                break;
            case R.id.tv_regist:
                doRegister();
                break;
            case R.id.tv_auth:
                requestSmsCode();
                break;
            default:break;
        }
    }

    @Override
    public void initToolbar() {
        // The base toolbar is hidden, and this layout supplies its own back button, iv_back.
        setToolbarVisible(false);
    }
}
