/*
 * Finds each view field of ZegoVideoRoomActivity in a source view and assigns it, failing at once
 * on any missing or wrongly typed view. It also routes clicks on three container layouts to the
 * activity's onClick. The target and those three clickable views are kept so that unbind can null
 * every field and detach the listeners. unbind may run only once; a second call throws.
 */
package com.jalrevex.xb.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;
import com.jalrevex.xb.ui.view.RoomGiftAnimationView;
import com.jalrevex.xb.ui.view.SimpleVideoView;
import com.jalrevex.xb.ui.view.VideoChatViewPager;
import com.jalrevex.xb.ui.view.VideoViewLayout;
import com.jalrevex.xb.ui.view.WaveView;
import com.lzy.widget.CircleImageView;

/**
 * Binds ZegoVideoRoomActivity's views (ids are the field names in activity_video_room) and sends
 * clicks on the accept, refuse and cancel buttons to its onClick.
 */
public class ZegoVideoRoomActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, after which null marks the binding as cleared.
   */
  private ZegoVideoRoomActivity target;

  /**
   * Kept apart from the target's field because unbind nulls that field before removing the click
   * listener.
   */
  private View llCallAnchorAcceptView;

  private View llCallAnchorRefuseView;

  private View llCallUserView;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set when
   * this runs.
   */
  public ZegoVideoRoomActivity_ViewBinding(ZegoVideoRoomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ZegoVideoRoomActivity_ViewBinding(final ZegoVideoRoomActivity target, View source) {
    this.target = target;

    // Reused for each view that gets both a field and a click listener.
    View view;
    // findRequiredViewAsType throws an IllegalStateException quoting the given description when
    // the id is absent from source or the view has a different type.
    target.videoInfo = Utils.findRequiredViewAsType(source, R.id.videoInfo, "field 'videoInfo'", SimpleVideoView.class);
    target.rlVideoCall = Utils.findRequiredViewAsType(source, R.id.rlVideoCall, "field 'rlVideoCall'", RelativeLayout.class);
    target.ivVideoCall = Utils.findRequiredViewAsType(source, R.id.ivVideoCall, "field 'ivVideoCall'", ImageView.class);
    target.tvVideoUserNick = Utils.findRequiredViewAsType(source, R.id.tvVideoUserNick, "field 'tvVideoUserNick'", TextView.class);
    target.tvVideoPrice = Utils.findRequiredViewAsType(source, R.id.tvVideoPrice, "field 'tvVideoPrice'", TextView.class);
    target.ivVideoCallAvatar = Utils.findRequiredViewAsType(source, R.id.ivVideoCallAvatar, "field 'ivVideoCallAvatar'", CircleImageView.class);
    target.rlVoiceChat = Utils.findRequiredViewAsType(source, R.id.rlVoiceChat, "field 'rlVoiceChat'", RelativeLayout.class);
    target.rlVoiceCall = Utils.findRequiredViewAsType(source, R.id.rlVoiceCall, "field 'rlVoiceCall'", RelativeLayout.class);
    target.ivVoiceOppositeAvatar = Utils.findRequiredViewAsType(source, R.id.ivVoiceOppositeAvatar, "field 'ivVoiceOppositeAvatar'", CircleImageView.class);
    target.ivVoiceMyAvatar = Utils.findRequiredViewAsType(source, R.id.ivVoiceMyAvatar, "field 'ivVoiceMyAvatar'", CircleImageView.class);
    target.wvOpposite = Utils.findRequiredViewAsType(source, R.id.wvOpposite, "field 'wvOpposite'", WaveView.class);
    target.wvSelf = Utils.findRequiredViewAsType(source, R.id.wvSelf, "field 'wvSelf'", WaveView.class);
    target.ivCallAvatar = Utils.findRequiredViewAsType(source, R.id.ivCallAvatar, "field 'ivCallAvatar'", CircleImageView.class);
    target.ivCallUserCancel = Utils.findRequiredViewAsType(source, R.id.ivCallUserCancel, "field 'ivCallUserCancel'", ImageView.class);
    target.tvCallUserCancel = Utils.findRequiredViewAsType(source, R.id.tvCallUserCancel, "field 'tvCallUserCancel'", TextView.class);
    // Clickable views are first found untyped, so the same View can receive the listener after
    // castView assigns the typed field. The description names both the field and the method, so a
    // failure points at both uses.
    view = Utils.findRequiredView(source, R.id.llCallAnchorAccept, "field 'llCallAnchorAccept' and method 'onClick'");
    target.llCallAnchorAccept = Utils.castView(view, R.id.llCallAnchorAccept, "field 'llCallAnchorAccept'", LinearLayout.class);
    llCallAnchorAcceptView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive while an earlier one is still
    // being handled. It passes the clicked view on, so onClick can tell the three layouts apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivCallAnchorAccept = Utils.findRequiredViewAsType(source, R.id.ivCallAnchorAccept, "field 'ivCallAnchorAccept'", ImageView.class);
    target.tvCallAnchorAccept = Utils.findRequiredViewAsType(source, R.id.tvCallAnchorAccept, "field 'tvCallAnchorAccept'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llCallAnchorRefuse, "field 'llCallAnchorRefuse' and method 'onClick'");
    target.llCallAnchorRefuse = Utils.castView(view, R.id.llCallAnchorRefuse, "field 'llCallAnchorRefuse'", LinearLayout.class);
    llCallAnchorRefuseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivCallAnchorRefuse = Utils.findRequiredViewAsType(source, R.id.ivCallAnchorRefuse, "field 'ivCallAnchorRefuse'", ImageView.class);
    target.tvCallAnchorCancel = Utils.findRequiredViewAsType(source, R.id.tvCallAnchorCancel, "field 'tvCallAnchorCancel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llCallUser, "field 'llCallUser' and method 'onClick'");
    target.llCallUser = Utils.castView(view, R.id.llCallUser, "field 'llCallUser'", LinearLayout.class);
    llCallUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCallNick = Utils.findRequiredViewAsType(source, R.id.tvCallNick, "field 'tvCallNick'", TextView.class);
    target.tvCallPriceTip = Utils.findRequiredViewAsType(source, R.id.tvCallPriceTip, "field 'tvCallPriceTip'", TextView.class);
    target.llOperationBar = Utils.findRequiredViewAsType(source, R.id.llOperationBar, "field 'llOperationBar'", LinearLayout.class);
    target.multiGiftAnimation = Utils.findRequiredViewAsType(source, R.id.multiGiftAnimation, "field 'multiGiftAnimation'", RoomGiftAnimationView.class);
    target.vvlMainView = Utils.findRequiredViewAsType(source, R.id.vvlMainView, "field 'vvlMainView'", VideoViewLayout.class);
    // vSwitchButton is kept as a plain View, so no type check is made on it.
    target.vSwitchButton = Utils.findRequiredView(source, R.id.vSwitchButton, "field 'vSwitchButton'");
    target.vpVideoChatController = Utils.findRequiredViewAsType(source, R.id.vpVideoChatController, "field 'vpVideoChatController'", VideoChatViewPager.class);
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the rest of unbind can still reach the
    // activity.
    ZegoVideoRoomActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity keeps no view references after unbind.
    target.videoInfo = null;
    target.rlVideoCall = null;
    target.ivVideoCall = null;
    target.tvVideoUserNick = null;
    target.tvVideoPrice = null;
    target.ivVideoCallAvatar = null;
    target.rlVoiceChat = null;
    target.rlVoiceCall = null;
    target.ivVoiceOppositeAvatar = null;
    target.ivVoiceMyAvatar = null;
    target.wvOpposite = null;
    target.wvSelf = null;
    target.ivCallAvatar = null;
    target.ivCallUserCancel = null;
    target.tvCallUserCancel = null;
    target.llCallAnchorAccept = null;
    target.ivCallAnchorAccept = null;
    target.tvCallAnchorAccept = null;
    target.llCallAnchorRefuse = null;
    target.ivCallAnchorRefuse = null;
    target.tvCallAnchorCancel = null;
    target.llCallUser = null;
    target.tvCallNick = null;
    target.tvCallPriceTip = null;
    target.llOperationBar = null;
    target.multiGiftAnimation = null;
    target.vvlMainView = null;
    target.vSwitchButton = null;
    target.vpVideoChatController = null;

    // Listeners are removed through the saved views because the target's fields for them were
    // nulled above. This also drops each listener's reference to the activity.
    llCallAnchorAcceptView.setOnClickListener(null);
    llCallAnchorAcceptView = null;
    llCallAnchorRefuseView.setOnClickListener(null);
    llCallAnchorRefuseView = null;
    llCallUserView.setOnClickListener(null);
    llCallUserView = null;
  }
}
