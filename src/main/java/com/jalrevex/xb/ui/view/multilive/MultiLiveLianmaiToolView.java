/*
 * Bottom toolbar of a multi-user room. setData finds the current user's seat among the room's
 * links and checks whether they are the owner or a manager. updateButtons then sets the up/down
 * seat icon and shows the mic and camera buttons only while the user is seated. Clicks post a
 * LiveToolEvent string on the default EventBus; the mic and camera strings reflect the current
 * mute state.
 */
package com.jalrevex.xb.ui.view.multilive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalrevex.entity.MultiRoomInfo;
import com.jalrevex.entity.MultiRoomLinksBean;
import com.jalrevex.xb.R;
import com.jalrevex.xb.event.multilive.LiveToolEvent;
import com.jalrevex.xb.manager.UserManager;

import de.greenrobot.event.EventBus;

/**
 * 房间底部工具栏：聊天、上麦/下麦、开关麦克风、开关摄像头（视频麦位才有）、PK（房主和管理员）、送礼。
 * 点击只发出 LiveToolEvent，由房间页面处理
 */
public class MultiLiveLianmaiToolView extends FrameLayout implements View.OnClickListener {

    private ImageView ivLink;
    private ImageView ivMic;
    private ImageView ivCamera;
    private ImageView ivPk;

    /** 自己所在的麦位，不在麦上为 null */
    private MultiRoomLinksBean myLink;

    public MultiLiveLianmaiToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.multi_lianmai_tool, this);
        ivLink = findViewById(R.id.iv_tool_link);
        ivMic = findViewById(R.id.iv_tool_mic);
        ivCamera = findViewById(R.id.iv_tool_camera);
        ivPk = findViewById(R.id.iv_tool_pk);
        findViewById(R.id.iv_tool_chat).setOnClickListener(this);
        findViewById(R.id.iv_tool_gift).setOnClickListener(this);
        ivLink.setOnClickListener(this);
        ivMic.setOnClickListener(this);
        ivCamera.setOnClickListener(this);
        ivPk.setOnClickListener(this);
        // Starts with no seat: the up icon is shown and mic and camera are hidden.
        updateButtons();
    }

    public void setData(MultiRoomInfo data) {
        int uid = UserManager.ins().getUid();
        // Reset first, so leaving the seat clears the old state; if the uid appears twice, the
        // last match wins.
        myLink = null;
        for (MultiRoomLinksBean link : data.getRoom_links()) {
            if (link.getUid() == uid) {
                myLink = link;
            }
        }
        // Managers are compared as strings, so the int uid is converted first.
        boolean canPk = data.getOwner_uid() == uid
                || (data.getManagers() != null && data.getManagers().contains(String.valueOf(uid)));
        ivPk.setVisibility(canPk ? VISIBLE : GONE);
        updateButtons();
    }

    private void updateButtons() {
        boolean onLink = myLink != null;
        ivLink.setImageResource(onLink ? R.drawable.ic_mplive_downlive : R.drawable.ic_mplive_uplive);
        ivMic.setVisibility(onLink ? VISIBLE : GONE);
        // The camera button appears only on seats of type 1.
        ivCamera.setVisibility(onLink && myLink.getType() == 1 ? VISIBLE : GONE);
        if (onLink) {
            // A value of 1 means muted and shows the off icon.
            ivMic.setImageResource(myLink.getMute() == 1 ? R.drawable.ic_mplive_yuyin_off : R.drawable.ic_mplive_yuyin_nor);
            ivCamera.setImageResource(myLink.getVideo_mute() == 1 ? R.drawable.ic_mplive_camera_off : R.drawable.ic_mplive_camera_on);
        }
    }

    @Override
    public void onClick(View view) {
        String event = null;
        switch (view.getId()) {
            case R.id.iv_tool_chat:
                event = "CHAT";
                break;
            case R.id.iv_tool_gift:
                event = "GIFT";
                break;
            case R.id.iv_tool_pk:
                event = "PK";
                break;
            case R.id.iv_tool_link:
                // Seated users get the down-seat event; everyone else gets the up-seat event.
                event = myLink != null ? "LIVE_STEAT_DOWNLIVE" : "LIVE_STEAT_UPLIVE";
                break;
            case R.id.iv_tool_mic:
                // NOT_MUTE：现在没静音，请求静音；IS_MUTE：现在静音，请求打开
                if (myLink != null) {
                    event = myLink.getMute() == 1 ? "IS_MUTE" : "NOT_MUTE";
                }
                break;
            case R.id.iv_tool_camera:
                if (myLink != null) {
                    // Same pattern as the mic: IS_VIDEO_MUTE when the camera is off,
                    // NOT_VIDEO_MUTE when it is on.
                    event = myLink.getVideo_mute() == 1 ? "IS_VIDEO_MUTE" : "NOT_VIDEO_MUTE";
                }
                break;
        }
        // Mic or camera clicks without a seat post nothing.
        if (event != null) {
            EventBus.getDefault().post(new LiveToolEvent(event));
        }
    }
}
