/*
 * Scrolling chat list for a multi-user live room. handleTextMsg wraps the sender's nickname and
 * text in a TCChatEntity and passes it to notifyMsg, which appends it on the main thread and
 * refreshes the adapter that backs the ListView. The adapter shares mArrayListChatEntity, so any
 * change to that list shows after notifyDataSetChanged. setData does nothing.
 */
package com.jalrevex.xb.ui.view.multilive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.jalrevex.entity.MultiRoomInfo;
import com.jalrevex.xb.R;

import java.util.ArrayList;

public class MultiLiveChatterView extends FrameLayout {

    private ListView mListViewMsg;
    private MultiLiveChatterListAdapter mChatMsgListAdapter;
    private ArrayList<TCChatEntity> mArrayListChatEntity = new ArrayList<TCChatEntity>();

    /**
     * Main-looper handler, so the shared list and adapter change only on the UI thread, whatever
     * thread handleTextMsg runs on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public MultiLiveChatterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.multi_chatter_view, this);
        initView();
    }

    public void setData(MultiRoomInfo data){

    }

    private void initView(){
        mListViewMsg = (ListView) findViewById(R.id.im_msg_listview);
        mListViewMsg.setVisibility(View.VISIBLE);
        mChatMsgListAdapter = new MultiLiveChatterListAdapter(getContext(), mListViewMsg, mArrayListChatEntity);
        mListViewMsg.setAdapter(mChatMsgListAdapter);
    }

    private void notifyMsg(final TCChatEntity entity)
    {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The history is trimmed in batches: once it passes 1000 entries, the oldest are
                // removed until 900 remain. For example, 1001 entries drop to 900, and the new
                // message makes 901.
                if (mArrayListChatEntity.size() > 1000)
                {
                    while (mArrayListChatEntity.size() > 900)
                    {
                        mArrayListChatEntity.remove(0);
                    }
                }
                mArrayListChatEntity.add(entity);
                mChatMsgListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * userInfo must not be null, since its nickname is read straight away.
     */
    public void handleTextMsg(TCSimpleUserInfo userInfo, String text){
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(userInfo.nickname);
        entity.setContent(text);
        entity.setType(0);
        notifyMsg(entity);
    }
}
