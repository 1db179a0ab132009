/*
 * Bar with a room notice button and a leaderboard button. setData only caches the notice text;
 * tapping the notice shows that text in a one-button dialog. Tapping the leaderboard asks the
 * foreground activity to show its rank list, but only when that activity is a MultiRoomActivity.
 */
package com.jalrevex.xb.ui.view.multilive;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.utils.image.AppManager;
import com.jalrevex.entity.MultiRoomInfo;
import com.jalrevex.xb.R;
import com.jalrevex.xb.ui.activity.MultiRoomActivity;
import com.jalrevex.xb.util.DialogUtil;
import com.jalrevex.xb.view.dialog.XBDialogOneButton;

public class MultiLiveBulletinBar extends FrameLayout implements View.OnClickListener {

    public static final String MOVE_TO_RANK = "CHAT";

    private LinearLayout llRank;
    private TextView roomNotice;
    private TextView roomLeaderboard;

    /**
     * Starts empty, so tapping the notice before setData opens a dialog with no message.
     */
    String notice = "";

    public MultiLiveBulletinBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.multi_bulletin, this);
        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.roomNotice:

                DialogUtil.showAlertWithOneButton(getContext(), notice, "我知道了", new XBDialogOneButton.OnConfirmListener() {

                    @Override
                    public void onConfirm(Dialog dialog) {
                        // The single button only closes the dialog.
                        dialog.dismiss();
                    }

                }, false);

                break;
            case R.id.roomLeaderboard:

                // The activity comes from the AppManager's current-activity tracking, not this
                // view's context; if another screen is on top, the tap does nothing.
                BaseActivity activity = AppManager.getInstance().currentActivity();

                if(activity instanceof MultiRoomActivity){

                    ((MultiRoomActivity)activity).showRankList();
                }

                break;
        }
    }

    public void setData(MultiRoomInfo data){
        try{
            // The notice is not drawn on the bar; it is only read when the notice button is
            // tapped.
            notice = data.getNotice();

        }catch(NullPointerException e){


        }
    }

    private void initView(){
        llRank = (LinearLayout)findViewById(R.id.ll_rank);
        roomNotice = (TextView)findViewById(R.id.roomNotice);
        roomNotice.setOnClickListener(this);
        roomLeaderboard = (TextView)findViewById(R.id.roomLeaderboard);
        roomLeaderboard.setOnClickListener(this);
    }
}
