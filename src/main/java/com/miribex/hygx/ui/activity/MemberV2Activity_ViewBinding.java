/*
 * Binds the member screen's views to MemberV2Activity. The constructor finds each required view by
 * id and assigns the activity's fields. Clicks on the Alipay, WeChat and header views go to the
 * activity's onViewClicked through debounced listeners. The header gets only a listener and no
 * field. unbind undoes this once, clearing fields and listeners, and throws if called again.
 */
package com.miribex.hygx.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.hygx.R;

public class MemberV2Activity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which uses the null to detect a repeated call.
   */
  private MemberV2Activity target;

  private View tvZfbView;

  private View tvWxView;

  private View rlHeaderView;

  @UiThread
  public MemberV2Activity_ViewBinding(final MemberV2Activity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both finds the view and checks its type, so a missing id or a view of
    // another class stops binding with an exception.
    target.rvVip = Utils.findRequiredViewAsType(source, R.id.rv_vip, "field 'rvVip'", RecyclerView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_zfb, "field 'tvZfb' and method 'onViewClicked'");
    target.tvZfb = Utils.castView(view, R.id.tv_zfb, "field 'tvZfb'", TextView.class);
    tvZfbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wx, "field 'tvWx' and method 'onViewClicked'");
    target.tvWx = Utils.castView(view, R.id.tv_wx, "field 'tvWx'", TextView.class);
    tvWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvVipLevel = Utils.findRequiredViewAsType(source, R.id.tv_vip_level, "field 'tvVipLevel'", TextView.class);
    target.tvMfday = Utils.findRequiredViewAsType(source, R.id.tv_mfday, "field 'tvMfday'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    // The rl_header view is bound only for its click; keeping it in rlHeaderView lets unbind
    // remove that listener.
    view = Utils.findRequiredView(source, R.id.rl_header, "method 'onViewClicked'");
    rlHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberV2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvVip = null;
    target.tvType = null;
    target.tvZfb = null;
    target.tvWx = null;
    target.tvName = null;
    target.tvVipLevel = null;
    target.tvMfday = null;
    target.ivHead = null;

    // Removing the listeners breaks the path from these views back to the activity captured in
    // each listener.
    tvZfbView.setOnClickListener(null);
    tvZfbView = null;
    tvWxView.setOnClickListener(null);
    tvWxView = null;
    rlHeaderView.setOnClickListener(null);
    rlHeaderView = null;
  }
}
