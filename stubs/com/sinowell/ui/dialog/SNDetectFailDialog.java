/* Stand-in for the liveness SDK's failure dialog: a title, a text, and cancel and retry buttons. */
package com.sinowell.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SNDetectFailDialog {

    private final Dialog dialog;
    private final TextView title;
    private final TextView content;
    private final TextView negative;
    private final TextView positive;

    public SNDetectFailDialog(Activity activity) {
        dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        title = new TextView(activity);
        content = new TextView(activity);
        negative = new TextView(activity);
        negative.setText("取消");
        positive = new TextView(activity);
        positive.setText("重试");
        layout.addView(title);
        layout.addView(content);
        layout.addView(negative);
        layout.addView(positive);
        dialog.setContentView(layout);
    }

    public SNDetectFailDialog builder() {
        return this;
    }

    public SNDetectFailDialog setNegativeButtonClickListener(View.OnClickListener listener) {
        negative.setOnClickListener(listener);
        return this;
    }

    public SNDetectFailDialog setPositiveButtonClickListener(View.OnClickListener listener) {
        positive.setOnClickListener(listener);
        return this;
    }

    public void setContent(String text) {
        content.setText(text);
        content.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
