/*
 * A one-to-one chat screen built on the Tencent IM SDK. startC2CChatWithAnchor passes the peer id
 * and an optional profile in the Intent. onCreate registers this activity as a global message
 * listener, and onDestroy removes it. updateUI opens the C2C conversation, loads up to 50 history
 * messages, and marks the conversation read. Sending, history and incoming messages all add to the
 * shared messages list and then call refresh. refresh makes MessageAdapter rebuild its text-only
 * shown list and scroll to the bottom. sendText and markRead use the conversation set in updateUI.
 */
package com.jalrevex.xb.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.biaoqing.lib.activity.BaseActivity;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.xb.R;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.xgr.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 和一个用户的单聊：消息列表 + 文字输入，通过云通信收发
 */
public class ChatActivity extends BaseActivity implements TIMMessageListener {

    private static final String KEY_PEER = "peer";
    private static final String KEY_USER = "user";
    /**
     * The number of history messages requested in one getMessage call.
     */
    private static final int HISTORY_COUNT = 50;

    private String peer;
    private AnchorEntity user;
    private TIMConversation conversation;

    private TextView tvTitle;
    private ListView lvMessages;
    private EditText etInput;

    /**
     * Every message, in oldest-to-newest order. The adapter shows only those that have text.
     */
    private final List<TIMMessage> messages = new ArrayList<>();
    private MessageAdapter adapter;

    /**
     * @param peer 对方的IM账号（uid）
     * @param user 对方资料，用于显示昵称，可为null
     */
    public static void startC2CChatWithAnchor(Activity activity, String peer, AnchorEntity user) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra(KEY_PEER, peer);
        // AnchorEntity is stored as a Serializable extra and read back with getSerializableExtra.
        intent.putExtra(KEY_USER, user);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so peer and user are set before the base
        // class's own setup runs.
        peer = getIntent().getStringExtra(KEY_PEER);
        user = (AnchorEntity) getIntent().getSerializableExtra(KEY_USER);
        // With a translucent status bar, padding the content view by the status bar height keeps
        // the layout below the bar.
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        // Registered globally with TIMManager. The onDestroy removal is needed, or the manager
        // would keep calling a destroyed activity.
        TIMManager.getInstance().addMessageListener(this);
    }

    @Override
    protected void onDestroy() {
        TIMManager.getInstance().removeMessageListener(this);
        super.onDestroy();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_chat);
    }

    @Override
    protected void findViews() {
        tvTitle = findViewById(R.id.tv_chat_title);
        lvMessages = findViewById(R.id.lv_chat_messages);
        etInput = findViewById(R.id.et_chat_input);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_chat_back).setOnClickListener(this);
        findViewById(R.id.tv_chat_send).setOnClickListener(this);
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendText();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void updateUI() {
        // Falls back to the peer id when there is no profile or its nickname is empty.
        tvTitle.setText(user != null && !TextUtils.isEmpty(user.getNick()) ? user.getNick() : peer);
        adapter = new MessageAdapter();
        lvMessages.setAdapter(adapter);
        // Sets the conversation that sendText and markRead depend on.
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);
        // Passing null as the last message asks the SDK for the latest messages. Errors are
        // ignored, and the list then starts empty.
        conversation.getMessage(HISTORY_COUNT, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> history) {
                // 历史消息新的在前
                List<TIMMessage> list = new ArrayList<>(history);
                Collections.reverse(list);
                // The history goes in front of anything onNewMessages added before it arrived.
                // History [m3, m2, m1] is reversed to [m1, m2, m3], and with a live m4 already
                // present the list becomes [m1, m2, m3, m4].
                messages.addAll(0, list);
                refresh();
            }
        });
        markRead();
    }

    /**
     * Empty. Both clickable views are registered with this activity as listener, and clicks are
     * handled in onClick below.
     */
    @Override
    protected void onViewClick(View v) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_chat_back:
                finish();
                break;
            case R.id.tv_chat_send:
                sendText();
                break;
            default:
                break;
        }
    }

    private void sendText() {
        final String text = etInput.getText().toString().trim();
        // Blank or whitespace-only input sends nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtils.showShortToast(getActivity(), "发送失败：" + desc);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                // The input is cleared only after success, so a failed message stays in the box
                // for a retry. The sent message joins the list only after the server accepts it.
                etInput.setText("");
                messages.add(sent);
                refresh();
            }
        });
    }

    /**
     * 只收这个会话的消息，不拦截（会话列表也要收到）
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // Refresh and markRead run once per batch, and only if the batch had a message for this
        // screen.
        boolean changed = false;
        for (TIMMessage msg : msgs) {
            TIMConversation from = msg.getConversation();
            // Messages from other conversations, and messages with no text element, are skipped.
            // The order of the check keeps getText from running on other conversations.
            if (from != null && from.getType() == TIMConversationType.C2C && peer.equals(from.getPeer())
                    && getText(msg) != null) {
                messages.add(msg);
                changed = true;
            }
        }
        if (changed) {
            refresh();
            markRead();
        }
        // Returning false lets other listeners also receive these messages.
        return false;
    }

    private void markRead() {
        // A null message marks the whole conversation read. The result is ignored.
        conversation.setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * This has to be called after any change to messages, because the adapter's shown list is
     * rebuilt only in its notifyDataSetChanged.
     */
    private void refresh() {
        adapter.notifyDataSetChanged();
        lvMessages.setSelection(adapter.getCount() - 1);
    }

    /**
     * 消息里的文字，没有文字元素时为null
     */
    private static String getText(TIMMessage msg) {
        // sb stays null until the first text element, so a message with no text returns null. One
        // with empty text returns "".
        StringBuilder sb = null;
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            if (elem.getType() == TIMElemType.Text) {
                if (sb == null) {
                    sb = new StringBuilder();
                }
                // Text elements are joined in order and other elements are ignored. [Text "hi",
                // Image, Text "!"] gives "hi!".
                sb.append(((TIMTextElem) elem).getText());
            }
        }
        return sb == null ? null : sb.toString();
    }

    /**
     * Shows only messages that have text. Positions index shown, not messages, so every other
     * method reads from shown.
     */
    private class MessageAdapter extends BaseAdapter {

        private final List<TIMMessage> shown = new ArrayList<>();

        @Override
        public void notifyDataSetChanged() {
            // Rebuilt from messages on every notify. Until the first notify the list stays empty.
            shown.clear();
            for (TIMMessage msg : messages) {
                if (getText(msg) != null) {
                    shown.add(msg);
                }
            }
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public TIMMessage getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false);
            }
            TIMMessage msg = getItem(position);
            TextView tvText = convertView.findViewById(R.id.tv_chat_text);
            tvText.setText(getText(msg));
            // Own messages get the self bubble and sit at the end edge, others at the start edge.
            // The cast requires the item layout's root to be a LinearLayout.
            tvText.setBackgroundResource(msg.isSelf() ? R.drawable.bg_chat_self : R.drawable.bg_chat_other);
            ((LinearLayout) convertView).setGravity(msg.isSelf() ? Gravity.END : Gravity.START);
            return convertView;
        }
    }
}
