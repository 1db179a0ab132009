/*
 * Binds the share screen's twelve views to ShareActivity fields and sends clicks on btnInvite and
 * btnRefresh to the activity's onClick. There, the view id chooses between creating and refreshing
 * the share URL. Every lookup happens in the constructor. unbind clears the fields and both
 * listeners, and throws if it runs a second time.
 */
package com.jalrevex.xb.ui.activity;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.biaoqing.lib.widget.NavigationBar;
import com.jalrevex.xb.R;
import com.lzy.widget.CircleImageView;

public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity target;

  /**
   * These are kept only so unbind can remove the listeners. btnRefresh has no activity field, only
   * a click binding.
   */
  private View btnInviteView;

  private View btnRefreshView;

  public ShareActivity_ViewBinding(ShareActivity target) {
    // Searches the ids across the whole window, starting from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ShareActivity_ViewBinding(final ShareActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException carrying the description string when the
    // id is missing or the view has another type.
    target.nbShare = Utils.findRequiredViewAsType(source, R.id.nbShare, "field 'nbShare'", NavigationBar.class);
    target.ivShareImage = Utils.findRequiredViewAsType(source, R.id.ivShareImage, "field 'ivShareImage'", ImageView.class);
    target.ivQRCode = Utils.findRequiredViewAsType(source, R.id.ivQRCode, "field 'ivQRCode'", ImageView.class);
    // The layout id iv_spread_banner is named differently from the field it fills.
    target.ivSpreadBanner = Utils.findRequiredViewAsType(source, R.id.iv_spread_banner, "field 'ivSpreadBanner'", ImageView.class);
    target.clShareContent = Utils.findRequiredViewAsType(source, R.id.clShareContent, "field 'clShareContent'", ConstraintLayout.class);
    target.ivShareCover = Utils.findRequiredViewAsType(source, R.id.ivShareCover, "field 'ivShareCover'", CircleImageView.class);
    target.tvShareMoney = Utils.findRequiredViewAsType(source, R.id.tvShareMoney, "field 'tvShareMoney'", TextView.class);
    target.tvShareMoneyTip = Utils.findRequiredViewAsType(source, R.id.tvShareMoneyTip, "field 'tvShareMoneyTip'", TextView.class);
    target.tvSharePurseTip = Utils.findRequiredViewAsType(source, R.id.tvSharePurseTip, "field 'tvSharePurseTip'", TextView.class);
    target.tvShareCount = Utils.findRequiredViewAsType(source, R.id.tvShareCount, "field 'tvShareCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnInvite, "field 'btnInvite' and method 'onClick'");
    target.btnInvite = Utils.castView(view, R.id.btnInvite, "field 'btnInvite'", Button.class);
    btnInviteView = view;
    // Repeat taps that arrive before the debounce resets are dropped. This limits duplicate share
    // URL requests and stacked loading dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llInviteContent = Utils.findRequiredViewAsType(source, R.id.llInviteContent, "field 'llInviteContent'", LinearLayout.class);
    // Only the click is bound here. Its view is stored just so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.btnRefresh, "method 'onClick'");
    btnRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShareActivity target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nbShare = null;
    target.ivShareImage = null;
    target.ivQRCode = null;
    target.ivSpreadBanner = null;
    target.clShareContent = null;
    target.ivShareCover = null;
    target.tvShareMoney = null;
    target.tvShareMoneyTip = null;
    target.tvSharePurseTip = null;
    target.tvShareCount = null;
    target.btnInvite = null;
    target.llInviteContent = null;

    // Clearing the listeners releases the anonymous classes that captured the activity.
    btnInviteView.setOnClickListener(null);
    btnInviteView = null;
    btnRefreshView.setOnClickListener(null);
    btnRefreshView = null;
  }
}
