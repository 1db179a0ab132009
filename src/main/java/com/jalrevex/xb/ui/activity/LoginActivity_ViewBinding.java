/*
 * Assigns LoginActivity's navigation bar, input fields, send button, login button, WeChat icon and
 * agreement text from views found by id. It sends taps on the last three to the activity's
 * onClick. Those three clickable views are also kept here, so unbind can remove their listeners
 * after nulling the activity's fields. Binding throws if any id is missing from the searched view,
 * and a second unbind throws too.
 */
package com.jalrevex.xb.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.biaoqing.lib.widget.NavigationBar;
import com.jalrevex.xb.R;
import com.jalrevex.xb.ui.view.VerifyButton;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View btnLoginView;

  private View ivLoginWechatView;

  private View tvAgreementView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Without a source view, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.nbLogin = Utils.findRequiredViewAsType(source, R.id.nbLogin, "field 'nbLogin'", NavigationBar.class);
    // The field etPhone is bound to the layout id et_phone.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.etVerifyCode, "field 'etVerifyCode'", EditText.class);
    // btnVerify gets no click listener here; LoginActivity attaches its send listener in
    // setListener.
    target.btnVerify = Utils.findRequiredViewAsType(source, R.id.btnVerify, "field 'btnVerify'", VerifyButton.class);
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    // Each debounced listener passes the tapped view on to onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivLoginWechat, "field 'ivLoginWechat' and method 'onClick'");
    target.ivLoginWechat = Utils.castView(view, R.id.ivLoginWechat, "field 'ivLoginWechat'", ImageView.class);
    ivLoginWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAgreement, "field 'tvAgreement' and method 'onClick'");
    target.tvAgreement = Utils.castView(view, R.id.tvAgreement, "field 'tvAgreement'", TextView.class);
    tvAgreementView = view;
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
    LoginActivity target = this.target;
    // target also marks whether the views are bound: null means unbind already ran, so a repeat
    // call fails instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nbLogin = null;
    target.etPhone = null;
    target.etVerifyCode = null;
    target.btnVerify = null;
    target.btnLogin = null;
    target.ivLoginWechat = null;
    target.tvAgreement = null;

    // The removed listeners hold the activity, so clearing them means the views no longer keep it
    // reachable.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    ivLoginWechatView.setOnClickListener(null);
    ivLoginWechatView = null;
    tvAgreementView.setOnClickListener(null);
    tvAgreementView = null;
  }
}
