package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.TIMFriendshipManager): the login user's own profile, kept per
 * user for this JVM as the IM server would.
 */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager sInstance = new TIMFriendshipManager();
    private static final Map<String, Map<String, Object>> sProfiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return sInstance;
    }

    public void modifySelfProfile(HashMap<String, Object> profile, TIMCallBack callBack) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user.isEmpty()) {
            callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        synchronized (sProfiles) {
            Map<String, Object> fields = sProfiles.get(user);
            if (fields == null) {
                fields = new HashMap<>();
                sProfiles.put(user, fields);
            }
            // Fields are merged into a map that lives only in this JVM. The callback runs at once
            // on the calling thread, where the real SDK saves the profile on the IM server.
            fields.putAll(profile);
        }
        callBack.onSuccess();
    }

    /** 当前登录用户的资料，未登录时为 null */
    public TIMUserProfile querySelfProfile() {
        String user = TIMManager.getInstance().getLoginUser();
        if (user.isEmpty()) {
            return null;
        }
        synchronized (sProfiles) {
            Map<String, Object> fields = sProfiles.get(user);
            return new TIMUserProfile(user, fields == null ? new HashMap<String, Object>() : new HashMap<>(fields));
        }
    }
}
