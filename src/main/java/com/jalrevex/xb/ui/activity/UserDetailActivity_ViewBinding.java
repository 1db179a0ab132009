/*
 * Binds the user detail screen's views to fields of a UserDetailActivity and sends clicks on seven
 * of them to its single onClick method; unbind undoes both. The two-argument constructor looks up
 * each view by id under source and casts it to the field's type. Lookups go through ButterKnife's
 * Utils, which puts the description string into its error if a required id is missing or has the
 * wrong type. For clickable views the found view is also kept in a field of this binding, because
 * unbind must later detach the listener from that exact view.
 */
package com.jalrevex.xb.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.jalrevex.xb.R;

public class UserDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value means the bindings were already cleared, which unbind uses to
   * reject a second call.
   */
  private UserDetailActivity target;

  private View ivBackView;

  private View llMoreBtnView;

  private View tvTalkView;

  private View tvGiftView;

  private View tvVoiceView;

  private View tvVideoView;

  private View llCheckWechatView;

  public UserDetailActivity_ViewBinding(UserDetailActivity target) {
    // Uses the window's decor view as the search root, so all ids are looked up across the whole
    // window; this only works once the activity's content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  public UserDetailActivity_ViewBinding(final UserDetailActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method; it only shows up in the error raised
    // when the id cannot be found.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // A debouncing listener drops a click that follows the previous one too closely, so fast
    // double taps reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view here calls the same target.onClick, so that method must tell the
        // views apart by their id.
        target.onClick(p0);
      }
    });
    // Views with no click handler are found and cast in one call, and no reference is kept in this
    // binding because unbind has nothing to detach from them.
    target.pagerStrip = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'pagerStrip'", SlidingScaleTabLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_more_btn, "field 'llMoreBtn' and method 'onClick'");
    target.llMoreBtn = Utils.castView(view, R.id.ll_more_btn, "field 'llMoreBtn'", LinearLayout.class);
    llMoreBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.callLayout = Utils.findRequiredViewAsType(source, R.id.callLayout, "field 'callLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvTalk, "field 'tvTalk' and method 'onClick'");
    target.tvTalk = Utils.castView(view, R.id.tvTalk, "field 'tvTalk'", TextView.class);
    tvTalkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvGift, "field 'tvGift' and method 'onClick'");
    target.tvGift = Utils.castView(view, R.id.tvGift, "field 'tvGift'", TextView.class);
    tvGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvVoice, "field 'tvVoice' and method 'onClick'");
    target.tvVoice = Utils.castView(view, R.id.tvVoice, "field 'tvVoice'", TextView.class);
    tvVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvVideo, "field 'tvVideo' and method 'onClick'");
    target.tvVideo = Utils.castView(view, R.id.tvVideo, "field 'tvVideo'", TextView.class);
    tvVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlTopBar = Utils.findRequiredViewAsType(source, R.id.rlTopBar, "field 'rlTopBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_check_wechat, "field 'llCheckWechat' and method 'onClick'");
    target.llCheckWechat = Utils.castView(view, R.id.ll_check_wechat, "field 'llCheckWechat'", LinearLayout.class);
    llCheckWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rlContainer, "field 'rlContainer'", RelativeLayout.class);
    target.llVoice = Utils.findRequiredViewAsType(source, R.id.llVoice, "field 'llVoice'", LinearLayout.class);
    target.llVideo = Utils.findRequiredViewAsType(source, R.id.llVideo, "field 'llVideo'", LinearLayout.class);
    target.ivPendant = Utils.findRequiredViewAsType(source, R.id.iv_pendant, "field 'ivPendant'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is cleared before any other work, so a second
    // unbind call throws instead of running the cleanup twice.
    UserDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views; after unbind the activity
    // must not touch any of these fields.
    target.ivBack = null;
    target.pagerStrip = null;
    target.llMoreBtn = null;
    target.ivMore = null;
    target.viewpager = null;
    target.callLayout = null;
    target.tvTalk = null;
    target.tvGift = null;
    target.tvVoice = null;
    target.tvVideo = null;
    target.rlTopBar = null;
    target.llCheckWechat = null;
    target.rlContainer = null;
    target.llVoice = null;
    target.llVideo = null;
    target.ivPendant = null;

    // Removing each listener breaks the view's reference to the anonymous listener, and through it
    // to the activity it captured.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    llMoreBtnView.setOnClickListener(null);
    llMoreBtnView = null;
    tvTalkView.setOnClickListener(null);
    tvTalkView = null;
    tvGiftView.setOnClickListener(null);
    tvGiftView = null;
    tvVoiceView.setOnClickListener(null);
    tvVoiceView = null;
    tvVideoView.setOnClickListener(null);
    tvVideoView = null;
    llCheckWechatView.setOnClickListener(null);
    llCheckWechatView = null;
  }
}
