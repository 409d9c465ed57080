/*
 * Fills the tip layout from a TipModel in onCreate and routes both buttons through answer, which
 * closes the dialog and then passes a code and a message to the callback. Subclasses reuse text
 * and answer and may rewire the buttons after this onCreate has run.
 */
package com.bridanix.library.commonui.tip;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridanix.library.base.iml.Callback2;
import com.miribex.hygx.R;

/**
 * Shows a tip with its picture. Its button answers (1, the tip's link); closing answers (0, "close").
 */
public class TipDialog extends Dialog {

    protected final TipModel model;
    protected final Callback2<Integer, String> callback;

    public TipDialog(Context context, TipModel model, Callback2<Integer, String> callback) {
        super(context, R.style.dialog);
        this.model = model;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        // Taps outside the dialog do not close it; the back key can still cancel it, and then no
        // callback runs.
        setCanceledOnTouchOutside(false);
        ImageView image = findViewById(R.id.iv_tip_img);
        // The picture is decoded from the local bitmapPath, not from img; with no path the image
        // view is hidden.
        if (!TextUtils.isEmpty(model.getBitmapPath())) {
            image.setImageBitmap(BitmapFactory.decodeFile(model.getBitmapPath()));
        } else {
            image.setVisibility(View.GONE);
        }
        text(R.id.tv_tip_title, model.title);
        text(R.id.tv_tip_content, model.content);
        TextView ok = findViewById(R.id.tv_tip_ok);
        // Blank button text falls back to a default label.
        ok.setText(TextUtils.isEmpty(model.btnText) ? "知道了" : model.btnText);
        ok.setOnClickListener(v -> answer(1, model.url));
        TextView cancel = findViewById(R.id.tv_tip_cancel);
        cancel.setText("关闭");
        cancel.setOnClickListener(v -> answer(0, "close"));
    }

    protected void text(int id, String text) {
        TextView view = findViewById(id);
        view.setText(text);
        // An empty title or content hides its view instead of leaving blank space.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    protected void answer(int code, String message) {
        // The dialog is closed before the callback runs; a null callback just closes it.
        dismiss();
        if (callback != null) {
            callback.callback(code, message);
        }
    }
}
