/*
 * Shows a text message in a centred overlay that takes neither focus nor touches, and removes it
 * two seconds after each show.
 */
package com.bridanix.library.floatwindow.ui.clonemoments;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bridanix.library.floatwindow.R;
import com.bridanix.library.function_core.window.BaseWindow;

/**
 * A short message over other apps, taken off after two seconds.
 */
public class CMToastWindowView extends BaseWindow<CMToastWindowView> {

    private TextView message;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutId() {
        return R.layout.cm_toast_window_view;
    }

    @Override
    protected void initLayoutParams(WindowManager.LayoutParams layoutParams) {
        // Neither focusable nor touchable, so taps and key presses pass to the app underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
    }

    @Override
    protected void initView(View parent) {
        message = (TextView) findViewById(R.id.tx_message);
    }

    /**
     * Needs the window to have been created through BaseWindow.create first, because message is
     * only set in initView.
     */
    public CMToastWindowView update(String text) {
        message.setText(text);
        return this;
    }

    @Override
    public CMToastWindowView show() {
        // Dropping any pending dismiss first means a second show restarts the two-second count
        // instead of letting an earlier timer close the new message early.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::dismiss, 2000);
        return super.show();
    }
}
