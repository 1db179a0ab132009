/*
 * Overlay of call controls that turns button clicks into calls on an IVideoChatControllerListener
 * and runs a small text chat panel. setRoomInfo must come before any gift or smash-egg click,
 * because both read mRoomInfo. It also hides the camera buttons unless the room type is 1, and it
 * limits the notice panel's text messages to the room's two users. The chat panel opens from
 * iv_chat and closes after a send or when the input loses focus, which also clears the text and
 * hides the keyboard. init binds the view fields, a detach clears them and the next attach binds
 * them again.
 */
package com.jalrevex.xb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalrevex.entity.RoomInfo;
import com.jalrevex.xb.R;
import com.jalrevex.xb.ui.activity.RechargeActivity;
import com.tencent.imsdk.TIMManager;
import com.xgr.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoChatController extends RelativeLayout {

  /**
   * 是否打开了摄像头采集
   */
  private boolean openCamera = true;

  TextView tvVideoChatFollow;
  TextView tvVideoChatTime;
  ImageView ivEnableVideo;
  ImageView ivSwitchCamera;
  ImageView ivHangup;
  ImageView ivBeauty;
  ImageView ivGift;
  LinearLayout llVideoChatBar;
  VCNoticePannel noticePannel;

  RelativeLayout rlControlContainer;
  LinearLayout multiChatPanel;
  View multiChatBg;
  EditText multiChatInput;
  TextView multiChatSend;

  /**
   * 当前时候关注主播
   */
  private boolean followAnchor = false;
  /**
   * 房间信息
   */
  private RoomInfo mRoomInfo;
  /**
   * 房间类型
   */
  private int roomType = 1;
  /**
   * Receives the button actions; each call site checks it for null, so without one the clicks that
   * need it do nothing.
   */
  IVideoChatControllerListener videoChatControllerListener;

  Unbinder mUnbinder;

  public VideoChatController(Context context) {
    super(context);
    init(context);
  }

  public VideoChatController(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public VideoChatController(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public int getRoomType() {
    return roomType;
  }

  private void setRoomType(int roomType) {
    this.roomType = roomType;
    // INVISIBLE rather than GONE keeps the buttons' space in the bar, so the layout is the same
    // for both room types.
    ivEnableVideo.setVisibility(roomType==1?VISIBLE:INVISIBLE);
    ivSwitchCamera.setVisibility(roomType==1?VISIBLE:INVISIBLE);
    ivBeauty.setVisibility(roomType==1?VISIBLE:INVISIBLE);
  }


  public void setRoomInfo(RoomInfo roomInfo){

    this.mRoomInfo = roomInfo;
    setRoomType(roomInfo.getRoom_type());
    noticePannel.setImGroupId(roomInfo.getIm_group_id());

    // Only these two users, the room's uid and target_uid, go into the notice panel's text-message
    // white list.
    List<Integer> textMsgUserIds = new ArrayList<>();
    textMsgUserIds.add(roomInfo.getUid());
    textMsgUserIds.add(roomInfo.getTarget_uid());
    noticePannel.enableTextMsgWhiteUsers(textMsgUserIds);

  }

  public void setFollowStatus(boolean isfollow){

    // Only the stored state and the label change here; the listener makes the follow request
    // itself.
    this.followAnchor = isfollow;
    tvVideoChatFollow.setText(followAnchor ? "已关注" : "关注");

  }

  public void setVideoChatControllerListener(IVideoChatControllerListener videoChatControllerListener) {
    this.videoChatControllerListener = videoChatControllerListener;
  }


  private void init(Context context) {
    inflate(context, R.layout.view_video_chat_control, this);
    mUnbinder = ButterKnife.bind(this);
    // The chat panel starts hidden until iv_chat opens it.
    multiChatPanel.setVisibility(INVISIBLE);
    // Tapping the focusable background takes focus from the input, which runs the focus handler
    // below and closes the panel; the empty click listener makes the background clickable, so the
    // tap stops there.
    multiChatBg.setFocusableInTouchMode(true);
    multiChatBg.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });
    multiChatInput.setFocusable(true);
    multiChatInput.setFocusableInTouchMode(true);
    multiChatInput.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {

        if(!hasFocus){
          InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          if (imm != null ) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // Clearing the text and hiding the panel run only when the InputMethodManager is
            // available.
            multiChatInput.setText(null);
            multiChatPanel.setVisibility(INVISIBLE);
          }
        }

      }
    });
    multiChatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Other editor actions fall through and are reported as handled.
        if(actionId== EditorInfo.IME_ACTION_SEND){

          final String content = multiChatInput.getText().toString();
          if(content==null||content.isEmpty()){
            ToastUtils.showLongToast(getContext(),"请输入内容");
            // Returning false on empty input leaves the panel open for more typing.
            return false;
          }

          if(videoChatControllerListener!=null){

            videoChatControllerListener.onSendChatMessage(content);
          }

          InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          if (imm != null ) {

            imm.hideSoftInputFromWindow(multiChatInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            multiChatInput.setText(null);
            multiChatPanel.setVisibility(INVISIBLE);
          }
        }

        return true;
      }
    });
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Bound again when it comes back after a detach.
    if (mUnbinder == null) {
      mUnbinder = ButterKnife.bind(this);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Until the next attach every bound view field is null.
    mUnbinder.unbind();
    mUnbinder = null;
  }

  public void onClick(View view) {
    // Each case is reached through the debounced listeners that the binding class sets.
    switch (view.getId()) {
      case R.id.tvVideoChatFollow:
        if (videoChatControllerListener != null) {
          // Passes the wanted state, the opposite of the current one; followAnchor changes only
          // when the caller later calls setFollowStatus or followAnchor.
          videoChatControllerListener.onClickFollow(!followAnchor);
        }
        break;
      case R.id.ivEnableVideo:
        // The flag and icon flip first, so the listener gets the new state.
        openCamera(!openCamera);
        if (videoChatControllerListener != null) {
          videoChatControllerListener.enableVideo(openCamera);
        }
        break;
      case R.id.ivSwitchCamera:
        if (videoChatControllerListener != null) {
          videoChatControllerListener.onSwitchCamera();
        }
        break;
      case R.id.ivHangup:
        if (videoChatControllerListener != null) {
          videoChatControllerListener.onClickHangup();
        }
        break;
      case R.id.ivBeauty:
        if (videoChatControllerListener != null) {
          videoChatControllerListener.onClickBeauty(this);
        }
        break;
      case R.id.ivGift:
        if (videoChatControllerListener != null) {
          int targetUid = mRoomInfo.getTarget_uid();
          String mySelf = TIMManager.getInstance().getLoginUser();
          // The gift goes to the other side of the call: with uid 100, target_uid 200 and the
          // logged-in IM user "200", receiverUid is 100; any other login, including null, gives
          // 200.
          int receiverUid = (mySelf != null && mySelf.equals(String.valueOf(targetUid))) ? mRoomInfo.getUid() : targetUid;

          videoChatControllerListener.onSendGift(receiverUid, mRoomInfo.getRoom_id());
        }
        break;
      case R.id.iv_smash_egg:
        if(videoChatControllerListener!=null){
          videoChatControllerListener.onClickSmashEgg(mRoomInfo.getRoom_id());
        }
        break;
      case R.id.iv_recharge:
        RechargeActivity.start(getContext());
        break;
      case R.id.iv_chat:

        multiChatPanel.setVisibility(VISIBLE);
        // Focus is requested first so the keyboard shown next targets the input.
        multiChatInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
          imm.showSoftInput(multiChatInput, 0);
        }
        break;
      case R.id.tv_send:

        // Same send path as the IME send action set up in init.
        final String content = multiChatInput.getText().toString();
        if(content==null||content.isEmpty()){
          ToastUtils.showLongToast(getContext(),"请输入内容");
          return;
        }

        if(videoChatControllerListener!=null){

          videoChatControllerListener.onSendChatMessage(content);
        }

        InputMethodManager imm2 = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm2 != null ) {

          imm2.hideSoftInputFromWindow(multiChatInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
          multiChatInput.setText(null);
          multiChatPanel.setVisibility(INVISIBLE);
        }


        break;
    }
  }

  /**
   * Updates the flag and icon only; the listener hears of a change only through the ivEnableVideo
   * click.
   */
  public void openCamera(boolean enable) {
    openCamera = enable;
    if (openCamera) {
      ivEnableVideo.setImageResource(R.drawable.video_chat_ic_open_camera);
    }
    else {
      ivEnableVideo.setImageResource(R.drawable.video_chat_ic_close_camera);
    }
  }

  public void followAnchor(boolean followed) {
    followAnchor = followed;
    if (followAnchor) {
      tvVideoChatFollow.setText("已关注");
    }
    else {
      tvVideoChatFollow.setText("关注");
    }
  }

  public void setVideoChatDuration(String durationStr) {
    tvVideoChatTime.setText(durationStr);
  }

  public void setGiftPanelStatus(boolean open) {
  }

  /**
   * Guarded because this field is null between a detach and the next attach.
   */
  public void showContent(boolean show) {
    if (rlControlContainer != null) {
      rlControlContainer.setVisibility(show ? VISIBLE : GONE);
    }
  }

  public interface IVideoChatControllerListener {

    /**
     * follow is the state being asked for, not the current one.
     */
    void onClickFollow(boolean follow);

    void enableVideo(boolean enable);

    void onSwitchCamera();

    void onClickHangup();
    //美颜
    void onClickBeauty(VideoChatController controller);

    void onSendGift(int targetUid, long roomId);

    void onClickSmashEgg(long roomId);

    void onSendChatMessage(String message);
  }
}
