/*
 * ButterKnife binding for VerifyButton: it looks up the required btn_send_verif view, stores it as
 * btnSendVerif and sends debounced clicks to onClick; unbind clears both and can run only once.
 */
package com.jalrevex.xb.ui.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;

public class VerifyButton_ViewBinding implements Unbinder {
  private VerifyButton target;

  /**
   * Kept so unbind can remove the click listener after the field is cleared.
   */
  private View btnSendVerifView;

  public VerifyButton_ViewBinding(VerifyButton target) {
    this(target, target);
  }

  public VerifyButton_ViewBinding(final VerifyButton target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_send_verif, "field 'btnSendVerif' and method 'onClick'");
    target.btnSendVerif = Utils.castView(view, R.id.btn_send_verif, "field 'btnSendVerif'", TextView.class);
    btnSendVerifView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    VerifyButton target = this.target;
    // A null target means unbind already ran, so a second call fails instead of touching cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSendVerif = null;

    btnSendVerifView.setOnClickListener(null);
    btnSendVerifView = null;
  }
}
