/*
 * Runs a real-name check for a logged-in user. It first asks the server which verification type
 * applies, then on submit checks the name and ID fields and, unless a prior check already passed,
 * shows a verification dialog first. Type 1 sends the name and ID straight to the server. Type 2
 * asks for camera permission, runs a face capture with the server-supplied apiId and apiSecret,
 * and uploads the Base64 image with the name and ID. Either successful path marks the cached user
 * as validated, notifies the bridge plugin and closes the screen after a confirmation dialog.
 */
package com.miribex.hygx.ui.activity;

import app.remote.ServerApi;

import app.liveness.FaceCheckCallback;
import app.liveness.FaceCheckManager;

import flutter.bridge.MethodChannelPlugin;

import ui.dialog.CommonDialog;
import ui.dialog.DialogBuilder;
import ui.dialog.PayDialog;

import app.permissionui.AppUtil;
import app.permissionui.Base64Encoder;
import app.permissionui.PermissionHelper;
import app.permissionui.UserSession;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.hygx.R;
import com.miribex.hygx.bean.StatusResponse;
import com.miribex.hygx.bean.UserModel;
import com.miribex.hygx.bean.ValiTypeModel;
import com.miribex.hygx.ui.base.BaseActivity;
import com.bridanix.library.network.core.NetworkCallback;
import com.bridanix.library.permission.window.PermissionManager;
import com.jayfeng.lesscode.core.NetworkLess;
import com.jayfeng.lesscode.core.ToastLess;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * 实名认证
 */
public class AuthActivity extends BaseActivity {

    @BindView(R.id.et_auth_name)
    EditText etAuthName;
    @BindView(R.id.et_auth_id)
    EditText etAuthId;
    @BindView(R.id.btn_submit)
    TextView btnSubmit;

    /**
     * Static, so the value set by start carries into the new instance and stays until a later
     * start call or a passed dialog check changes it.
     */
    public static boolean verifyPassed = false;
    /**
     * Stays 1 until getValidateType answers, so a tap before the response takes the direct-submit
     * path.
     */
    private int interfaceType = 1;
    /**
     * Stops a second face check from starting while one is still pending; either face-check
     * callback clears it.
     */
    boolean submitting = false;
    /**
     * apiId and apiSecret are set only when the server reports type 2; requestCameraPermission
     * does nothing while either is empty.
     */
    private String apiId;
    private String apiSecret;

