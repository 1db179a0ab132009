/*
 * Top bar of a multi-user room, inflated from a layout. The host attaches click listeners to the
 * left and right icons, and setData shows the room id.
 */
package com.jalrevex.xb.ui.view.multilive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrevex.entity.MultiRoomInfo;
import com.jalrevex.xb.R;

/**
 * 房间顶部栏：左边收起房间，中间标题和房间号，右边更多操作
 */
public class MultiLiveNavigationBar extends FrameLayout {

    private TextView tvRoomId;

    public MultiLiveNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.multi_navigation_bar, this);
        tvRoomId = findViewById(R.id.tv_nav_room_id);
    }

    public void setLeftViewListener(OnClickListener listener) {
        // Looks the icon up on each call; a later call replaces the earlier listener.
        findViewById(R.id.iv_nav_left).setOnClickListener(listener);
    }

    public void setRightViewListener(OnClickListener listener) {
        findViewById(R.id.iv_nav_right).setOnClickListener(listener);
    }

    public void setData(MultiRoomInfo data) {
        // Room 1234 shows as "ID:1234".
        tvRoomId.setText("ID:" + data.getRoom_id());
    }
}
