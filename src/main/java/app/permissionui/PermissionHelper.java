/*
 * Runs a runtime-permission request in up to three steps and reports the outcome to the caller as
 * a Boolean. requestPermissions reports TRUE at once when every permission is already held.
 * Otherwise showRationaleDialog lists the reasons, and the clicked view decides what happens next:
 * a left-button click reports FALSE, while a right-button click or an empty rationale list (a null
 * view) goes on to requestPermissionsNow. That method asks the system through AndPermission, and
 * its denial path runs through showSettingsDialog, which may offer a settings shortcut before it
 * reports FALSE. The callback may be null on every path.
 */
package app.permissionui;

import ui.dialog.CommonDialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miribex.hygx.R;
import com.bridanix.library.permission.window.PermissionManager;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import rx.functions.Action1;

public class PermissionHelper {

    /**
     * 检查权限，不满足则申请权限
     */
    public static void requestPermissions(final Activity activity,
                                          String tag,
                                          List<String> rationale,
                                          final Action1<Boolean> callback,
                                          @NonNull String... permissions) {
        // The check comes first so that no dialog appears when all requested permissions are
        // already granted.
        boolean granted = AndPermission.hasPermissions(activity, permissions);
        if (granted) {
            if (callback != null) {
                callback.call(Boolean.TRUE);
            }
            return;
        }

        // The lambda reads the caller's choice from the clicked view. A null view, which is passed
        // when there is no rationale to show, falls into the else branch and requests the
        // permissions at once.
        showRationaleDialog(activity, rationale, view -> {
            // The left button refuses: the caller hears it as denied.
            if (view != null && view.getId() == R.id.dlg_left_btn) {
                if (callback != null) {
                    callback.call(Boolean.FALSE);
                }
            } else {
                // tag is carried along only so the settings dialog can name the permission.
                requestPermissionsNow(activity, permissions, callback, tag, view);
            }
        });
    }

    /**
     * The callback is a raw Action1 here, so the Boolean values pass unchecked. onGranted and
     * onDenied are the two outcomes AndPermission reports for the request.
     */
    private static void requestPermissionsNow(Activity activity, @NonNull String[] permissions, Action1 callback, String tag, View view) {
        AndPermission.with(activity)
                .runtime()
                .permission(permissions)
                .onGranted(data -> {
                    notifyGranted(callback, data);
                })
                .onDenied(data -> {
                    showSettingsDialog(activity, tag, callback, data);
                })
                .start();
    }

    /**
     * Reports TRUE to a non-null callback.
     */
    private static void notifyGranted(Action1 callback, List data) {
        if (callback != null) {
            callback.call(Boolean.TRUE);
        }
    }

    /**
     * data holds the denied permissions. The settings dialog appears only when at least one of
     * them is marked as always denied, because the system prompt can no longer ask for it.
     */
    private static void showSettingsDialog(Activity activity, String tag, Action1 callback, List data) {
        boolean isDenied = AndPermission.hasAlwaysDeniedPermission(activity, data);
        if (isDenied) {
            final CommonDialog dlg = new CommonDialog(activity);
            // The right button closes the dialog before calling PermissionManager.goSettingDetail.
            dlg.setRightButton("去设置", view -> {
                dlg.dismiss();
                PermissionManager.goSettingDetail(activity);
            });
            dlg.setLeftButton("取消", view -> dlg.dismiss());
            // The caller's tag is placed inside a colored font tag in HTML, so the name of the
            // permission to enable stands out.
            dlg.setContent(Html.fromHtml("检测到您未开启<font color='#37A0FF'> " + tag + "</font>，请手动开启"));
            dlg.setTitleText("权限提示");
            dlg.show();
        }

        // FALSE is reported right away, whether or not the dialog was shown. The dialog's buttons
        // report nothing back.
        if (callback != null) {
            callback.call(Boolean.FALSE);
        }
    }

    /**
     * 显示权限申请理由列表
     */
    public static void showRationaleDialog(Activity activity, List<String> rationale,
                                           final View.OnClickListener listener)
    {
        // With no reasons to list, the listener gets null, which requestPermissions treats as
        // approval to proceed.
        if (rationale == null || rationale.size() == 0) {
            listener.onClick(null);
            return;
        }

        // Back presses and outside touches can't close this dialog, so the user leaves it through
        // one of the two buttons, and each button calls the listener.
        final Dialog dialog = new Dialog(activity, R.style.MaterialDesignDialog);
        dialog.setContentView(R.layout.dlg_permission);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView dlgRightBtn = dialog.findViewById(R.id.dlg_right_btn);
        TextView dlgLeftBtn = dialog.findViewById(R.id.dlg_left_btn);
        LinearLayout layout = dialog.findViewById(R.id.layout_permission);
        // Each entry becomes one row with the entry as its title. The three known labels get a
        // fixed, longer explanation as the message; any other label is shown as its own message.
        for (String one : rationale) {
            String msg = one;
            if (TextUtils.equals(msg, "存储权限")) {
                msg = "该权限要获取软件内文件的读、写权限，以保证此软件内的功能可正常使用，若您不想使用该功能，您可以拒绝申请。";
            } else if (TextUtils.equals(msg, "相机权限")) {
                msg = "为获取照片消息发现好友，我们需要打开摄像头（用于OCR识别、实名认证）、获取文件读、写权限，若您不想使用该功能，您可以拒绝申请。拒绝该权限，会影响实名认证功能的使用。";
            } else if (TextUtils.equals(msg, "通讯录权限")) {
                msg = "为了帮您发现更多好友，我们需要向你申请通讯录读、写权限，如果您不想使用该功能，您可以拒绝申请。拒绝该权限，不影响其他功能的使用。";
            }
            // The row is inflated with a null parent, so the LayoutParams below supply full width
            // and wrapped height.
            View view = LayoutInflater.from(activity).inflate(R.layout.dlg_view_permission, null);
            TextView permission = view.findViewById(R.id.tvTitle);
            permission.setText(one);
            TextView permissionMsg = view.findViewById(R.id.tvMsg);
            permissionMsg.setText(msg);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.addView(view, params);
        }
        // The right button's view reaches the listener, and its id differs from the left button's,
        // so requestPermissions goes on to the system request.
        dlgRightBtn.setOnClickListener(view -> {
            dialog.dismiss();
            listener.onClick(view);
        });

        // The left button also dismisses the dialog first; the listener hears it as a refusal.
        dlgLeftBtn.setOnClickListener(view -> {
            dialog.dismiss();
            listener.onClick(view);
        });

        dialog.show();
    }
}
