/*
 * Wires UserDetailLeftFragment's view fields. The constructor finds each view by id in source,
 * checks its type and assigns it to the fragment, and unbind sets them all back to null. None of
 * these views get listeners, so unbind only clears fields.
 */
package com.jalrevex.xb.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;
import com.jalrevex.xb.ui.view.SimpleVideoView;

public class UserDetailLeftFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; it is null after unbind, which is how a second unbind is detected.
   */
  private UserDetailLeftFragment target;

  public UserDetailLeftFragment_ViewBinding(UserDetailLeftFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.ivCover, "field 'ivCover'", ImageView.class);
    target.tvSignature = Utils.findRequiredViewAsType(source, R.id.tvSignature, "field 'tvSignature'", TextView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tvNick, "field 'tvNick'", TextView.class);
    // vStatus stays a plain View because only its background is changed.
    target.vStatus = Utils.findRequiredView(source, R.id.vStatus, "field 'vStatus'");
    target.llStatus = Utils.findRequiredViewAsType(source, R.id.llStatus, "field 'llStatus'", LinearLayout.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.spvVideo = Utils.findRequiredViewAsType(source, R.id.spvVideo, "field 'spvVideo'", SimpleVideoView.class);
    target.llSignature = Utils.findRequiredViewAsType(source, R.id.llSignature, "field 'llSignature'", LinearLayout.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tvLocation, "field 'tvLocation'", TextView.class);
  }

  @Override
  public void unbind() {
    UserDetailLeftFragment target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvSignature = null;
    target.tvNick = null;
    target.vStatus = null;
    target.llStatus = null;
    target.tvStatus = null;
    target.spvVideo = null;
    target.llSignature = null;
    target.tvLocation = null;
  }
}
