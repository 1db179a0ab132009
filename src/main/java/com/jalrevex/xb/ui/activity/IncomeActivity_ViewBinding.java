/*
 * Connects IncomeActivity's fields to views in its layout and sends taps on the withdrawal and
 * exchange buttons to the activity's onClick; unbind undoes all of it. The constructor finds each
 * view by id in the source view and assigns it to the target's field. It also keeps the two
 * clickable views, so unbind can detach their listeners after nulling the activity's fields. A
 * missing id throws while binding, and a second unbind throws.
 */
package com.jalrevex.xb.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.biaoqing.lib.widget.NavigationBar;
import com.jalrevex.xb.R;

public class IncomeActivity_ViewBinding implements Unbinder {
  private IncomeActivity target;

  private View btnWithdrawalView;

  private View btnExchangeView;

  @UiThread
  public IncomeActivity_ViewBinding(IncomeActivity target) {
    // With no source given, the activity window's decor view is searched, so every id in the
    // content layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IncomeActivity_ViewBinding(final IncomeActivity target, View source) {
    this.target = target;

    View view;
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.nbIncome, "field 'navigationBar'", NavigationBar.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'tvMoney'", TextView.class);
    target.tvMoneyTotal = Utils.findRequiredViewAsType(source, R.id.tvMoneyTotal, "field 'tvMoneyTotal'", TextView.class);
    target.tvMoneyCashing = Utils.findRequiredViewAsType(source, R.id.tvMoneyCashing, "field 'tvMoneyCashing'", TextView.class);
    // The button is first found untyped so the same view can be cast into the field and also given
    // a listener; the description names both the field and the method in the error for a missing
    // id.
    view = Utils.findRequiredView(source, R.id.btnWithdrawal, "field 'btnWithdrawal' and method 'onClick'");
    target.btnWithdrawal = Utils.castView(view, R.id.btnWithdrawal, "field 'btnWithdrawal'", Button.class);
    btnWithdrawalView = view;
    // Both buttons share target.onClick, which tells them apart by the view passed in; the
    // debouncing wrapper drops a repeat tap that arrives before the earlier one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnExchange, "field 'btnExchange' and method 'onClick'");
    target.btnExchange = Utils.castView(view, R.id.btnExchange, "field 'btnExchange'", Button.class);
    btnExchangeView = view;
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
    IncomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.tvMoney = null;
    target.tvMoneyTotal = null;
    target.tvMoneyCashing = null;
    target.btnWithdrawal = null;
    target.btnExchange = null;

    btnWithdrawalView.setOnClickListener(null);
    btnWithdrawalView = null;
    btnExchangeView.setOnClickListener(null);
    btnExchangeView = null;
  }
}
