/*
 * ButterKnife binding for VideoChatController, created by ButterKnife.bind in its init and on
 * reattach. The constructor looks up each required view in source, casts it to the field's type
 * and stores it on the target. Ten of these views also get a DebouncingOnClickListener that passes
 * the clicked view to target.onClick, which picks the action by view id. iv_smash_egg, iv_recharge
 * and iv_chat get only a listener and no field. unbind clears the fourteen fields and the ten
 * listeners and leaves the binding unusable.
 */
package com.jalrevex.xb.ui.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;

public class VideoChatController_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null; a null here marks the binding as cleared.
   */
  private VideoChatController target;

  /**
   * Each of these ten views is kept only so unbind can take its listener off, including the three
   * clickable views that have no field on the target.
   */
  private View tvVideoChatFollowView;

  private View ivEnableVideoView;

  private View ivSwitchCameraView;

  private View ivHangupView;

  private View ivBeautyView;

  private View ivGiftView;

  private View ivSmashEggView;

  private View ivRechargeView;

  private View ivChatView;

  private View tvSendView;

  public VideoChatController_ViewBinding(VideoChatController target) {
    // Using the target as the source means the lookups search the controller's own inflated
    // layout.
    this(target, target);
  }

  /**
   * target is final so the anonymous listeners can call it; the lookups fail with the quoted field
   * name when an id is missing or a view has the wrong type.
   */
  public VideoChatController_ViewBinding(final VideoChatController target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvVideoChatFollow, "field 'tvVideoChatFollow' and method 'onClick'");
    target.tvVideoChatFollow = Utils.castView(view, R.id.tvVideoChatFollow, "field 'tvVideoChatFollow'", TextView.class);
    tvVideoChatFollowView = view;
    // The debouncing listener drops a click that comes too soon after another, with the enabled
    // flag shared across all such listeners, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only views are looked up and typed in one call, with no listener.
    target.tvVideoChatTime = Utils.findRequiredViewAsType(source, R.id.tvVideoChatTime, "field 'tvVideoChatTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivEnableVideo, "field 'ivEnableVideo' and method 'onClick'");
    target.ivEnableVideo = Utils.castView(view, R.id.ivEnableVideo, "field 'ivEnableVideo'", ImageView.class);
    ivEnableVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSwitchCamera, "field 'ivSwitchCamera' and method 'onClick'");
    target.ivSwitchCamera = Utils.castView(view, R.id.ivSwitchCamera, "field 'ivSwitchCamera'", ImageView.class);
    ivSwitchCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivHangup, "field 'ivHangup' and method 'onClick'");
    target.ivHangup = Utils.castView(view, R.id.ivHangup, "field 'ivHangup'", ImageView.class);
    ivHangupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBeauty, "field 'ivBeauty' and method 'onClick'");
    target.ivBeauty = Utils.castView(view, R.id.ivBeauty, "field 'ivBeauty'", ImageView.class);
    ivBeautyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivGift, "field 'ivGift' and method 'onClick'");
    target.ivGift = Utils.castView(view, R.id.ivGift, "field 'ivGift'", ImageView.class);
    ivGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llVideoChatBar = Utils.findRequiredViewAsType(source, R.id.llVideoChatBar, "field 'llVideoChatBar'", LinearLayout.class);
    target.noticePannel = Utils.findRequiredViewAsType(source, R.id.noticePannel, "field 'noticePannel'", VCNoticePannel.class);
    target.rlControlContainer = Utils.findRequiredViewAsType(source, R.id.rlControlContainer, "field 'rlControlContainer'", RelativeLayout.class);
    target.multiChatPanel = Utils.findRequiredViewAsType(source, R.id.multi_chat_panel, "field 'multiChatPanel'", LinearLayout.class);
    target.multiChatBg = Utils.findRequiredView(source, R.id.multi_chat_bg, "field 'multiChatBg'");
    target.multiChatInput = Utils.findRequiredViewAsType(source, R.id.multi_chat_input, "field 'multiChatInput'", EditText.class);
    // The field is multiChatSend but the id is tv_send, which is the id onClick switches on for
    // sending.
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'multiChatSend' and method 'onClick'");
    target.multiChatSend = Utils.castView(view, R.id.tv_send, "field 'multiChatSend'", TextView.class);
    tvSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views bound only for clicks; onClick tells them apart by id.
    view = Utils.findRequiredView(source, R.id.iv_smash_egg, "method 'onClick'");
    ivSmashEggView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_recharge, "method 'onClick'");
    ivRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_chat, "method 'onClick'");
    ivChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoChatController target = this.target;
    // A second unbind throws rather than touching already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the controller's view fields are null, so its methods that use them, other than
    // the guarded showContent, would hit a null view until it binds again.
    target.tvVideoChatFollow = null;
    target.tvVideoChatTime = null;
    target.ivEnableVideo = null;
    target.ivSwitchCamera = null;
    target.ivHangup = null;
    target.ivBeauty = null;
    target.ivGift = null;
    target.llVideoChatBar = null;
    target.noticePannel = null;
    target.rlControlContainer = null;
    target.multiChatPanel = null;
    target.multiChatBg = null;
    target.multiChatInput = null;
    target.multiChatSend = null;

    // Listeners are removed so the views stop calling into the released target.
    tvVideoChatFollowView.setOnClickListener(null);
    tvVideoChatFollowView = null;
    ivEnableVideoView.setOnClickListener(null);
    ivEnableVideoView = null;
    ivSwitchCameraView.setOnClickListener(null);
    ivSwitchCameraView = null;
    ivHangupView.setOnClickListener(null);
    ivHangupView = null;
    ivBeautyView.setOnClickListener(null);
    ivBeautyView = null;
    ivGiftView.setOnClickListener(null);
    ivGiftView = null;
    tvSendView.setOnClickListener(null);
    tvSendView = null;
    ivSmashEggView.setOnClickListener(null);
    ivSmashEggView = null;
    ivRechargeView.setOnClickListener(null);
    ivRechargeView = null;
    ivChatView.setOnClickListener(null);
    ivChatView = null;
  }
}
