/*
 * Binds the views of the password-change screen into the activity's fields and routes clicks on
 * the back, auth and submit views to its onViewClicked; unbind undoes all of this. Each required
 * view is looked up by id and cast, and the binding fails with a message naming the field if the
 * view is missing or of the wrong type. The clickable views are also kept in this object so that
 * unbind can remove their listeners.
 */
package com.miribex.hygx.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.hygx.R;

public class EditPasswordActivity_ViewBinding implements Unbinder {

    private EditPasswordActivity target;
    private View ivBackView;
    private View tvAuthView;
    private View tvSubmitView;

    @UiThread
    public EditPasswordActivity_ViewBinding(EditPasswordActivity editPasswordActivity, View view) {
        this.target = editPasswordActivity;
        // findRequiredView throws with the given description when the id is not in the layout.
        View backView = Utils.findRequiredView(view, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        editPasswordActivity.ivBack = Utils.castView(backView, R.id.iv_back, "field 'ivBack'", ImageView.class);
        this.ivBackView = backView;
        // DebouncingOnClickListener drops clicks that arrive before the previous one has cleared,
        // so a quick double tap runs onViewClicked only once.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                editPasswordActivity.onViewClicked(view);
            }
        });
        // Plain input fields are found and cast in one step and take no listener.
        editPasswordActivity.etPhone = Utils.findRequiredViewAsType(view, R.id.et_phone, "field 'etPhone'", EditText.class);
        editPasswordActivity.etAuth = Utils.findRequiredViewAsType(view, R.id.et_auth, "field 'etAuth'", EditText.class);
        View authView = Utils.findRequiredView(view, R.id.tv_auth, "field 'tvAuth' and method 'onViewClicked'");
        editPasswordActivity.tvAuth = Utils.castView(authView, R.id.tv_auth, "field 'tvAuth'", TextView.class);
        this.tvAuthView = authView;
        authView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                editPasswordActivity.onViewClicked(view);
            }
        });
        editPasswordActivity.etPassword = Utils.findRequiredViewAsType(view, R.id.et_password, "field 'etPassword'", EditText.class);
        editPasswordActivity.etPasswordConfirm = Utils.findRequiredViewAsType(view, R.id.et_password_confirm, "field 'etPasswordConfirm'", EditText.class);
        View submitView = Utils.findRequiredView(view, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
        editPasswordActivity.tvSubmit = Utils.castView(submitView, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        this.tvSubmitView = submitView;
        submitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                editPasswordActivity.onViewClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // unbind may run only once: the first call clears target, so a second call reaches the
        // throw below.
        EditPasswordActivity editPasswordActivity = this.target;
        if (editPasswordActivity != null) {
            this.target = null;
            editPasswordActivity.ivBack = null;
            editPasswordActivity.etPhone = null;
            editPasswordActivity.etAuth = null;
            editPasswordActivity.tvAuth = null;
            editPasswordActivity.etPassword = null;
            editPasswordActivity.etPasswordConfirm = null;
            editPasswordActivity.tvSubmit = null;
            // The listeners are cleared so that the views no longer reach the activity through the
            // anonymous listeners that hold it.
            this.ivBackView.setOnClickListener(null);
            this.ivBackView = null;
            this.tvAuthView.setOnClickListener(null);
            this.tvAuthView = null;
            this.tvSubmitView.setOnClickListener(null);
            this.tvSubmitView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
