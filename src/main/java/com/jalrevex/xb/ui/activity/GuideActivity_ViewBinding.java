/*
 * Connects GuideActivity's layout to the activity with ButterKnife. It looks up the agreement text
 * and the two login rows, stores them in the activity's fields and makes each one forward clicks
 * to GuideActivity.onClick. unbind reverses all of this and works once; a second call throws.
 */
package com.jalrevex.xb.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;

public class GuideActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the bindings as already released.
   */
  private GuideActivity target;

  /**
   * Held only so unbind can detach the click listeners.
   */
  private View tvAgreementView;
  private View llLoginWechatView;
  private View llLoginPhoneView;

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be inflated when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from the layout, and castView fails if the view
    // is not a TextView.
    view = Utils.findRequiredView(source, R.id.tvAgreement, "field 'tvAgreement' and method 'onClick'");
    target.tvAgreement = Utils.castView(view, R.id.tvAgreement, "field 'tvAgreement'", TextView.class);
    tvAgreementView = view;
    // DebouncingOnClickListener drops a click that follows another before it resets, so a double
    // tap does not start a login flow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llLoginWechat, "field 'llLoginWechat' and method 'onClick'");
    target.llLoginWechat = Utils.castView(view, R.id.llLoginWechat, "field 'llLoginWechat'", LinearLayout.class);
    llLoginWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llLoginPhone, "field 'llLoginPhone' and method 'onClick'");
    target.llLoginPhone = Utils.castView(view, R.id.llLoginPhone, "field 'llLoginPhone'", LinearLayout.class);
    llLoginPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind hit the exception above.
    this.target = null;

    target.tvAgreement = null;
    target.llLoginWechat = null;
    target.llLoginPhone = null;

    tvAgreementView.setOnClickListener(null);
    tvAgreementView = null;
    llLoginWechatView.setOnClickListener(null);
    llLoginWechatView = null;
    llLoginPhoneView.setOnClickListener(null);
    llLoginPhoneView = null;
  }
}
