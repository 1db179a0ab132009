package com.jalrevex.xb.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrevex.xb.R;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 房间消息面板：显示房间 IM 群里的聊天和送礼消息，以及本地加入的公告。点昵称所在行回调用户 id。
 * 群消息是自定义消息，内容为 JSON：{"type":"room_text","data":{"uid","nick","content"}} 或
 * {"type":"room_gift","data":{"uid","nick","portrait","target_uid","target_nick","gift_name","gift_cover","count"}}
 */
public class VCNoticePannel extends FrameLayout {

    public static final String TYPE_TEXT = "room_text";
    public static final String TYPE_GIFT = "room_gift";

    /** 保留的消息条数上限 */
    private static final int MAX_MESSAGES = 200;

    private ListView listView;
    private final List<NoticeItem> items = new ArrayList<>();
    private final NoticeAdapter adapter = new NoticeAdapter();
    private List<Integer> textMsgWhiteUsers;
    private IOnClickUserListener onClickUserListener;

    private final RoomMessageListener messageListener = new RoomMessageListener() {
        @Override
        protected void onRoomMessage(String type, JsonObject data) {
            if (TYPE_TEXT.equals(type)) {
                int uid = getInt(data, "uid");
                if (textMsgWhiteUsers != null && !textMsgWhiteUsers.contains(uid)) {
                    return;
                }
                addItem(new NoticeItem(uid, getString(data, "nick"), getString(data, "content")));
            } else if (TYPE_GIFT.equals(type)) {
                String content = "送给 " + getString(data, "target_nick") + " "
                        + getString(data, "gift_name") + " x" + getInt(data, "count");
                addItem(new NoticeItem(getInt(data, "uid"), getString(data, "nick"), content));
            }
        }
    };

    public VCNoticePannel(Context context) {
        this(context, null);
    }

    public VCNoticePannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_notice_pannel, this);
        listView = findViewById(R.id.lv_notice);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NoticeItem item = items.get(position);
                if (item.uid > 0 && onClickUserListener != null) {
                    onClickUserListener.onClick(item.uid);
                }
            }
        });
    }

    /**
     * 开始接收房间 IM 群的消息（TIM 在主线程回调）
     */
    public void setImGroupId(String imGroupId) {
        messageListener.setGroupId(imGroupId);
        TIMManager.getInstance().removeMessageListener(messageListener);
        TIMManager.getInstance().addMessageListener(messageListener);
    }

    /**
     * 只显示这些用户发的文字消息
     */
    public void enableTextMsgWhiteUsers(List<Integer> userIds) {
        this.textMsgWhiteUsers = userIds;
    }

    /**
     * 本地加一条公告（不带用户）
     */
    public void addMultiRoomMsg(String msg) {
        if (msg == null || msg.isEmpty()) {
            return;
        }
        addItem(new NoticeItem(0, null, msg));
    }

    public void setOnClickUserListner(IOnClickUserListener listener) {
        this.onClickUserListener = listener;
    }

    private void addItem(NoticeItem item) {
        if (items.size() >= MAX_MESSAGES) {
            items.remove(0);
        }
        items.add(item);
        adapter.notifyDataSetChanged();
        listView.setSelection(items.size() - 1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 离开窗口后又回来：接着收房间的消息
        if (messageListener.groupId != null) {
            setImGroupId(messageListener.groupId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TIMManager.getInstance().removeMessageListener(messageListener);
    }

    public interface IOnClickUserListener {
        void onClick(int uid);
    }

    private static class NoticeItem {
        final int uid;
        final String nick;
        final String content;

        NoticeItem(int uid, String nick, String content) {
            this.uid = uid;
            this.nick = nick;
            this.content = content;
        }
    }

    private class NoticeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = (TextView) inflate(getContext(), R.layout.item_notice_pannel, null);
            }
            NoticeItem item = items.get(position);
            SpannableStringBuilder text = new SpannableStringBuilder();
            if (item.nick == null) {
                // 公告
                text.append(item.content);
                text.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE57F")), 0, text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                text.append(item.nick).append("：");
                text.setSpan(new ForegroundColorSpan(Color.parseColor("#8FD3FF")), 0, text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.append(item.content);
            }
            textView.setText(text);
            return textView;
        }
    }

    /**
     * 只收某个 IM 群的自定义 JSON 消息，按 type 分发。收到的消息不吞掉，其它监听照常收到
     */
    public abstract static class RoomMessageListener implements TIMMessageListener {
        private String groupId;

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        @Override
        public boolean onNewMessages(List<TIMMessage> messages) {
            for (TIMMessage message : messages) {
                if (groupId == null || message.getConversation() == null
                        || !groupId.equals(message.getConversation().getPeer())) {
                    continue;
                }
                for (int i = 0; i < message.getElementCount(); i++) {
                    TIMElem elem = message.getElement(i);
                    if (elem instanceof TIMCustomElem) {
                        try {
                            JsonObject json = JsonParser.parseString(new String(((TIMCustomElem) elem).getData(), Charset.forName("UTF-8"))).getAsJsonObject();
                            if (json.has("type") && json.has("data") && json.get("data").isJsonObject()) {
                                onRoomMessage(json.get("type").getAsString(), json.getAsJsonObject("data"));
                            }
                        } catch (RuntimeException e) {
                            // 不是房间消息的 JSON，忽略
                        }
                    }
                }
            }
            return false;
        }

        protected abstract void onRoomMessage(String type, JsonObject data);

        protected static String getString(JsonObject data, String key) {
            return data.has(key) && !data.get(key).isJsonNull() ? data.get(key).getAsString() : "";
        }

        protected static int getInt(JsonObject data, String key) {
            return data.has(key) && !data.get(key).isJsonNull() ? data.get(key).getAsInt() : 0;
        }
    }
}
