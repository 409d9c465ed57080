/*
 * Connects AuthActivity's annotated fields to views in the given layout and routes taps on the
 * submit view to onViewClicked through a debouncing listener; unbind reverses both.
 */
package com.miribex.hygx.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.hygx.R;

public class AuthActivity_ViewBinding implements Unbinder {
  private AuthActivity target;

  private View submitView;

  @UiThread
  public AuthActivity_ViewBinding(final AuthActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field description if the id is missing or of
    // another type, so layout and field types must match.
    target.etAuthName = Utils.findRequiredViewAsType(source, R.id.et_auth_name, "field 'etAuthName'", EditText.class);
    target.etAuthId = Utils.findRequiredViewAsType(source, R.id.et_auth_id, "field 'etAuthId'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthActivity target = this.target;
    // A second unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAuthName = null;
    target.etAuthId = null;
    target.btnSubmit = null;

    // Removing the listener drops the view's hold on the click callback that references the
    // activity.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
