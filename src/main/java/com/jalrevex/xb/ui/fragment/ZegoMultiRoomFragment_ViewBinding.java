/*
 * Connects the view fields of ZegoMultiRoomFragment to views inside a given root, and later clears
 * them. The constructor looks up each id under source and writes the result into the fragment's
 * package-visible field, cast to the expected view type. unbind sets every one of those fields
 * back to null and drops the target. The constructor must run after the layout is inflated, and
 * unbind may run at most once after it.
 */
package com.jalrevex.xb.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;
import com.jalrevex.xb.ui.view.RoomGiftAnimationView;
import com.jalrevex.xb.ui.view.VCNoticePannel;
import com.jalrevex.xb.ui.view.multilive.ZegoMultiLiveAudienceSeatView;
import com.jalrevex.xb.ui.view.multilive.MultiLiveBulletinBar;
import com.jalrevex.xb.ui.view.multilive.MultiLiveLianmaiToolView;
import com.jalrevex.xb.ui.view.multilive.MultiLiveNavigationBar;
import com.jalrevex.xb.ui.view.multilive.ZegoMultiLiveSeatView;

/**
 * Binds the Zego multi-room view fields to fragment_multi_room_zego, in the same form as
 * MultiRoomFragment_ViewBinding (same ids, Zego seat view types).
 */
public class ZegoMultiRoomFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to detect a repeated call.
   */
  private ZegoMultiRoomFragment target;

  public ZegoMultiRoomFragment_ViewBinding(ZegoMultiRoomFragment target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws IllegalStateException, naming the quoted field, when the
    // id is missing from source or the view is not of the given class. A layout change that breaks
    // a field therefore fails here, at bind time.
    target.multiNacigationBar = Utils.findRequiredViewAsType(source, R.id.multi_nacigation_bar, "field 'multiNacigationBar'", MultiLiveNavigationBar.class);
    target.multiBulletinBar = Utils.findRequiredViewAsType(source, R.id.multi_bulletin_bar, "field 'multiBulletinBar'", MultiLiveBulletinBar.class);
    target.multiSeatLive1 = Utils.findRequiredViewAsType(source, R.id.multi_seat_live1, "field 'multiSeatLive1'", ZegoMultiLiveSeatView.class);
    target.multiSeatLive2 = Utils.findRequiredViewAsType(source, R.id.multi_seat_live2, "field 'multiSeatLive2'", ZegoMultiLiveSeatView.class);
    target.multiSeatLive3 = Utils.findRequiredViewAsType(source, R.id.multi_seat_live3, "field 'multiSeatLive3'", ZegoMultiLiveSeatView.class);
    target.multiSeatLive4 = Utils.findRequiredViewAsType(source, R.id.multi_seat_live4, "field 'multiSeatLive4'", ZegoMultiLiveSeatView.class);
    target.multiSeatContainer = Utils.findRequiredViewAsType(source, R.id.multi_seat_container, "field 'multiSeatContainer'", LinearLayout.class);
    target.multiAudienceSeat = Utils.findRequiredViewAsType(source, R.id.multi_audience_seat, "field 'multiAudienceSeat'", ZegoMultiLiveAudienceSeatView.class);
    target.multiChatter = Utils.findRequiredViewAsType(source, R.id.multi_chatter, "field 'multiChatter'", VCNoticePannel.class);
    target.multiLianmaiTool = Utils.findRequiredViewAsType(source, R.id.multi_lianmai_tool, "field 'multiLianmaiTool'", MultiLiveLianmaiToolView.class);
    target.multiChatPanel = Utils.findRequiredViewAsType(source, R.id.multi_chat_panel, "field 'multiChatPanel'", LinearLayout.class);
    // multiChatBg is only needed as a plain View, so it uses findRequiredView with no cast.
    target.multiChatBg = Utils.findRequiredView(source, R.id.multi_chat_bg, "field 'multiChatBg'");
    target.multiChatInput = Utils.findRequiredViewAsType(source, R.id.multi_chat_input, "field 'multiChatInput'", EditText.class);
    // Field names do not always follow ids: tv_send fills multiChatSend and rv_room_gift_animation
    // fills multiGiftAnimation. Renaming either side must keep this pairing.
    target.multiChatSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'multiChatSend'", TextView.class);
    target.multiGiftAnimation = Utils.findRequiredViewAsType(source, R.id.rv_room_gift_animation, "field 'multiGiftAnimation'", RoomGiftAnimationView.class);
    // The last four fields hold the PK panel views and the smash-egg icon. They are required like
    // the rest, so the layout must always contain them.
    target.rlPkPanel = Utils.findRequiredViewAsType(source, R.id.rl_pk_panel, "field 'rlPkPanel'", RelativeLayout.class);
    target.ivPkBg = Utils.findRequiredViewAsType(source, R.id.iv_pk_bg, "field 'ivPkBg'", ImageView.class);
    target.tvPkTime = Utils.findRequiredViewAsType(source, R.id.tv_pk_time, "field 'tvPkTime'", TextView.class);
    target.ivSmashEgg = Utils.findRequiredViewAsType(source, R.id.iv_smash_egg, "field 'ivSmashEgg'", ImageView.class);
  }

  @Override
  public void unbind() {
    ZegoMultiRoomFragment target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so the binding holds no fragment once
    // unbind has run.
    this.target = null;

    // Every field set in the constructor is nulled here, so the fragment keeps no references to
    // the destroyed views; any field added above must be added here as well.
    target.multiNacigationBar = null;
    target.multiBulletinBar = null;
    target.multiSeatLive1 = null;
    target.multiSeatLive2 = null;
    target.multiSeatLive3 = null;
    target.multiSeatLive4 = null;
    target.multiSeatContainer = null;
    target.multiAudienceSeat = null;
    target.multiChatter = null;
    target.multiLianmaiTool = null;
    target.multiChatPanel = null;
    target.multiChatBg = null;
    target.multiChatInput = null;
    target.multiChatSend = null;
    target.multiGiftAnimation = null;
    target.rlPkPanel = null;
    target.ivPkBg = null;
    target.tvPkTime = null;
    target.ivSmashEgg = null;
  }
}
