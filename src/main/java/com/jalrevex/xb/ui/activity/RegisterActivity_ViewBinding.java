/*
 * Wires RegisterActivity's views to its fields and sends clicks on five of them to target.onClick,
 * using debouncing listeners that drop rapid repeat taps. The constructor looks up each required
 * view and fails if an id is missing from the layout. unbind undoes all of this: it nulls the
 * activity's fields, removes the listeners and drops the held views.
 */
package com.jalrevex.xb.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;
import com.lzy.widget.CircleImageView;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which is how a second unbind call is detected.
   */
  private RegisterActivity target;

  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  private View ivRegisterAvatarView;
  private View tvSexMaleView;
  private View tvSexFemaleView;
  private View tvBirthdayView;
  private View btnRegisterView;

  /**
   * With no root view given, the window's decor view is used for the lookups.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error message if the view is missing or has the wrong
    // type.
    view = Utils.findRequiredView(source, R.id.ivRegisterAvatar, "field 'ivRegisterAvatar' and method 'onClick'");
    target.ivRegisterAvatar = Utils.castView(view, R.id.ivRegisterAvatar, "field 'ivRegisterAvatar'", CircleImageView.class);
    ivRegisterAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // etNick is bound as a field only; it has no click listener, so unbind has nothing to clear
    // for it.
    target.etNick = Utils.findRequiredViewAsType(source, R.id.etNick, "field 'etNick'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvSexMale, "field 'tvSexMale' and method 'onClick'");
    target.tvSexMale = Utils.castView(view, R.id.tvSexMale, "field 'tvSexMale'", TextView.class);
    tvSexMaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSexFemale, "field 'tvSexFemale' and method 'onClick'");
    target.tvSexFemale = Utils.castView(view, R.id.tvSexFemale, "field 'tvSexFemale'", TextView.class);
    tvSexFemaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBirthday, "field 'tvBirthday' and method 'onClick'");
    target.tvBirthday = Utils.castView(view, R.id.tvBirthday, "field 'tvBirthday'", TextView.class);
    tvBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRegister, "field 'btnRegister' and method 'onClick'");
    target.btnRegister = Utils.castView(view, R.id.btnRegister, "field 'btnRegister'", Button.class);
    btnRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind throws here instead of failing on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivRegisterAvatar = null;
    target.etNick = null;
    target.tvSexMale = null;
    target.tvSexFemale = null;
    target.tvBirthday = null;
    target.btnRegister = null;

    // Removing the listeners releases the anonymous classes, which hold a reference to the
    // activity.
    ivRegisterAvatarView.setOnClickListener(null);
    ivRegisterAvatarView = null;
    tvSexMaleView.setOnClickListener(null);
    tvSexMaleView = null;
    tvSexFemaleView.setOnClickListener(null);
    tvSexFemaleView = null;
    tvBirthdayView.setOnClickListener(null);
    tvBirthdayView = null;
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
  }
}
