/*
 * Connects LoginActivity to its layout: it looks up each annotated view, assigns the view fields,
 * and routes clicks from six views to onViewClicked through debouncing listeners. unbind reverses
 * this by clearing the fields and the listeners, and it may run only once per binding.
 */
package com.miribex.hygx.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.hygx.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind finds it null and throws.
     */
    private LoginActivity target;

    private View ivBackView;
    private View rlWechatView;
    private View rlPhoneView;
    private View ivXySelectView;
    /**
     * tv_xy and tv_zc have no activity field, so only these references are kept, for detaching
     * their listeners later.
     */
    private View tvXyView;
    private View tvZcView;

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity activity, View source) {
        this.target = activity;

        View view;
        // findRequiredView fails if the id is missing from the layout; the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        activity.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View v) { activity.onViewClicked(v); } });
        view = Utils.findRequiredView(source, R.id.rl_wechat, "field 'rlWechat' and method 'onViewClicked'");
        activity.rlWechat = Utils.castView(view, R.id.rl_wechat, "field 'rlWechat'", RelativeLayout.class);
        rlWechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View v) { activity.onViewClicked(v); } });
        view = Utils.findRequiredView(source, R.id.rl_phone, "field 'rlPhone' and method 'onViewClicked'");
        activity.rlPhone = Utils.castView(view, R.id.rl_phone, "field 'rlPhone'", RelativeLayout.class);
        rlPhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View v) { activity.onViewClicked(v); } });
        // ll_root is bound as a field only; it gets no click listener, so unbind has no listener
        // to clear for it.
        activity.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_xy_select, "field 'iv_xy_select' and method 'onViewClicked'");
        activity.iv_xy_select = Utils.castView(view, R.id.iv_xy_select, "field 'iv_xy_select'", ImageView.class);
        ivXySelectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View v) { activity.onViewClicked(v); } });

        view = Utils.findRequiredView(source, R.id.tv_xy, "method 'onViewClicked'");
        tvXyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View v) { activity.onViewClicked(v); } });

        view = Utils.findRequiredView(source, R.id.tv_zc, "method 'onViewClicked'");
        tvZcView = view;
        view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View v) { activity.onViewClicked(v); } });
    }

    @CallSuper
    @Override
    public void unbind() {
        LoginActivity old = target;
        // Guards against a double unbind, because the first call already cleared target.
        if (old == null) { throw new IllegalStateException("Bindings already cleared."); }
        target = null;

        old.ivBack = null;
        old.rlWechat = null;
        old.rlPhone = null;
        old.llRoot = null;
        old.iv_xy_select = null;

        // Each listener is detached and its reference dropped, so the views no longer route clicks
        // into the activity.
        ivBackView.setOnClickListener(null); ivBackView = null;
        rlWechatView.setOnClickListener(null); rlWechatView = null;
        rlPhoneView.setOnClickListener(null); rlPhoneView = null;
        ivXySelectView.setOnClickListener(null); ivXySelectView = null;
        tvXyView.setOnClickListener(null); tvXyView = null;
        tvZcView.setOnClickListener(null); tvZcView = null;
    }
}
