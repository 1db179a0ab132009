/*
 * Binds VideoChatFragment's views and click handling. The constructor finds each required view by
 * id in source and assigns it to the fragment's field. For the five clickable views, it installs a
 * DebouncingOnClickListener that forwards to target.onClick, which tells them apart by id. Those
 * five views are also kept in private fields so unbind can detach their listeners after clearing
 * the fragment's fields. The view pager, tab layout, notification banner and gender label are
 * bound without listeners.
 */
package com.jalrevex.xb.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.jalrevex.xb.R;

public class VideoChatFragment_ViewBinding implements Unbinder {
  /**
   * It is null after unbind, so a second unbind throws IllegalStateException.
   */
  private VideoChatFragment target;

  /**
   * Kept only so unbind can remove each click listener.
   */
  private View ivSearchView;
  private View ivLayoutView;
  private View tvNotifyOpenView;
  private View ivSmashEggView;
  private View llGenderSwitchView;

  public VideoChatFragment_ViewBinding(final VideoChatFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing, and castView then fails when the view is not
    // an ImageView; the quoted text names the field and method in those errors.
    view = Utils.findRequiredView(source, R.id.ivSearch, "field 'ivSearch' and method 'onClick'");
    target.ivSearch = Utils.castView(view, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
    ivSearchView = view;
    // The debouncing wrapper filters rapid repeated clicks before forwarding to the fragment's
    // onClick switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id is iv_layout although the field is ivLayout; onClick also matches on R.id.iv_layout.
    view = Utils.findRequiredView(source, R.id.iv_layout, "field 'ivLayout' and method 'onClick'");
    target.ivLayout = Utils.castView(view, R.id.iv_layout, "field 'ivLayout'", ImageView.class);
    ivLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    // tabLayout is bound to the lower-case id tablayout.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", SlidingScaleTabLayout.class);
    target.llNotification = Utils.findRequiredViewAsType(source, R.id.llNotification, "field 'llNotification'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvNotifyOpen, "field 'tvNotifyOpen' and method 'onClick'");
    target.tvNotifyOpen = Utils.castView(view, R.id.tvNotifyOpen, "field 'tvNotifyOpen'", TextView.class);
    tvNotifyOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_smash_egg, "field 'ivSmashEgg' and method 'onClick'");
    target.ivSmashEgg = Utils.castView(view, R.id.iv_smash_egg, "field 'ivSmashEgg'", ImageView.class);
    ivSmashEggView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A tap on llGenderSwitch toggles gender, while tvGenderSwitch is bound separately without a
    // listener and is shown or hidden by the page listener.
    view = Utils.findRequiredView(source, R.id.llGenderSwitch, "field 'llGenderSwitch' and method 'onClick'");
    target.llGenderSwitch = Utils.castView(view, R.id.llGenderSwitch, "field 'llGenderSwitch'", LinearLayout.class);
    llGenderSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvGenderSwitch = Utils.findRequiredViewAsType(source, R.id.tvGenderSwitch, "field 'tvGenderSwitch'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoChatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSearch = null;
    target.ivLayout = null;
    target.viewpager = null;
    target.tabLayout = null;
    target.llNotification = null;
    target.tvNotifyOpen = null;
    target.ivSmashEgg = null;
    target.llGenderSwitch = null;
    target.tvGenderSwitch = null;

    // Detaching stops later clicks from calling onClick on a fragment whose view fields are now
    // null.
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;
    ivLayoutView.setOnClickListener(null);
    ivLayoutView = null;
    tvNotifyOpenView.setOnClickListener(null);
    tvNotifyOpenView = null;
    ivSmashEggView.setOnClickListener(null);
    ivSmashEggView = null;
    llGenderSwitchView.setOnClickListener(null);
    llGenderSwitchView = null;
  }
}
