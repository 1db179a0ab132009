/*
 * Groups five audience seat views from the layout and fills them from room info. setData keeps
 * only the room links whose type is 2 and hands them, in list order, to seat1 through seat5. The
 * seat views are exposed as a list so callers can act on each seat, such as starting or stopping
 * its stream.
 */
package com.jalrevex.xb.ui.view.multilive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevex.entity.MultiRoomInfo;
import com.jalrevex.entity.MultiRoomLinksBean;
import com.jalrevex.xb.R;

import java.util.ArrayList;
import java.util.List;

public class MultiLiveAudienceSeatView extends FrameLayout implements View.OnClickListener{

    private MultiLiveAudienceSeatItemView seat1;
    private MultiLiveAudienceSeatItemView seat2;
    private MultiLiveAudienceSeatItemView seat3;
    private MultiLiveAudienceSeatItemView seat4;
    private MultiLiveAudienceSeatItemView seat5;

    private List<MultiRoomLinksBean> audienceSeatBeans;
    /**
     * Fixed order seat1 to seat5, matching the index-to-seat mapping used in setData.
     */
    List<MultiLiveAudienceSeatItemView> audienceSeatViews;

    public MultiLiveAudienceSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.multi_audience_seat, this);
        initView();
        audienceSeatBeans = new ArrayList<>();
        audienceSeatViews = new ArrayList<MultiLiveAudienceSeatItemView>();
        audienceSeatViews.add(seat1);
        audienceSeatViews.add(seat2);
        audienceSeatViews.add(seat3);
        audienceSeatViews.add(seat4);
        audienceSeatViews.add(seat5);
    }

    @Override
    public void onClick(View view) {
    }

    public void setData(MultiRoomInfo data){

        try{
            // Cleared on every call so the list holds only links from the latest room info.
            audienceSeatBeans.clear();


            List<MultiRoomLinksBean> allList = data.getRoom_links();
            for (MultiRoomLinksBean bean: allList) {
                // Only type 2 links are treated as audience seats; other types are skipped.
                if(bean.getType() == 2) {
                    audienceSeatBeans.add(bean);
                }
            }

            for (int i = 0; i < audienceSeatBeans.size(); i++) {
                MultiLiveAudienceSeatItemView seat = null;

                // Index i maps to seat i+1, so the third type-2 link in the room list fills seat3.
                switch (i){
                    case 0:
                        seat = seat1;
                        break;
                    case 1:
                        seat = seat2;
                        break;
                    case 2:
                        seat = seat3;
                        break;
                    case 3:
                        seat = seat4;
                        break;
                    case 4:
                        seat = seat5;
                        break;
                }

                // Seats past the filtered count are not updated by this call and keep their
                // earlier contents.
                seat.setData(audienceSeatBeans.get(i));
            }


        }catch(NullPointerException e){


        }
    }

    public List<MultiLiveAudienceSeatItemView> getAudienceSeatViews() {
        return audienceSeatViews;
    }

    private void initView(){

        seat1 = (MultiLiveAudienceSeatItemView)findViewById(R.id.seat1);
        seat2 = (MultiLiveAudienceSeatItemView) findViewById(R.id.seat2);
        seat3 = (MultiLiveAudienceSeatItemView) findViewById(R.id.seat3);
        seat4 = (MultiLiveAudienceSeatItemView) findViewById(R.id.seat4);
        seat5 = (MultiLiveAudienceSeatItemView) findViewById(R.id.seat5);

    }

}
