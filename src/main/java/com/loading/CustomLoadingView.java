/*
 * Shows a centred spinner above a message in a vertical stack, switched by setType. The message
 * passes taps to the listener only in the error state.
 */
package com.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A page's loading state: 0 idle (nothing shown), 1 loading (a spinner), 2 error (a message that
 * retries when tapped).
 */
public class CustomLoadingView extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView messageView;
    private View.OnClickListener loadingListener;
    private int type;

    public CustomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(progressBar);
        addView(messageView);
        // The type is checked when the tap happens, so a listener set earlier does nothing while
        // the view is idle or loading.
        messageView.setOnClickListener(v -> {
            if (type == 2 && loadingListener != null) {
                loadingListener.onClick(v);
            }
        });
        // Starts idle, with both views hidden.
        setType(0);
    }

    /**
     * Any value other than 0, 1 or 2 shows the message with empty text and no spinner.
     */
    public void setType(int type) {
        this.type = type;
        progressBar.setVisibility(type == 1 ? VISIBLE : GONE);
        messageView.setVisibility(type == 0 ? GONE : VISIBLE);
        messageView.setText(type == 2 ? "加载失败，点击重试" : type == 1 ? "加载中..." : "");
    }

    public void setLoadingListener(View.OnClickListener listener) {
        this.loadingListener = listener;
    }
}
