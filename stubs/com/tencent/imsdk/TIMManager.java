package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.TIMManager): login, conversations and message delivery inside
 * this JVM. getInstance() is the app's client; a test may make further clients (the other party) with new TIMManager().
 * A message sent to a user reaches the clients logged in as that user, a message sent to a group reaches the other
 * clients that joined it (TIMGroupManager); each arrives through the TIMMessageListeners that client registered, on
 * the main thread. What comes from outside (the backend's pushes) is handed in through {@link #deliverMessage}:
 * while logged in, a client polls the IM server (here the backend stand-in, at the xb.api address) for the
 * messages addressed to its user.
 */
public class TIMManager {
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAMETERS = 6017;

    private static final List<TIMManager> sClients = new CopyOnWriteArrayList<>();
    private static final TIMManager sInstance = new TIMManager();

    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final List<TIMRefreshListener> refreshListeners = new CopyOnWriteArrayList<>();
    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    final Set<String> joinedGroups = new CopyOnWriteArraySet<>();
    private volatile String loginUser = "";
    private TIMOfflinePushToken offlinePushToken;

    public TIMManager() {
        sClients.add(this);
    }

    public static TIMManager getInstance() {
        return sInstance;
    }

    /** Logs in as identifier; a different user than before starts with no conversations. */
    public void login(String identifier, String userSig, TIMCallBack callBack) {
        if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            callBack.onError(ERR_INVALID_PARAMETERS, "identifier or userSig is empty");
            return;
        }
        if (!identifier.equals(loginUser)) {
            joinedGroups.clear();
            synchronized (conversations) {
                conversations.clear();
            }
        }
        loginUser = identifier;
        refresh();
        callBack.onSuccess();
        startPolling();
    }

    private Thread poller;

    private synchronized void startPolling() {
        final String server = System.getProperty("xb.api");
        if (TextUtils.isEmpty(server) || poller != null) {
            return;
        }
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (poller == Thread.currentThread()) {
                    String user = loginUser;
                    if (!user.isEmpty()) {
                        poll(server, user);
                    }
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "im-poll");
        poller.setDaemon(true);
        poller.start();
    }

    /** Fetches the messages waiting for user and delivers each as a custom message (the app's JSON). */
    private void poll(String server, String user) {
        try {
            java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(
                    server + "/im/poll?uid=" + java.net.URLEncoder.encode(user, "UTF-8")).openConnection();
            java.io.InputStream in = conn.getInputStream();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            org.json.JSONArray messages = new org.json.JSONObject(out.toString("UTF-8")).optJSONArray("data");
            for (int i = 0; messages != null && i < messages.length(); i++) {
                org.json.JSONObject m = messages.getJSONObject(i);
                if (user.equals(loginUser)) {
                    deliverCustom(m.getString("sender"), m.optString("group", null),
                            m.getString("data").getBytes("UTF-8"));
                }
            }
        } catch (Exception e) {
            // 服务器暂时连不上：下次再取
        }
    }

    public void logout(TIMCallBack callBack) {
        loginUser = "";
        synchronized (this) {
            poller = null;
        }
        offlinePushToken = null;
        joinedGroups.clear();
        synchronized (conversations) {
            conversations.clear();
        }
        refresh();
        callBack.onSuccess();
    }

    /** 当前登录的用户，未登录时为空串 */
    public String getLoginUser() {
        return loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Stand-in form of TIMUserConfig.setRefreshListener. */
    public void addRefreshListener(TIMRefreshListener listener) {
        refreshListeners.add(listener);
    }

    private void refresh() {
        for (TIMRefreshListener listener : refreshListeners) {
            listener.onRefresh();
        }
    }

    void onConversationsChanged(List<TIMConversation> changed) {
        for (TIMRefreshListener listener : refreshListeners) {
            listener.onRefreshConversation(changed);
        }
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        synchronized (conversations) {
            String key = type + "/" + peer;
            TIMConversation conversation = conversations.get(key);
            if (conversation == null) {
                conversation = new TIMConversation(this, type, peer);
                conversations.put(key, conversation);
            }
            return conversation;
        }
    }

    public List<TIMConversation> getConversationList() {
        synchronized (conversations) {
            return new ArrayList<>(conversations.values());
        }
    }

    /** Keeps the brand push token for the login user (what the IM server would push offline messages through). */
    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack callBack) {
        if (loginUser.isEmpty()) {
            callBack.onError(ERR_NOT_LOGGED_IN, "not logged in");
        } else if (TextUtils.isEmpty(token.getToken())) {
            callBack.onError(ERR_INVALID_PARAMETERS, "token is empty");
        } else {
            offlinePushToken = token;
            callBack.onSuccess();
        }
    }

    public TIMOfflinePushToken getOfflinePushToken() {
        return offlinePushToken;
    }

    /**
     * Hands a received message to this client's listeners, as the SDK does when the IM server delivers one:
     * groupId null or empty means a one-to-one message from sender, otherwise a message from sender in that group.
     * Safe from any thread; the listeners run on the main thread. Returns the message as the listeners get it.
     */
    public TIMMessage deliverMessage(String sender, String groupId, TIMElem... elems) {
        TIMConversation conversation = TextUtils.isEmpty(groupId)
                ? getConversation(TIMConversationType.C2C, sender)
                : getConversation(TIMConversationType.Group, groupId);
        final TIMMessage msg = new TIMMessage();
        for (TIMElem elem : elems) {
            msg.addElement(elem);
        }
        msg.sender = sender;
        msg.conversation = conversation;
        msg.self = sender.equals(loginUser);
        Runnable dispatch = new Runnable() {
            @Override
            public void run() {
                msg.conversation.onReceived(msg);
                List<TIMMessage> msgs = Arrays.asList(msg);
                for (TIMMessageListener listener : listeners) {
                    if (listener.onNewMessages(msgs)) {
                        break;
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch.run();
        } else {
            new Handler(Looper.getMainLooper()).post(dispatch);
        }
        return msg;
    }

    /** A text message from sender (in groupId, or one-to-one when it is empty); see {@link #deliverMessage}. */
    public TIMMessage deliverText(String sender, String groupId, String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        return deliverMessage(sender, groupId, elem);
    }

    /** A custom message (app data such as JSON bytes) from sender; see {@link #deliverMessage}. */
    public TIMMessage deliverCustom(String sender, String groupId, byte[] data) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data);
        return deliverMessage(sender, groupId, elem);
    }

    void route(TIMConversation from, TIMMessage msg) {
        boolean group = from.getType() == TIMConversationType.Group;
        TIMElem[] elems = msg.getElements().toArray(new TIMElem[0]);
        for (TIMManager client : sClients) {
            if (client == this || client.loginUser.isEmpty()) {
                continue;
            }
            if (group) {
                if (client.joinedGroups.contains(from.getPeer())) {
                    client.deliverMessage(loginUser, from.getPeer(), elems);
                }
            } else if (client.loginUser.equals(from.getPeer())) {
                client.deliverMessage(loginUser, null, elems);
            }
        }
    }
}
