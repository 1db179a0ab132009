/*
 * Looks up each view of an anchor list row by id, stores it in the matching field of
 * AnchorTwoListAdapter.AnchorHolder, and clears those fields again on unbind. The constructor does
 * every lookup at once, so a row layout that lacks any of these ids fails as soon as the holder is
 * built. Each binding object can be unbound only once.
 */
package com.jalrevex.xb.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;
import com.tencent.qcloud.uikit.common.component.picture.internal.ui.widget.RoundedRectangleImageView;

public class AnchorTwoListAdapter$AnchorHolder_ViewBinding implements Unbinder {
  private AnchorTwoListAdapter.AnchorHolder target;

  public AnchorTwoListAdapter$AnchorHolder_ViewBinding(AnchorTwoListAdapter.AnchorHolder target,
      View source) {
    this.target = target;

    // Each required lookup checks that the view exists and has the given class. The quoted string
    // names the field in the error raised when either check fails.
    target.rriCover = Utils.findRequiredViewAsType(source, R.id.rri_cover, "field 'rriCover'", RoundedRectangleImageView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.rriBg = Utils.findRequiredViewAsType(source, R.id.rri_bg, "field 'rriBg'", RoundedRectangleImageView.class);
    // vStatus is kept as a plain View, so no class is checked here; the adapter only sets its
    // background.
    target.vStatus = Utils.findRequiredView(source, R.id.vStatus, "field 'vStatus'");
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.llStatus = Utils.findRequiredViewAsType(source, R.id.llStatus, "field 'llStatus'", LinearLayout.class);
    target.ivPendant = Utils.findRequiredViewAsType(source, R.id.iv_pendant, "field 'ivPendant'", ImageView.class);
  }

  @Override
  public void unbind() {
    AnchorTwoListAdapter.AnchorHolder target = this.target;
    // After the first call target is null, so a second call throws; callers must unbind each
    // binding exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rriCover = null;
    target.tvNick = null;
    target.tvPrice = null;
    target.tvLocation = null;
    target.rriBg = null;
    target.vStatus = null;
    target.tvStatus = null;
    target.llStatus = null;
    target.ivPendant = null;
  }
}
