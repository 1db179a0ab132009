/*
 * Single lazily created instance. On first access it registers one IM message listener that feeds
 * every batch of new messages into MessageParser, so invites and room notices are parsed only
 * after ins() has been called once. login and logout forward to TIMManager, and login reports its
 * result to an optional callback tagged with the module name. uploadUserInfoToTCloud copies the
 * local nickname and avatar into the IM self profile.
 */
package com.jalrevex.xb.manager;

import com.jalrevex.entity.AnchorEntity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;

import java.util.HashMap;
import java.util.List;

/**
 * 云通信（IM）登录、登出、资料同步；收到的消息交给MessageParser解析
 */
public class TUIKitManager {

    private static final String MODULE = "TIMManager";

    /**
     * The holder class delays creating the instance, and so registering the listener, until ins()
     * is first called; class initialisation makes this happen once.
     */
    private static class TUIKitManagerHolder {
        private static final TUIKitManager INSTANCE = new TUIKitManager();
    }

    public static TUIKitManager ins() {
        return TUIKitManagerHolder.INSTANCE;
    }

    private TUIKitManager() {
        // 后台下发的呼叫、房间通知都以IM消息到达
        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> msgs) {
                MessageParser.parseMessages(msgs);
                // 其它监听（会话列表、聊天页）也要收到
                return false;
            }
        });
    }

    /**
     * 用uid和服务器下发的签名登录IM
     */
    public void login(String userId, String userSig, final IUIKitCallBack callBack) {
        TIMManager.getInstance().login(userId, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // callBack may be null, in which case both error and success are dropped.
                if (callBack != null) {
                    callBack.onError(MODULE, code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (callBack != null) {
                    // Login success carries no data, so onSuccess receives null.
                    callBack.onSuccess(null);
                }
            }
        });
    }

    public void logout() {
        // Logout results are ignored on both paths.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * 把自己的昵称、头像同步到IM资料，会话列表和聊天页显示用
     */
    public void uploadUserInfoToTCloud() {
        AnchorEntity user = UserManager.ins().getUserEntity();
        // Without a user entity in UserManager, nothing is sent.
        if (user == null) {
            return;
        }
        HashMap<String, Object> profile = new HashMap<>();
        profile.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK, user.getNick());
        profile.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_FACEURL, user.getPortrait());
        TIMFriendshipManager.getInstance().modifySelfProfile(profile, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }
}
