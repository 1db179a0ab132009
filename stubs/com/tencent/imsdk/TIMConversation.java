package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk): a conversation of one client with a user (C2C, peer = the
 * user id) or a group (peer = the group id), holding its messages for this session. Unread counts are kept for C2C
 * only: the app's groups are live rooms, which keep no unread count in the SDK either.
 */
public class TIMConversation {
    private final TIMManager owner;
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private long unread;

    TIMConversation(TIMManager owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public synchronized long getUnreadMessageNum() {
        return unread;
    }

    public synchronized TIMMessage getLastMsg() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * Up to count messages older than lastMsg (the newest when lastMsg is null), newest first.
     */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        List<TIMMessage> result = new ArrayList<>();
        synchronized (this) {
            int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
            for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                result.add(messages.get(i));
            }
        }
        callBack.onSuccess(result);
    }

    /** Marks the messages up to lastRead (all when null) read. */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack callBack) {
        synchronized (this) {
            unread = 0;
            for (int i = messages.indexOf(lastRead) + 1; lastRead != null && i < messages.size(); i++) {
                if (!messages.get(i).isSelf()) {
                    unread++;
                }
            }
        }
        owner.onConversationsChanged(Collections.singletonList(this));
        callBack.onSuccess();
    }

    /** Sends from this client's login user to the peer; the other clients of this JVM it is meant for receive it. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        if (owner.getLoginUser().isEmpty()) {
            callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        msg.sender = owner.getLoginUser();
        msg.conversation = this;
        msg.self = true;
        msg.timestamp = System.currentTimeMillis() / 1000;
        synchronized (this) {
            messages.add(msg);
        }
        owner.route(this, msg);
        callBack.onSuccess(msg);
    }

    synchronized void onReceived(TIMMessage msg) {
        messages.add(msg);
        if (type == TIMConversationType.C2C && !msg.isSelf()) {
            unread++;
        }
    }
}
