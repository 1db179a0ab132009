/*
 * Builds the chat tab's list of one-to-one conversations from the IM SDK, newest last message
 * first, with a row that opens the call record screen. loadSessions rebuilds the shared sessions
 * list from TIMManager on every resume, whenever the fragment becomes visible, and on each batch
 * of incoming messages. The adapter reads that list by position. When a row's peer has no cached
 * profile and its id is all digits, requestUserInfo asks the server once per peer, stores the
 * answer in UserInfosManager and redraws the list. The message listener is added in setListenter
 * and removed in onDestroyView.
 */
package com.jalrevex.xb.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biaoqing.lib.fragment.BaseFragment;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.response.UserInfoData;
import com.jalrevex.umeng.UmengManager;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.ui.activity.CallRecordActivity;
import com.jalrevex.xb.ui.chat.ChatActivity;
import com.lzy.widget.CircleImageView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.uikit.business.session.model.UserInfosManager;
import com.tencent.qcloud.uikit.business.xbext.XBExtIntercepter;
import com.xgr.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

//消息：单聊会话列表（按最后一条消息时间倒序）和通话记录入口
public class MessageFragment extends BaseFragment implements TIMMessageListener {

    private RecyclerView rvSession;
    private TextView tvSessionEmpty;
    /**
     * Rebuilt in place by loadSessions and read by position in SessionAdapter, so every change to
     * it must be followed by notifyDataSetChanged.
     */
    private List<TIMConversation> sessions = new ArrayList<>();
    private SessionAdapter sessionAdapter = new SessionAdapter();
    /**
     * 已请求过资料的会话对象，避免重复请求
     */
    private Set<String> requestedPeers = new HashSet<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void findViews(View view) {
        rvSession = (RecyclerView) view.findViewById(R.id.rv_session);
        tvSessionEmpty = (TextView) view.findViewById(R.id.tv_session_empty);
        // The call record row sits outside the list and is routed through onClick.
        view.findViewById(R.id.ll_call_record).setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        rvSession.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSession.setAdapter(sessionAdapter);
    }

    @Override
    protected void setListenter() {
        // Paired with the removal in onDestroyView, so loadSessions is not run against views that
        // no longer exist.
        TIMManager.getInstance().addMessageListener(this);
    }

    @Override
    protected void getData() {

    }

