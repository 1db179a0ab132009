/*
 * Connects a SmashEggDialog to the views of its inflated layout and sends their clicks back to the
 * dialog. The constructor looks up each view by id and stores it in the dialog's fields. Thirteen
 * views get a debounced listener that calls the dialog's single onClick, so that method must tell
 * the views apart by id. The views that only receive clicks are kept here so their listeners can
 * be removed. unbind reverses all of this exactly once: it clears the dialog's view fields and
 * detaches every listener.
 */
package com.jalrevex.xb.view.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;
import com.jalrevex.xb.ui.view.SmashEggCountView;
import com.jalrevex.xb.ui.view.SmashEggSvgaView;

public class SmashEggDialog_ViewBinding implements Unbinder {
  /**
   * The dialog being bound. It is set to null in unbind, and that null is how a second unbind call
   * is detected.
   */
  private SmashEggDialog target;

  /**
   * These fields hold each view that got a click listener, one per listener. They exist only so
   * unbind can detach the listeners again.
   */
  private View seCount1Click;
  private View seCount10Click;
  private View seCount100Click;
  private View sesvSvgaClick;
  private View vMaskTopClick;
  private View ivRuleClick;
  private View llLootingRuleClick;
  private View ivPoolClick;
  private View ivRecordClick;
  private View ivRankClick;
  private View llSmashEggButtonClick;
  private View tvRechargeBtnClick;
  private View llDiamondEggClick;

