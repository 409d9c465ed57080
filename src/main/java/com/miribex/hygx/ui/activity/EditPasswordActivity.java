/*
 * Resets a password using a phone number and an SMS code. Both password fields get an input filter
 * that drops typed spaces and newlines. The code button checks the phone number and asks the
 * server to send a code. On success it disables itself during a countdown driven by a Timer, with
 * UI updates posted through a Handler. Submitting trims and checks every field, then calls
 * resetPassword and closes the screen only when the server's message reports success.
 */
package com.miribex.hygx.ui.activity;

import app.remote.ServerApi;

import app.permissionui.AppUtil;
import app.permissionui.MaxLengthWatcher;

import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.hygx.R;
import com.miribex.hygx.bean.StatusResponse;
import com.miribex.hygx.ui.base.BaseActivity;
import com.bridanix.library.base.net.api.ApiCallback;
import com.jayfeng.lesscode.core.NetworkLess;
import com.jayfeng.lesscode.core.ToastLess;

import java.util.Timer;
import java.util.TimerTask;

public class EditPasswordActivity extends BaseActivity {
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
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    /**
     * One instance serves both password fields, since filterSpaces keeps no state.
     */
    private InputFilter spaceFilter = (source, start, end, dest, dstart, dend) ->
            filterSpaces(source, start, end, dest, dstart, dend);


    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_edit;
    }

    @Override
    public void initToolbar() {
        setToolbarVisible(false);
    }

    @Override
    protected void initData() {
        etPassword.setFilters(new InputFilter[]{spaceFilter});
        etPasswordConfirm.setFilters(new InputFilter[]{spaceFilter});
        etPassword.addTextChangedListener(new MaxLengthWatcher(16, etPassword));
        etPasswordConfirm.addTextChangedListener(new MaxLengthWatcher(16, etPasswordConfirm));
    }

    // 过滤输入的空格和换行
    private static CharSequence filterSpaces(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning an empty string discards the inserted text; returning null keeps it. Only a
        // source that is exactly one space or one newline is dropped: typing " " is rejected,
        // while pasting "a b" passes through whole.
        if (source.equals(" ") || source.toString().contentEquals("\n")) {
            return "";
        }
        return null;
    }

    @OnClick({R.id.iv_back, R.id.tv_auth, R.id.tv_submit})
    public void onViewClicked(View view) {
        // One debounce covers all three buttons.
        if (AppUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_auth:
                // ✅ 发送验证码
                sendVerifyCode();
                break;
            case R.id.tv_submit:
                AppUtil.hideKeyboard(EditPasswordActivity.this, view);
                // ✅ 提交修改
                submitNewPassword();
                break;
        }
    }
    /**
     * 获取验证码
     */
    private void sendVerifyCode() {
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastLess.toast("请先填写手机号");
            return;
        }

        // An empty number gets its own message first; AppUtil.isPhoneNumber then decides the
        // format.
        if (!AppUtil.isPhoneNumber(phone)) {
            ToastLess.toast("请输入正确格式的手机号码");
            return;
        }

        if (!NetworkLess.isConnected()) {
            ToastLess.toast("网络异常，请检查网络！");
            return;
        }
        showLoading(true);
        // Success is judged from the response state containing "success". Otherwise the server's
        // message is shown if there is one, and an empty message gives no feedback at all.
        ServerApi.sendSmsCode(EditPasswordActivity.this, phone, 2, new ApiCallback<StatusResponse>() {
            @Override
            public void onSuccess(StatusResponse response, String tag, String desc) {
                showLoading(false);
                if (response.getState() != null && response.getState().contains("success")) {
                    ToastLess.toast("验证码已发送!");
                    startCountdown();
                } else if(!TextUtils.isEmpty(response.getMessage())){
                    ToastLess.toast(response.getMessage());
                }
            }

            @Override
            public void onFail(int errno, String errmsg) {
                ToastLess.toast("请检查您的网络！");
                showLoading(false);
            }
        });
    }

    // 验证码倒计时
    private void startCountdown() {
        // The button is disabled before the first tick and re-enabled only in resetText.
        tvAuth.setClickable(false);
        // Bound to the calling thread's looper so posted updates run there, because TimerTask.run
        // executes on the Timer's own background thread.
        Handler handler = new Handler();
        Timer timer = new Timer();
        // A one-element array lets the anonymous task change the count, since captured locals must
        // be effectively final.
        int[] count = {60};
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // With delay 0 and period 1000 ms, the first tick runs at once and shows 59秒. The
                // 60th tick brings the count to 0, posts the last update and the reset, and
                // cancels, so the label counts down for about 59 seconds.
                count[0]--;
                // If the bound views have been cleared, tvAuth is null, so the timer stops itself
                // instead of posting further updates.
                if (tvAuth == null) {
                    cancel();
                    return;
                }

                handler.post(() -> updateText(count));

                // Both posts queue in order on the Handler, so resetText runs after the last
                // updateText and its text wins.
                if (count[0] <= 0) {
                    handler.post(() -> resetText());
                    cancel();
                }
            }

            private void updateText(int[] count) {
                if(tvAuth == null){
                    return;
                }
                tvAuth.setText(count[0] + "秒");
            }
            private void resetText() {
                if(tvAuth == null){
                    return;
                }
                tvAuth.setText("发送验证码");
                tvAuth.setClickable(true);
            }
        }, 0, 1000);
    }
    // 提交新密码
    private void submitNewPassword() {
        String phone = etPhone.getText().toString().trim();
        String auth = etAuth.getText().toString().trim();
        // Passwords are trimmed before the checks, so surrounding whitespace from a paste neither
        // counts toward the 6-character minimum nor enters the request.
        String password = etPassword.getText().toString().trim();
        String confirm = etPasswordConfirm.getText().toString().trim();

        // Checks run in this order and stop at the first failure: phone, code, password present,
        // password at least 6 characters, confirmation present, both equal, network.
        if (TextUtils.isEmpty(phone)) {
            ToastLess.toast("手机号码不能为空");
            return;
        }
        if (TextUtils.isEmpty(auth)) {
            ToastLess.toast("验证码不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastLess.toast("密码不能为空");
            return;
        }
        if (password.length() < 6) {
            ToastLess.toast("密码至少要6位数");
            return;
        }
        if (TextUtils.isEmpty(confirm)) {
            ToastLess.toast("第二次输入密码不能为空");
            return;
        }
        if (!TextUtils.equals(password, confirm)) {
            ToastLess.toast("两次输入密码不一致");
            return;
        }
        // 检查网络状态
        if (!NetworkLess.isConnected()) {
            ToastLess.toast("网络异常，请检查网络！");
            return;
        }

        // 显示加载状态
        showLoadingWithText("正在加载中...");
        // 调用重置密码接口
        ServerApi.resetPassword(EditPasswordActivity.this, phone, password, auth, new ApiCallback<StatusResponse>() {
            @Override
            public void onSuccess(StatusResponse response, String tag, String desc) {
                showLoading(false);
                // Success is recognised only by the message containing "操作成功". Any other non-empty
                // message is shown and the screen stays open.
                if(response.getMessage() != null && response.getMessage().contains("操作成功")){
                    ToastLess.toast("密码修改成功");
                    finish();
                }else if(!TextUtils.isEmpty(response.getMessage())){
                    ToastLess.toast(response.getMessage());
                }
            }

            @Override
            public void onFail(int errno, String errmsg) {
                showLoading(false);
                ToastLess.toast(errmsg);
            }
        });
    }

}
