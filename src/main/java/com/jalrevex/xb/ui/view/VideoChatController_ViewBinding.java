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

/**
 * Binds the controller's views by id inside the controller itself. Every clickable one goes to
 * VideoChatController.onClick, which dispatches on the view id.
 */
public class VideoChatController_ViewBinding implements Unbinder {
  private VideoChatController target;

  /**
   * Each clickable view is kept here so unbind can remove its listener, including views that have
   * no field on the target.
   */
  private View view2131297663;

  private View view2131296726;

  private View view2131296768;

  private View view2131296731;

  private View view2131296707;

  private View view2131296728;

  private View view2131296840;

  private View view2131296828;

  private View view2131296788;

  private View view2131297777;

  public VideoChatController_ViewBinding(VideoChatController target) {
    this(target, target);
  }

  public VideoChatController_ViewBinding(final VideoChatController target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing, and typed lookups also throw on a view of
    // another type. view_video_chat_control must therefore hold every id used here.
    view = Utils.findRequiredView(source, R.id.tvVideoChatFollow, "field 'tvVideoChatFollow' and method 'onClick'");
    target.tvVideoChatFollow = Utils.castView(view, R.id.tvVideoChatFollow, "field 'tvVideoChatFollow'", TextView.class);
    view2131297663 = view;
    // Debounced: further clicks are ignored until this one is handled. The clicked view is passed
    // on so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only view: it is found but gets no listener.
    target.tvVideoChatTime = Utils.findRequiredViewAsType(source, R.id.tvVideoChatTime, "field 'tvVideoChatTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivEnableVideo, "field 'ivEnableVideo' and method 'onClick'");
    target.ivEnableVideo = Utils.castView(view, R.id.ivEnableVideo, "field 'ivEnableVideo'", ImageView.class);
    view2131296726 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSwitchCamera, "field 'ivSwitchCamera' and method 'onClick'");
    target.ivSwitchCamera = Utils.castView(view, R.id.ivSwitchCamera, "field 'ivSwitchCamera'", ImageView.class);
    view2131296768 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivHangup, "field 'ivHangup' and method 'onClick'");
    target.ivHangup = Utils.castView(view, R.id.ivHangup, "field 'ivHangup'", ImageView.class);
    view2131296731 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBeauty, "field 'ivBeauty' and method 'onClick'");
    target.ivBeauty = Utils.castView(view, R.id.ivBeauty, "field 'ivBeauty'", ImageView.class);
    view2131296707 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivGift, "field 'ivGift' and method 'onClick'");
    target.ivGift = Utils.castView(view, R.id.ivGift, "field 'ivGift'", ImageView.class);
    view2131296728 = view;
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
    // The backdrop gets no listener here; init sets its own.
    target.multiChatBg = Utils.findRequiredView(source, R.id.multi_chat_bg, "field 'multiChatBg'");
    target.multiChatInput = Utils.findRequiredViewAsType(source, R.id.multi_chat_input, "field 'multiChatInput'", EditText.class);
    // The tv_send id fills the multiChatSend field.
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'multiChatSend' and method 'onClick'");
    target.multiChatSend = Utils.castView(view, R.id.tv_send, "field 'multiChatSend'", TextView.class);
    view2131297777 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three views only need click handling, so no field on the target is set.
    view = Utils.findRequiredView(source, R.id.iv_smash_egg, "method 'onClick'");
    view2131296840 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_recharge, "method 'onClick'");
    view2131296828 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_chat, "method 'onClick'");
    view2131296788 = view;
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
    // The target is cleared first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // Removing the listeners drops their references to the controller.
    view2131297663.setOnClickListener(null);
    view2131297663 = null;
    view2131296726.setOnClickListener(null);
    view2131296726 = null;
    view2131296768.setOnClickListener(null);
    view2131296768 = null;
    view2131296731.setOnClickListener(null);
    view2131296731 = null;
    view2131296707.setOnClickListener(null);
    view2131296707 = null;
    view2131296728.setOnClickListener(null);
    view2131296728 = null;
    view2131297777.setOnClickListener(null);
    view2131297777 = null;
    view2131296840.setOnClickListener(null);
    view2131296840 = null;
    view2131296828.setOnClickListener(null);
    view2131296828 = null;
    view2131296788.setOnClickListener(null);
    view2131296788 = null;
  }
}
