/*
 * Reuses TipDialog's layout and right button, replacing only the left button's label and answer
 * with TipModel2's leftText.
 */
package com.bridanix.library.commonui.tip;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.bridanix.library.base.iml.Callback2;
import com.miribex.hygx.R;

/**
 * Asks with two answers: the left one answers (0, its text), the right one (1, the tip's link).
 */
public class TipDialog2 extends TipDialog {

    public TipDialog2(Context context, TipModel2 model, Callback2<Integer, String> callback) {
        super(context, model, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate builds every view first; only after that are the left button's text
        // and listener replaced.
        super.onCreate(savedInstanceState);
        String left = ((TipModel2) model).leftText;
        TextView cancel = findViewById(R.id.tv_tip_cancel);
        cancel.setText(TextUtils.isEmpty(left) ? "取消" : left);
        // Reads the label at click time, so the answer carries whichever text is showing, the
        // default or the model's.
        cancel.setOnClickListener(v -> answer(0, cancel.getText().toString()));
    }
}