  /**
   * source is the root view that every id is searched under. Lookups run in order, so a missing id
   * or a wrong type throws partway through and leaves the dialog with only the earlier fields set.
   */
  public SmashEggDialog_ViewBinding(final SmashEggDialog target, View source) {
    this.target = target;

    View view;
    target.tvCoin = Utils.findRequiredViewAsType(source, R.id.tv_coin, "field 'tvCoin'", TextView.class);
    // This view is both a dialog field and a click source, so it is found and cast in two steps.
    // The description string is the text ButterKnife puts in the exception if the id is missing or
    // the type is wrong.
    view = Utils.findRequiredView(source, R.id.se_count_1, "field 'count1' and method 'onClick'");
    target.count1 = Utils.castView(view, R.id.se_count_1, "field 'count1'", SmashEggCountView.class);
    seCount1Click = view;
    // DebouncingOnClickListener drops a click that arrives too soon after another one. Rapid taps
    // on this or any other bound view therefore reach onClick once rather than repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.se_count_10, "field 'count10' and method 'onClick'");
    target.count10 = Utils.castView(view, R.id.se_count_10, "field 'count10'", SmashEggCountView.class);
    seCount10Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.se_count_100, "field 'count100' and method 'onClick'");
    target.count100 = Utils.castView(view, R.id.se_count_100, "field 'count100'", SmashEggCountView.class);
    seCount100Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Plain field lookups with no click handling. findRequiredViewAsType finds the view and casts
    // it in one call.
    target.container = Utils.findRequiredViewAsType(source, R.id.fl_fragment_container, "field 'container'", FrameLayout.class);
    target.diamondContainer = Utils.findRequiredViewAsType(source, R.id.fl_diamond_fragment_container, "field 'diamondContainer'", FrameLayout.class);
    target.tvEggDes = Utils.findRequiredViewAsType(source, R.id.tv_egg_des, "field 'tvEggDes'", TextView.class);
    target.tvDiamondText = Utils.findRequiredViewAsType(source, R.id.tv_diamond_text, "field 'tvDiamondText'", TextView.class);
    // The animation view is both a field and a click source, so tapping it also goes through the
    // dialog's shared onClick.
    view = Utils.findRequiredView(source, R.id.sesv_svga, "field 'sesvSvga' and method 'onClick'");
    target.sesvSvga = Utils.castView(view, R.id.sesv_svga, "field 'sesvSvga'", SmashEggSvgaView.class);
    sesvSvgaClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivCurrentGift = Utils.findRequiredViewAsType(source, R.id.iv_current_gift, "field 'ivCurrentGift'", ImageView.class);
    target.tvCurrentGift = Utils.findRequiredViewAsType(source, R.id.tv_current_gift, "field 'tvCurrentGift'", TextView.class);
    target.ivUpdateGift = Utils.findRequiredViewAsType(source, R.id.iv_update_gift, "field 'ivUpdateGift'", ImageView.class);
    target.tvUpdateGift = Utils.findRequiredViewAsType(source, R.id.tv_update_gift, "field 'tvUpdateGift'", TextView.class);
    target.ivUpdateGiftBg = Utils.findRequiredViewAsType(source, R.id.iv_update_gift_bg, "field 'ivUpdateGiftBg'", ImageView.class);
    target.tvRate = Utils.findRequiredViewAsType(source, R.id.tv_rate, "field 'tvRate'", TextView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
    target.flProgressBg = Utils.findRequiredViewAsType(source, R.id.fl_progress_bg, "field 'flProgressBg'", FrameLayout.class);
    // vSlider is assigned as a plain View, so no cast and no type check are needed.
    target.vSlider = Utils.findRequiredView(source, R.id.v_slider, "field 'vSlider'");
    // From here on, each view only forwards clicks and gets no field on the dialog. The reference
    // kept in this class is the only one unbind can use to remove its listener.
    view = Utils.findRequiredView(source, R.id.v_mask_top, "method 'onClick'");
    vMaskTopClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_rule, "method 'onClick'");
    ivRuleClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_looting_rule, "method 'onClick'");
    llLootingRuleClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pool, "method 'onClick'");
    ivPoolClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_record, "method 'onClick'");
    ivRecordClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_rank, "method 'onClick'");
    ivRankClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_smash_egg_button, "method 'onClick'");
    llSmashEggButtonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_recharge_btn, "method 'onClick'");
    tvRechargeBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is the last click binding. If a view is added to or removed from this list, its field
    // and its two cleanup lines in unbind must change with it.
    view = Utils.findRequiredView(source, R.id.ll_diamond_egg, "method 'onClick'");
    llDiamondEggClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled before any cleanup runs. A second call then finds
    // null and throws instead of working on views that are already released.
    SmashEggDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the dialog's references to the layout's views once the bindings
    // end.
    target.tvCoin = null;
    target.count1 = null;
    target.count10 = null;
    target.count100 = null;
    target.container = null;
    target.diamondContainer = null;
    target.tvEggDes = null;
    target.tvDiamondText = null;
    target.sesvSvga = null;
    target.ivCurrentGift = null;
    target.tvCurrentGift = null;
    target.ivUpdateGift = null;
    target.tvUpdateGift = null;
    target.ivUpdateGiftBg = null;
    target.tvRate = null;
    target.tvProgress = null;
    target.llProgress = null;
    target.flProgressBg = null;
    target.vSlider = null;

    // Each anonymous listener captures the dialog. Clearing the listeners removes the views'
    // references back to it, and nulling the fields releases the views from this object as well.
    seCount1Click.setOnClickListener(null);
    seCount1Click = null;
    seCount10Click.setOnClickListener(null);
    seCount10Click = null;
    seCount100Click.setOnClickListener(null);
    seCount100Click = null;
    sesvSvgaClick.setOnClickListener(null);
    sesvSvgaClick = null;
    vMaskTopClick.setOnClickListener(null);
    vMaskTopClick = null;
    ivRuleClick.setOnClickListener(null);
    ivRuleClick = null;
    llLootingRuleClick.setOnClickListener(null);
    llLootingRuleClick = null;
    ivPoolClick.setOnClickListener(null);
    ivPoolClick = null;
    ivRecordClick.setOnClickListener(null);
    ivRecordClick = null;
    ivRankClick.setOnClickListener(null);
    ivRankClick = null;
    llSmashEggButtonClick.setOnClickListener(null);
    llSmashEggButtonClick = null;
    tvRechargeBtnClick.setOnClickListener(null);
    tvRechargeBtnClick = null;
    llDiamondEggClick.setOnClickListener(null);
    llDiamondEggClick = null;
  }
}
