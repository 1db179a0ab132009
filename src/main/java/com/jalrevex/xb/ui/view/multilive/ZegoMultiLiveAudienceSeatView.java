/*
 * Fills the five seat item views of an inflated row, in order, from the room's links of type 2,
 * each through the item view's own setData.
 */
package com.jalrevex.xb.ui.view.multilive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalrevex.entity.MultiRoomInfo;
import com.jalrevex.entity.MultiRoomLinksBean;
import com.jalrevex.xb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Zego 房间的一排五个语音麦位，按列表顺序填入类型为 2 的麦位
 */
public class ZegoMultiLiveAudienceSeatView extends FrameLayout {

    /**
     * This order is the fill order: the first type-2 link goes to seat1.
     */
    private static final int[] SEAT_IDS = {R.id.seat1, R.id.seat2, R.id.seat3, R.id.seat4, R.id.seat5};

    private final List<ZegoMultiLiveAudienceSeatItemView> audienceSeatViews = new ArrayList<>();

    public ZegoMultiLiveAudienceSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.multi_audience_seat_zego, this);
        for (int id : SEAT_IDS) {
            // The cast expects each seat id to be a ZegoMultiLiveAudienceSeatItemView in the
            // layout.
            audienceSeatViews.add((ZegoMultiLiveAudienceSeatItemView) findViewById(id));
        }
    }

    /**
     * 多于五个语音麦位时多出的不显示；少于五个时剩下的麦位保持原样
     */
    public void setData(MultiRoomInfo data) {
        int i = 0;
        for (MultiRoomLinksBean bean : data.getRoom_links()) {
            // Example: link types 1,2,2,1,2 fill seats 1 to 3, and seats 4 and 5 keep what they
            // showed before.
            if (bean.getType() == 2 && i < audienceSeatViews.size()) {
                audienceSeatViews.get(i++).setData(bean);
            }
        }
    }

    public List<ZegoMultiLiveAudienceSeatItemView> getAudienceSeatViews() {
        return audienceSeatViews;
    }
}
