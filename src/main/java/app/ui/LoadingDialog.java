/*
 * Loading dialog assembled by its Builder. create inflates the loading layout, applies the
 * message, visibility and cancel settings, and stores the layout's tip TextView on the dialog.
 * setMessage and showWithMessage use that stored view to change the text later. Dialogs made
 * through the public constructor skip that step and have no message view.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 加载中弹窗类
 * 作用：显示加载状态的自定义对话框，包含提示消息
 */
public class LoadingDialog extends Dialog {

    /**
     * 构造函数
     * @param context 上下文环境
     * @param themeResId 主题资源ID
     */
    public LoadingDialog(Context context, int themeResId) {
        // messageView stays null here; only Builder.create assigns it.
        super(context, themeResId);
    }

    // 消息文本视图
    private TextView messageView;

    /**
     * 设置消息文本
     * @param message 要显示的消息内容
     */
    public void setMessage(String message) {
        // Does nothing when the dialog was not built by Builder, since messageView is null then.
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * 显示带消息的对话框
     * @param message 要显示的消息内容
     */
    public void showWithMessage(String message) {
        // The text is set before show, so the dialog appears with the new message already in
        // place.
        if (messageView != null) {
            messageView.setText(message);
        }
        show();
    }

    //构建器
    public static class Builder {

        /**
         * The same context both inflates the layout and becomes the dialog's context in create.
         */
        private Context context;

        private String message;

        /**
         * By default the message is shown, and the dialog can be cancelled neither by the back key
         * nor by a touch outside.
         */
        private boolean showMessage = true;

        private boolean cancelable = false;

        private boolean canceledOnTouchOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置消息内容
         * @param message 要显示的消息
         * @return Builder实例
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置是否显示消息
         * @param showMessage 是否显示消息
         * @return Builder实例
         */
        public Builder setShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        /**
         * 设置是否可取消
         * @param cancelable 是否可取消
         * @return Builder实例
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置触摸外部是否取消
         * @param canceled 触摸外部是否取消
         * @return Builder实例
         */
        public Builder setCanceledOnTouchOutside(boolean canceled) {
            this.canceledOnTouchOutside = canceled;
            return this;
        }

        /**
         * 创建加载对话框
         * @return 配置好的LoadingDialog实例
         */
        public LoadingDialog create() {
            // 加载布局
            LayoutInflater inflater = LayoutInflater.from(context);
            // The layout is inflated with a null parent because it becomes the dialog's content
            // view below.
            View layout = inflater.inflate(LayoutIds.dialog_loading, null);
            // 创建对话框
            LoadingDialog dialog = new LoadingDialog(context, StyleIds.MyDialogStyle);
            // 获取提示文本视图
            TextView tipTextView = layout.findViewById(ResourceIds.tipTextView);
            // 设置消息
            if (showMessage) {
                // tipTextView comes from findViewById with ResourceIds.tipTextView; if the layout
                // has no view with that ID, this line throws NullPointerException.
                tipTextView.setText(message);
            } else {
                // A hidden view is still stored as messageView, so later setMessage calls change
                // text that stays invisible.
                tipTextView.setVisibility(View.GONE);
            }
            // 设置内容视图
            dialog.setContentView(layout);
            // 设置是否可取消
            dialog.setCancelable(cancelable);
            // 设置触摸外部是否取消
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // 引用消息视图
            dialog.messageView = tipTextView;
            // Each call builds a new dialog, so one Builder can produce several dialogs with the
            // same settings.
            return dialog;
        }
    }

}
