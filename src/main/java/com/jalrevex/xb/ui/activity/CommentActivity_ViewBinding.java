/*
 * Looks up the comment screen's views under a root view and stores them in CommentActivity's
 * fields. Seven of them (avatar, good and bad icons and their layouts, submit button, recharge
 * text) get debounced click listeners that all call the activity's single onClick. Those seven
 * views are also kept in this object's own fields so unbind can detach their listeners.
 * Construction must happen after the layout is inflated, and unbind may run once: it nulls every
 * bound field and listener, and a second call throws.
 */
package com.jalrevex.xb.ui.activity;

import android.support.design.internal.FlowLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;
import com.lzy.widget.CircleImageView;

public class CommentActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so it also marks whether the bindings are still
   * live.
   */
  private CommentActivity target;

  /**
   * Kept apart from the activity fields because unbind nulls those first and still needs these
   * views to remove their listeners.
   */
  private View ivAvatarView;

  private View ivCommentGoodView;

  private View llCommentGoodView;

  private View ivCommentBadView;

  private View llCommentBadView;

  private View btnSubmitCommentView;

  private View tvRechargeView;

  public CommentActivity_ViewBinding(CommentActivity target) {
    // The decor view is the window's root, so every id below is searched across the whole
    // activity; the content view must already be set or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public CommentActivity_ViewBinding(final CommentActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent under source; the description string only names the field and
    // method in that error message.
    view = Utils.findRequiredView(source, R.id.ivRecordAvatar, "field 'ivAvatar' and method 'onClick'");
    // Throws if the view with this id is not a CircleImageView, so a layout change to the view
    // type breaks binding at startup.
    target.ivAvatar = Utils.castView(view, R.id.ivRecordAvatar, "field 'ivAvatar'", CircleImageView.class);
    ivAvatarView = view;
    // Every listener here forwards to the same target.onClick, so the activity tells the views
    // apart by the view it receives; the debouncing base class suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCommentNick = Utils.findRequiredViewAsType(source, R.id.tvRecordNick, "field 'tvCommentNick'", TextView.class);
    target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tvOrderNumber, "field 'tvOrderNumber'", TextView.class);
    target.tvOrderDuration = Utils.findRequiredViewAsType(source, R.id.tvOrderDuration, "field 'tvOrderDuration'", TextView.class);
    target.tvOrderAmount = Utils.findRequiredViewAsType(source, R.id.tvOrderAmount, "field 'tvOrderAmount'", TextView.class);
    target.llTimeAndCoin = Utils.findRequiredViewAsType(source, R.id.llTimeAndCoin, "field 'llTimeAndCoin'", LinearLayout.class);
    target.rlOrderInfo = Utils.findRequiredViewAsType(source, R.id.rlOrderInfo, "field 'rlOrderInfo'", RelativeLayout.class);
    target.tvTotalComment = Utils.findRequiredViewAsType(source, R.id.tvTotalComment, "field 'tvTotalComment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivCommentGood, "field 'ivCommentGood' and method 'onClick'");
    target.ivCommentGood = Utils.castView(view, R.id.ivCommentGood, "field 'ivCommentGood'", ImageView.class);
    ivCommentGoodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCommentGood = Utils.findRequiredViewAsType(source, R.id.tvCommentGood, "field 'tvCommentGood'", TextView.class);
    // Both ivCommentGood and llCommentGood get listeners, so onClick can be called with either
    // view for the same choice; the same holds for the bad pair below.
    view = Utils.findRequiredView(source, R.id.llCommentGood, "field 'llCommentGood' and method 'onClick'");
    target.llCommentGood = Utils.castView(view, R.id.llCommentGood, "field 'llCommentGood'", LinearLayout.class);
    llCommentGoodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCommentBad, "field 'ivCommentBad' and method 'onClick'");
    target.ivCommentBad = Utils.castView(view, R.id.ivCommentBad, "field 'ivCommentBad'", ImageView.class);
    ivCommentBadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCommentBad = Utils.findRequiredViewAsType(source, R.id.tvCommentBad, "field 'tvCommentBad'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llCommentBad, "field 'llCommentBad' and method 'onClick'");
    target.llCommentBad = Utils.castView(view, R.id.llCommentBad, "field 'llCommentBad'", LinearLayout.class);
    llCommentBadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llCommentTotal = Utils.findRequiredViewAsType(source, R.id.llCommentTotal, "field 'llCommentTotal'", LinearLayout.class);
    // FlowLayout is taken from the design support library's internal package, so the layout's tag
    // container must be that exact class.
    target.flTagLayout = Utils.findRequiredViewAsType(source, R.id.flTagLayout, "field 'flTagLayout'", FlowLayout.class);
    target.tvCommentText = Utils.findRequiredViewAsType(source, R.id.tvCommentText, "field 'tvCommentText'", TextView.class);
    target.etCommentContent = Utils.findRequiredViewAsType(source, R.id.etCommentContent, "field 'etCommentContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSubmitComment, "field 'btnSubmitComment' and method 'onClick'");
    // The submit button is bound both as a field and as a click source, so the activity can read
    // or change it and also react to taps.
    target.btnSubmitComment = Utils.castView(view, R.id.btnSubmitComment, "field 'btnSubmitComment'", Button.class);
    btnSubmitCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
    target.llReason = Utils.findRequiredViewAsType(source, R.id.llReason, "field 'llReason'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvRecharge, "field 'tvRecharge' and method 'onClick'");
    target.tvRecharge = Utils.castView(view, R.id.tvRecharge, "field 'tvRecharge'", TextView.class);
    tvRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvReason = Utils.findRequiredViewAsType(source, R.id.tvReason, "field 'tvReason'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentActivity target = this.target;
    // Guards against a second unbind, which would otherwise null fields and call methods on views
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that, even if a later step threw, a repeat call still fails
    // fast.
    this.target = null;

    target.ivAvatar = null;
    target.tvCommentNick = null;
    target.tvOrderNumber = null;
    target.tvOrderDuration = null;
    target.tvOrderAmount = null;
    target.llTimeAndCoin = null;
    target.rlOrderInfo = null;
    target.tvTotalComment = null;
    target.ivCommentGood = null;
    target.tvCommentGood = null;
    target.llCommentGood = null;
    target.ivCommentBad = null;
    target.tvCommentBad = null;
    target.llCommentBad = null;
    target.llCommentTotal = null;
    target.flTagLayout = null;
    target.tvCommentText = null;
    target.etCommentContent = null;
    target.btnSubmitComment = null;
    target.llContent = null;
    target.llReason = null;
    target.tvRecharge = null;
    target.tvReason = null;

    // Removing each listener drops the anonymous class that captures target, so the views no
    // longer keep the activity reachable.
    ivAvatarView.setOnClickListener(null);
    ivAvatarView = null;
    ivCommentGoodView.setOnClickListener(null);
    ivCommentGoodView = null;
    llCommentGoodView.setOnClickListener(null);
    llCommentGoodView = null;
    ivCommentBadView.setOnClickListener(null);
    ivCommentBadView = null;
    llCommentBadView.setOnClickListener(null);
    llCommentBadView = null;
    btnSubmitCommentView.setOnClickListener(null);
    btnSubmitCommentView = null;
    tvRechargeView.setOnClickListener(null);
    tvRechargeView = null;
  }
}
