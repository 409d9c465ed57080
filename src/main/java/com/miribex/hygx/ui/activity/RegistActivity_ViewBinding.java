/*
 * Binds RegistActivity's views. The constructor looks up each required view by id, casts it, and
 * stores it in the activity's fields. It also routes clicks on the back, code, register and login
 * views to onViewClicked through DebouncingOnClickListener. Its own references to those four
 * clickable views let unbind remove their listeners after the activity's fields are cleared.
 * unbind nulls every field it set and then the target, and a second call throws
 * IllegalStateException. RegistActivity's countdown relies on tvAuth becoming null here.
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

public class RegistActivity_ViewBinding implements Unbinder {

    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private RegistActivity target;
    /**
     * Kept separately because unbind nulls the activity's fields before removing these listeners.
     */
    private View ivBackView;
    private View tvAuthView;
    private View tvRegistView;
    private View tvLoginView;

    @UiThread
    public RegistActivity_ViewBinding(RegistActivity registActivity, View view) {
        this.target = registActivity;
        // If the layout lacks this id, the lookup fails and reports the given description naming
        // the field and method.
        View backView = Utils.findRequiredView(view, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        registActivity.ivBack = Utils.castView(backView, R.id.iv_back, "field 'ivBack'", ImageView.class);
        this.ivBackView = backView;
        // Suppresses repeated clicks that arrive before the listener re-enables itself. This comes
        // on top of the fast-click check in onViewClicked.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                registActivity.onViewClicked(view);
            }
        });
        // Views without a click handler are looked up and cast in one call, with no reference kept
        // here.
        registActivity.etPhone = Utils.findRequiredViewAsType(view, R.id.et_phone, "field 'etPhone'", EditText.class);
        registActivity.etAuth = Utils.findRequiredViewAsType(view, R.id.et_auth, "field 'etAuth'", EditText.class);
        View authView = Utils.findRequiredView(view, R.id.tv_auth, "field 'tvAuth' and method 'onViewClicked'");
        registActivity.tvAuth = Utils.castView(authView, R.id.tv_auth, "field 'tvAuth'", TextView.class);
        this.tvAuthView = authView;
        authView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                registActivity.onViewClicked(view);
            }
        });
        registActivity.etPassword = Utils.findRequiredViewAsType(view, R.id.et_password, "field 'etPassword'", EditText.class);
        registActivity.etPasswordConfirm = Utils.findRequiredViewAsType(view, R.id.et_password_confirm, "field 'etPasswordConfirm'", EditText.class);
        View registView = Utils.findRequiredView(view, R.id.tv_regist, "field 'tvRegist' and method 'onViewClicked'");
        registActivity.tvRegist = Utils.castView(registView, R.id.tv_regist, "field 'tvRegist'", TextView.class);
        this.tvRegistView = registView;
        registView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                registActivity.onViewClicked(view);
            }
        });
        View loginView = Utils.findRequiredView(view, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
        registActivity.tvLogin = Utils.castView(loginView, R.id.tv_login, "field 'tvLogin'", TextView.class);
        this.tvLoginView = loginView;
        loginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                registActivity.onViewClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RegistActivity registActivity = this.target;
        if (registActivity != null) {
            this.target = null;
            // After this point the activity's view fields are null, and any code still using them
            // must check for null, as the countdown does.
            registActivity.ivBack = null;
            registActivity.etPhone = null;
            registActivity.etAuth = null;
            registActivity.tvAuth = null;
            registActivity.etPassword = null;
            registActivity.etPasswordConfirm = null;
            registActivity.tvRegist = null;
            registActivity.tvLogin = null;
            // Removing each listener drops the views' reference to the activity through the click
            // handler.
            this.ivBackView.setOnClickListener(null);
            this.ivBackView = null;
            this.tvAuthView.setOnClickListener(null);
            this.tvAuthView = null;
            this.tvRegistView.setOnClickListener(null);
            this.tvRegistView = null;
            this.tvLoginView.setOnClickListener(null);
            this.tvLoginView = null;
            return;
        }
        // Reached only when target is already null, meaning unbind ran before.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
