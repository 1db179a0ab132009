package com.jalrevex.xb.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.entity.MultiRoomInfo;
import com.jalrevex.entity.MultiRoomLinksBean;
import com.jalrevex.xb.R;
import com.jalrevex.xb.ui.activity.MultiRoomActivity;

/**
 * 首页列表头部的交友房间卡片：房间背景、公告、在麦用户头像，点击进入房间
 */
public class MultiplayerLiveRoomCard extends FrameLayout implements View.OnClickListener {

    private CornerImageView ivBg;
    private TextView tvNotice;
    private LinearLayout llAvatars;
    private TextView tvLinkCount;
    private MultiRoomInfo roomInfo;

    public MultiplayerLiveRoomCard(Context context) {
        super(context);
        inflate(context, R.layout.view_multiplayer_live_room_card, this);
        ivBg = findViewById(R.id.iv_room_bg);
        tvNotice = findViewById(R.id.tv_room_notice);
        llAvatars = findViewById(R.id.ll_room_avatars);
        tvLinkCount = findViewById(R.id.tv_room_link_count);
        setOnClickListener(this);
    }

    public void setRoomInfo(MultiRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        if (roomInfo.getTheme_info() != null) {
            GlideImageLoader.loadImage(roomInfo.getTheme_info().getTheme_bg(), R.drawable.ic_mplive_site_big, ivBg);
        }
        tvNotice.setText(roomInfo.getNotice());
        // 在麦用户头像依次填进卡片上的头像位，多出的不显示
        int count = 0;
        if (roomInfo.getRoom_links() != null) {
            for (MultiRoomLinksBean link : roomInfo.getRoom_links()) {
                if (link.getUid() > 0 && link.getUser_info() != null) {
                    if (count < llAvatars.getChildCount()) {
                        ImageView avatar = (ImageView) llAvatars.getChildAt(count);
                        avatar.setVisibility(VISIBLE);
                        GlideImageLoader.loadImage(link.getUser_info().getPortrait(), R.drawable.default_head, avatar);
                    }
                    count++;
                }
            }
        }
        for (int i = count; i < llAvatars.getChildCount(); i++) {
            llAvatars.getChildAt(i).setVisibility(GONE);
        }
        tvLinkCount.setText(count + "人在麦上");
    }

    @Override
    public void onClick(View v) {
        if (roomInfo != null && getContext() instanceof BaseActivity) {
            MultiRoomActivity.startActivity((BaseActivity) getContext(), roomInfo.getRoom_id(), 0);
        }
    }
}
