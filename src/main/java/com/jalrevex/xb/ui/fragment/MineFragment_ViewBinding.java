/*
 * Wires the views of a MineFragment layout into the fragment's fields and routes clicks on fifteen
 * of them to the fragment's single onClick. The constructor finds each view by id inside the given
 * root and checks its class before assigning it. For clickable views it also keeps the view in a
 * private field and attaches a debouncing listener. unbind later nulls the fragment's fields and
 * removes those listeners through the kept views. The constructor must therefore have run first,
 * and unbind can succeed only once per instance.
 */
package com.jalrevex.xb.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;
import com.lzy.widget.CircleImageView;
import com.suke.widget.SwitchButton;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. The constructor sets it and unbind clears it, and unbind treats a
   * null value as a second call.
   */
  private MineFragment target;

  /**
   * Each ...ClickedView field keeps the view that got a click listener, separate from the
   * fragment's own field. This lets unbind remove the listener after it has already nulled the
   * fragment's references.
   */
  private View llInfoClickedView;

  private View ivCoverClickedView;

  private View followAreaClickedView;

  private View fansAreaClickedView;

  private View publishAreaClickedView;

  private View rlRecentVisitClickedView;

  private View llPurseClickedView;

  private View llMoneyClickedView;

  private View llShareClickedView;

  private View llFamilyClickedView;

  private View llBecomeAnchorClickedView;

  private View llAnchorSettingsClickedView;

  private View llMakeupClickedView;

  private View llSettingsClickedView;

  private View llTaskClickedView;

  /**
   * source is the root to search and target receives the views. A required id missing from source,
   * or a view of the wrong class, makes the lookup throw. Binding then stops part way, with the
   * fields assigned before that point already set.
   */
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // Reused for each clickable view. It holds the untyped view so that one instance can be cast
    // into the fragment field, stored for unbind and given a listener.
    View view;
    // The description string appears in the error raised for a missing id. It names both the field
    // and the click method that needed the view.
    view = Utils.findRequiredView(source, R.id.llInfo, "field 'llInfo' and method 'onClick'");
    // castView checks the found view against LinearLayout before assigning it, so a class mismatch
    // in the layout fails here rather than at first use in the fragment.
    target.llInfo = Utils.castView(view, R.id.llInfo, "field 'llInfo'", LinearLayout.class);
    llInfoClickedView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-thread task, so a fast double tap does not run onClick twice. doClick is called only
    // for clicks it accepts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view calls the same fragment method with the clicked view, so the
        // fragment has to tell the sources apart from v itself.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCover, "field 'ivCover' and method 'onClick'");
    target.ivCover = Utils.castView(view, R.id.ivCover, "field 'ivCover'", CircleImageView.class);
    ivCoverClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only views use findRequiredViewAsType, which does the lookup and the type check in
    // one call. They get no listener and no kept reference, and unbind only nulls them in the
    // fragment.
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tvLevel, "field 'tvLevel'", TextView.class);
    target.tvFollowNum = Utils.findRequiredViewAsType(source, R.id.tvFollowNum, "field 'tvFollowNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.followArea, "field 'followArea' and method 'onClick'");
    target.followArea = Utils.castView(view, R.id.followArea, "field 'followArea'", LinearLayout.class);
    followAreaClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvFansNum = Utils.findRequiredViewAsType(source, R.id.tvFansNum, "field 'tvFansNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fansArea, "field 'fansArea' and method 'onClick'");
    target.fansArea = Utils.castView(view, R.id.fansArea, "field 'fansArea'", LinearLayout.class);
    fansAreaClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvPublishNum = Utils.findRequiredViewAsType(source, R.id.tvPublishNum, "field 'tvPublishNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.publishArea, "field 'publishArea' and method 'onClick'");
    target.publishArea = Utils.castView(view, R.id.publishArea, "field 'publishArea'", LinearLayout.class);
    publishAreaClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlRecentVisit, "field 'rlRecentVisit' and method 'onClick'");
    target.rlRecentVisit = Utils.castView(view, R.id.rlRecentVisit, "field 'rlRecentVisit'", RelativeLayout.class);
    rlRecentVisitClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvUid = Utils.findRequiredViewAsType(source, R.id.tvUid, "field 'tvUid'", TextView.class);
    target.tvRecentVisitNum = Utils.findRequiredViewAsType(source, R.id.tvRecentVisitNum, "field 'tvRecentVisitNum'", TextView.class);
    target.tvUnread = Utils.findRequiredViewAsType(source, R.id.tvUnread, "field 'tvUnread'", TextView.class);
    // vBecomeAnchor and vAnchorSettings are bound as plain View with no cast, so any view class
    // under these ids is accepted.
    target.vBecomeAnchor = Utils.findRequiredView(source, R.id.v_become_anchor, "field 'vBecomeAnchor'");
    target.vAnchorSettings = Utils.findRequiredView(source, R.id.v_anchor_settings, "field 'vAnchorSettings'");
    view = Utils.findRequiredView(source, R.id.llPurse, "field 'llPurse' and method 'onClick'");
    target.llPurse = Utils.castView(view, R.id.llPurse, "field 'llPurse'", LinearLayout.class);
    llPurseClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMoney, "field 'llMoney' and method 'onClick'");
    target.llMoney = Utils.castView(view, R.id.llMoney, "field 'llMoney'", LinearLayout.class);
    llMoneyClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llShare, "field 'llShare' and method 'onClick'");
    target.llShare = Utils.castView(view, R.id.llShare, "field 'llShare'", LinearLayout.class);
    llShareClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The id ll_family, like ll_anchor_settings below, differs from its field name. The messages
    // name the field, so an error points at the fragment member.
    view = Utils.findRequiredView(source, R.id.ll_family, "field 'llFamily' and method 'onClick'");
    target.llFamily = Utils.castView(view, R.id.ll_family, "field 'llFamily'", LinearLayout.class);
    llFamilyClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llBecomeAnchor, "field 'llBecomeAnchor' and method 'onClick'");
    target.llBecomeAnchor = Utils.castView(view, R.id.llBecomeAnchor, "field 'llBecomeAnchor'", LinearLayout.class);
    llBecomeAnchorClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_anchor_settings, "field 'llAnchorSettings' and method 'onClick'");
    target.llAnchorSettings = Utils.castView(view, R.id.ll_anchor_settings, "field 'llAnchorSettings'", LinearLayout.class);
    llAnchorSettingsClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // llBusy gets no listener here, so taps on it are not routed to onClick by this binding.
    target.llBusy = Utils.findRequiredViewAsType(source, R.id.llBusy, "field 'llBusy'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.llMakeup, "field 'llMakeup' and method 'onClick'");
    target.llMakeup = Utils.castView(view, R.id.llMakeup, "field 'llMakeup'", LinearLayout.class);
    llMakeupClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettings, "field 'llSettings' and method 'onClick'");
    target.llSettings = Utils.castView(view, R.id.llSettings, "field 'llSettings'", LinearLayout.class);
    llSettingsClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llTask, "field 'llTask' and method 'onClick'");
    target.llTask = Utils.castView(view, R.id.llTask, "field 'llTask'", LinearLayout.class);
    llTaskClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvDiamondCount = Utils.findRequiredViewAsType(source, R.id.tvDiamondCount, "field 'tvDiamondCount'", TextView.class);
    target.tvMoneyCount = Utils.findRequiredViewAsType(source, R.id.tvMoneyCount, "field 'tvMoneyCount'", TextView.class);
    // Only the reference to the SwitchButton is bound; this class attaches no change listener to
    // it.
    target.sbWorkStatus = Utils.findRequiredViewAsType(source, R.id.sbWorkStatus, "field 'sbWorkStatus'", SwitchButton.class);
  }

  /**
   * Drops the fragment's view references and removes the click listeners. Their anonymous classes
   * hold the fragment, so removing them keeps it from being referenced through the views.
   */
  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second call finds target null and stops here, before dereferencing the ClickedView fields,
    // which the first call already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the work, so a repeated call is rejected by the check above even
    // if a later step throws.
    this.target = null;

    // Works through the local copy because the field is already cleared. Every bound field is
    // reset, clickable or not.
    target.llInfo = null;
    target.ivCover = null;
    target.tvNickName = null;
    target.tvLevel = null;
    target.tvFollowNum = null;
    target.followArea = null;
    target.tvFansNum = null;
    target.fansArea = null;
    target.tvPublishNum = null;
    target.publishArea = null;
    target.rlRecentVisit = null;
    target.tvUid = null;
    target.tvRecentVisitNum = null;
    target.tvUnread = null;
    target.vBecomeAnchor = null;
    target.vAnchorSettings = null;
    target.llPurse = null;
    target.llMoney = null;
    target.llShare = null;
    target.llFamily = null;
    target.llBecomeAnchor = null;
    target.llAnchorSettings = null;
    target.llBusy = null;
    target.llMakeup = null;
    target.llSettings = null;
    target.llTask = null;
    target.tvDiamondCount = null;
    target.tvMoneyCount = null;
    target.sbWorkStatus = null;

    // Listeners are removed through the kept views, since the fragment fields were nulled above.
    // The kept references are then dropped as well.
    llInfoClickedView.setOnClickListener(null);
    llInfoClickedView = null;
    ivCoverClickedView.setOnClickListener(null);
    ivCoverClickedView = null;
    followAreaClickedView.setOnClickListener(null);
    followAreaClickedView = null;
    fansAreaClickedView.setOnClickListener(null);
    fansAreaClickedView = null;
    publishAreaClickedView.setOnClickListener(null);
    publishAreaClickedView = null;
    rlRecentVisitClickedView.setOnClickListener(null);
    rlRecentVisitClickedView = null;
    llPurseClickedView.setOnClickListener(null);
    llPurseClickedView = null;
    llMoneyClickedView.setOnClickListener(null);
    llMoneyClickedView = null;
    llShareClickedView.setOnClickListener(null);
    llShareClickedView = null;
    llFamilyClickedView.setOnClickListener(null);
    llFamilyClickedView = null;
    llBecomeAnchorClickedView.setOnClickListener(null);
    llBecomeAnchorClickedView = null;
    llAnchorSettingsClickedView.setOnClickListener(null);
    llAnchorSettingsClickedView = null;
    llMakeupClickedView.setOnClickListener(null);
    llMakeupClickedView = null;
    llSettingsClickedView.setOnClickListener(null);
    llSettingsClickedView = null;
    llTaskClickedView.setOnClickListener(null);
    llTaskClickedView = null;
  }
}