    @Override
    public void onDestroyView() {
        TIMManager.getInstance().removeMessageListener(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengManager.onPageStart(getClass().getSimpleName());
        // Reloads each time the page returns to the foreground so last messages and unread counts
        // are current.
        loadSessions();
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengManager.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Hidden tabs are not resumed, so switching back to this tab needs its own reload.
            loadSessions();
        }
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // Any new message, in any conversation, triggers a full rebuild rather than an update of
        // one row.
        loadSessions();
        // 不拦截，其他监听者照常收到
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_call_record) {
            CallRecordActivity.start(getActivity());
        }
    }

    /**
     * Keeps only C2C conversations that have a last message; that null check also protects the
     * comparator and onBindViewHolder, which call getLastMsg().timestamp() without checking.
     */
    private void loadSessions() {
        sessions.clear();
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            if (conversation.getType() == TIMConversationType.C2C && conversation.getLastMsg() != null) {
                sessions.add(conversation);
            }
        }
        // Comparing b to a gives descending order: timestamps 100 and 200 put the 200 conversation
        // first. Long.compare avoids the overflow that subtracting two longs could cause.
        Collections.sort(sessions, new Comparator<TIMConversation>() {
            @Override
            public int compare(TIMConversation a, TIMConversation b) {
                return Long.compare(b.getLastMsg().timestamp(), a.getLastMsg().timestamp());
            }
        });
        sessionAdapter.notifyDataSetChanged();
        // The empty hint shows whenever no conversation passes the filter, including when the SDK
        // returns none.
        tvSessionEmpty.setVisibility(sessions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 本地没有对方资料时向服务器要一次，拿到后刷新列表
     */
    private void requestUserInfo(final String peer) {
        if (requestedPeers.contains(peer)) {
            return;
        }
        requestedPeers.add(peer);
        // The peer is parsed as an int, so it must be a decimal number within int range; the
        // caller only passes all-digit peers.
        Api.sDefaultService.getOtherUserInfo(HttpParams.getUserInfoParams(UserManager.ins().getUid(), Integer.parseInt(peer)))
                .compose(Transformer.<UserInfoData>serverTransformer())
                .compose(Transformer.<UserInfoData>switchSchedulers())
                .compose(this.<UserInfoData>bindToLifecycle())
                .subscribe(new RxSubscriber<UserInfoData>() {
                    @Override
                    public void onNext(UserInfoData data) {
                        super.onNext(data);
                        // The cached profile is what onBindViewHolder reads, so the full redraw
                        // replaces the placeholder nick and avatar for this peer.
                        UserInfosManager.getInstnace().put(peer, data);
                        sessionAdapter.notifyDataSetChanged();
                    }
                });
    }

    private String getMessageText(TIMMessage msg) {
        // Only the first element is inspected. A text element shows its text; any other first
        // element, or a message with no elements, shows the placeholder "[消息]".
        if (msg.getElementCount() > 0 && msg.getElement(0).getType() == TIMElemType.Text) {
            return ((TIMTextElem) msg.getElement(0)).getText();
        }
        return "[消息]";
    }

    private class SessionAdapter extends RecyclerView.Adapter<SessionHolder> {

        @Override
        public SessionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SessionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session, parent, false));
        }

        @Override
        public void onBindViewHolder(final SessionHolder holder, int position) {
            TIMConversation conversation = sessions.get(position);
            final String peer = conversation.getPeer();
            // Name resolution order: cached profile, then the two fixed service ids, then "用户"
            // plus the id. For example, peer "1234" with no cache shows "用户1234" until the profile
            // response arrives.
            AnchorEntity user = UserInfosManager.getInstnace().get(peer);
            if (user != null) {
                holder.tvNick.setText(user.getNick());
                GlideImageLoader.loadImage(user.getPortrait(), R.drawable.default_head, holder.civAvatar);
            } else {
                // The default avatar is set explicitly because holders are reused and would
                // otherwise keep a previous peer's image.
                holder.civAvatar.setImageResource(R.drawable.default_head);
                if (peer.equals(String.valueOf(XBExtIntercepter.ID_CUSTOMER_SERVICE))) {
                    holder.tvNick.setText("官方客服");
                } else if (peer.equals(String.valueOf(XBExtIntercepter.ID_SYSTEM_MESSAGE))) {
                    holder.tvNick.setText("系统消息");
                } else {
                    holder.tvNick.setText("用户" + peer);
                    // Only numeric peers are requested, because requestUserInfo parses the id as
                    // an int.
                    if (peer.matches("\\d+")) {
                        requestUserInfo(peer);
                    }
                }
            }
            holder.tvMsg.setText(getMessageText(conversation.getLastMsg()));
            holder.tvTime.setText(DateUtils.getLastLoginTime(conversation.getLastMsg().timestamp()));
            long unread = conversation.getUnreadMessageNum();
            // Caps the badge text: 150 unread shows "99+", 5 shows "5". At zero the badge becomes
            // INVISIBLE, so it keeps its layout space.
            holder.tvUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            holder.tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cache is read again at click time, so a profile that arrived after
                    // binding is still passed to the chat screen.
                    ChatActivity.startC2CChatWithAnchor(getActivity(), peer, UserInfosManager.getInstnace().get(peer));
                }
            });
        }

        @Override
        public int getItemCount() {
            return sessions.size();
        }
    }

    private static class SessionHolder extends RecyclerView.ViewHolder {
        CircleImageView civAvatar;
        TextView tvNick;
        TextView tvMsg;
        TextView tvTime;
        TextView tvUnread;

        /**
         * Looks up the row's views once per holder so binding does not repeat findViewById.
         */
        SessionHolder(View itemView) {
            super(itemView);
            civAvatar = (CircleImageView) itemView.findViewById(R.id.civ_session_avatar);
            tvNick = (TextView) itemView.findViewById(R.id.tv_session_nick);
            tvMsg = (TextView) itemView.findViewById(R.id.tv_session_msg);
            tvTime = (TextView) itemView.findViewById(R.id.tv_session_time);
            tvUnread = (TextView) itemView.findViewById(R.id.tv_session_unread);
        }
    }
}