    /**
     * The flag is stored before the login check, so it is kept even when the user is sent to login
     * instead of this screen.
     */
    public static void start(Context context, boolean verify_passed) {
        verifyPassed = verify_passed;
        if(!UserSession.isLoggedIn(context)){
            LoginActivity.start(context);
        }else{
            Intent intent = new Intent(context,AuthActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth;
    }

    @Override
    public void initToolbar() {
        setTitleText("实名认证");
    }

    @Override
    protected void initData() {
        // The screen cannot be used without a verification type, so a null response or a failure
        // closes it.
        showLoading(true);
        ServerApi.getValidateType(this, new NetworkCallback<ValiTypeModel>() {
            @Override
            public void onSuccess(ValiTypeModel response) {
                showLoading(false);
                if(response == null){
                    ToastLess.toast("网络异常，请重新打开！");
                    finish();
                    return;
                }
                // Any value other than 2 falls back to type 1 and leaves apiId and apiSecret
                // untouched.
                if(response.getInterfaceType()== 2){
                    interfaceType = 2;
                    btnSubmit.setText("下一步");
                    apiId = response.getApiId();
                    apiSecret = response.getApiSecret();
                }else{
                    interfaceType = 1;
                    btnSubmit.setText("提交");

                }
            }

            @Override
            public void onFail(int errno, String errmsg) {
                showLoading(false);
                ToastLess.toast(errmsg);
                finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @OnClick({R.id.btn_submit})
    public void onViewClicked() {
        // Checks run in order: tap debounce, network, non-empty trimmed name, non-empty trimmed
        // ID. The first failure shows a toast and stops. Only emptiness is checked here, not the
        // ID's length.
        if(AppUtil.isFastClick()){
            return;
        }
        if(!NetworkLess.isConnected()){
            ToastLess.toast("请检查当前网络后重试！");
            return;
        }
        String name = etAuthName.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            ToastLess.toast("请输入真实姓名");
            return;
        }
        String id = etAuthId.getText().toString().trim();
        if(TextUtils.isEmpty(id)){
            ToastLess.toast("请输入18位身份证号码");
            return;
        }

        onMessageReceived("AuthActivity_submit");

        // Without a passed check, the dialog's success listener sets verifyPassed and continues to
        // the same type-based branch as below. Later taps skip the dialog, and both routes end in
        // submitRealName or requestCameraPermission.
        if(!verifyPassed){
            showFaceVerify("");
        }else{
            if(interfaceType == 1){
                submitRealName(name, id);
            }else{
                requestCameraPermission();
            }
        }
    }

    /**
     * Uses the uid of the cached user. Any non-null response counts as success; a null response or
     * onFail shows the same failure toast and leaves the screen open for a retry.
     */
    private void submitRealName(String name, String id) {
        showLoadingWithText("认证中……");
        String uid = UserSession.getUser(this).uid;
        ServerApi.verifyRealName(uid,name,id, new NetworkCallback<StatusResponse>() {
            @Override
            public void onSuccess(StatusResponse response) {
                showLoading(false);
                if (response == null) {
                    ToastLess.toast("认证失败，请确认信息后重试!");
                    return;
                }
                onAuthSuccess();
            }

            @Override
            public void onFail(int errno, String errmsg) {
                showLoading(false);
                ToastLess.toast("认证失败，请确认信息后重试!");
            }
        });
    }

    /**
     * The cached user is rewritten with IsValidateUser set to 1 before the dialog shows, so the
     * flag is stored even if the dialog is never confirmed. The dialog cannot be cancelled, so
     * leaving goes through its button.
     */
    private void onAuthSuccess() {
        UserModel user = UserSession.getUser(AuthActivity.this);
        user.IsValidateUser = 1;
        UserSession.setUser(AuthActivity.this, user);
        MethodChannelPlugin.notifyRealNameSuccess();
        AuthActivity activity = this;
        new DialogBuilder(this)
                .setCancelable(false)
                .setTitle("认证成功")
                .setMessage("您已成功通过实名认证")
                .setRightButton("确定", (dialog1)->{
                    activity.onSuccessConfirmed(dialog1);
                }).show();
    }
    private void onSuccessConfirmed(DialogBuilder dialog1) {
        dialog1.dismiss();
        AuthActivity.this.finish();
    }

    private void showFaceVerify(String imagePath) {
        // The success listener reads the fields again rather than reusing the values checked in
        // onViewClicked, so edits made while the dialog is open are what gets submitted.
        new PayDialog(this, 12, imagePath, new PayDialog.PaySuccessListener() {
            @Override
            public void onPaySuccess() {
                verifyPassed = true;
                if(interfaceType == 1){
                    String name = etAuthName.getText().toString().trim();
                    String id = etAuthId.getText().toString().trim();
                    submitRealName(name, id);
                }else{
                    requestCameraPermission();
                }
            }
        }).show();
    }

    private void requestCameraPermission() {
            if(TextUtils.isEmpty(apiId) || TextUtils.isEmpty(apiSecret)){
                return;
            }
            // The settings dialog appears only when camera permission is missing and the stored
            // flag is false, which is written after a denial in onCameraPermissionResult. When
            // absent, the flag defaults to true and the normal request is made. Example: first
            // visit with no permission and no flag leads to a request; the user denies, so the
            // flag becomes false; the next tap shows the settings dialog.
            if (!AndPermission.hasPermissions(this, Manifest.permission.CAMERA) &&
                    !getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).getBoolean("flutter.相机", true)) {
                CommonDialog commonDialog = new CommonDialog(this);
                AuthActivity activity = this;
                commonDialog.setRightButton("去设置", (v)->{
                    activity.openCameraSettings(commonDialog,v);
                });
                commonDialog.setLeftButton("取消",(v)->{
                    dismissDialog(commonDialog,v);
                });
                commonDialog.setContent(Html.fromHtml("检测到您未开启<font color='#37A0FF'> 相机权限</font>，请手动开启"));
                commonDialog.setTitleText("权限提示");
                commonDialog.show();
            } else {
                // The loading indicator shown here is hidden at the end of
                // onCameraPermissionResult, whatever the result.
                showLoading(true);
                List<String> list = new ArrayList<>();
                list.add("相机权限");
                AuthActivity activity = this;
                PermissionHelper.requestPermissions(this,"相机权限",list, (granted)->{
                    activity.onCameraPermissionResult(granted);
                }, Manifest.permission.CAMERA);
            }

    }
    private void onCameraPermissionResult(Boolean granted) {
        // showLoading(false) runs as soon as startFaceCheck returns, so no loading indicator
        // covers the face capture itself.
        if (granted) {
            // 权限已授予，启动人脸验证
            if (!submitting) {
                submitting = true;
                FaceCheckManager.getInstance().startFaceCheck(this, apiId, apiSecret, new FaceCheckCallback() {
                    @Override
                    public void onImage(byte[] originImage) {
                        // Clearing the flag first allows a new attempt even when no image came
                        // back; a null image ends the flow with nothing sent.
                        submitting = false;
                        if (originImage != null) {
                            String name = etAuthName.getText().toString().trim();
                            String id = etAuthId.getText().toString().trim();
                            submitVerifyResult(Base64Encoder.encode(originImage),name,id);

                        }
                    }

                    @Override
                    public void onError(String error) {
                        submitting = false;
                    }
                });
            }
        } else {
            // 用户拒绝权限
            getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit().putBoolean("flutter.相机",false).apply();
            ToastLess.toast("实名需要获取相机权限,请同意后重试!");
        }
        showLoading(false);
    }
    private static void dismissDialog(CommonDialog commonDialog, View v) {
        commonDialog.dismiss();
    }

    private void openCameraSettings(CommonDialog commonDialog, View v) {
        commonDialog.dismiss();
        // 跳转到应用设置页面
        PermissionManager.goSettingDetail(this);
    }

    /**
     * Result handling mirrors submitRealName: any non-null response leads to onAuthSuccess,
     * anything else to the same failure toast.
     */
    private void submitVerifyResult(String originImage, String name, String id) {
        showLoading(true);
        ServerApi.submitFaceVerify(name, id,originImage, new NetworkCallback<StatusResponse>() {
            @Override
            public void onSuccess(StatusResponse response) {
                showLoading(false);
                if (response == null) {
                    ToastLess.toast("认证失败，请确认信息后重试!");
                    return;
                }
                onAuthSuccess();
            }

            @Override
            public void onFail(int errno, String errmsg) {
                showLoading(false);
                ToastLess.toast("认证失败，请确认信息后重试!");
            }
        });

    }

}
