package com.tencent.qcloud.uikit.business.session.model;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's customised TUIKit session model (com.tencent.qcloud.uikit.business.session.model): the
 * unread total over the login user's conversations, told to the watchers whenever a message arrives, messages are
 * marked read, or the user logs in or out.
 */
public class SessionManager {
    private static final SessionManager sInstance = new SessionManager();

    private final List<MessageUnreadWatcher> watchers = new CopyOnWriteArrayList<>();

    private SessionManager() {
        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> msgs) {
                notifyUnread();
                return false;
            }
        });
        TIMManager.getInstance().addRefreshListener(new TIMRefreshListener() {
            @Override
            public void onRefresh() {
                notifyUnread();
            }

            @Override
            public void onRefreshConversation(List<TIMConversation> conversations) {
                notifyUnread();
            }
        });
    }

    private void notifyUnread() {
        int unread = getUnReadNumber();
        for (MessageUnreadWatcher watcher : watchers) {
            watcher.updateUnread(unread);
        }
    }

    public static SessionManager getInstance() {
        return sInstance;
    }

    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        if (!watchers.contains(watcher)) {
            watchers.add(watcher);
        }
    }

    public void removeUnreadWatcher(MessageUnreadWatcher watcher) {
        watchers.remove(watcher);
    }

    public int getUnReadNumber() {
        int unread = 0;
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            unread += conversation.getUnreadMessageNum();
        }
        return unread;
    }

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }
}
