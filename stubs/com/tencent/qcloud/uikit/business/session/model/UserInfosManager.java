package com.tencent.qcloud.uikit.business.session.model;

import com.jalrevex.entity.AnchorEntity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's customised TUIKit user cache (com.tencent.qcloud.uikit.business.session.model): the app's
 * users by IM id (the uid as a string), so sessions can show nick and portrait. getInstnace is spelt as the app calls it.
 */
public class UserInfosManager {
    private static final UserInfosManager sInstance = new UserInfosManager();

    private final Map<String, AnchorEntity> users = Collections.synchronizedMap(new HashMap<String, AnchorEntity>());

    public static UserInfosManager getInstnace() {
        return sInstance;
    }

    public void put(String id, AnchorEntity user) {
        users.put(id, user);
    }

    public void putUserInfos(List<? extends AnchorEntity> list) {
        for (AnchorEntity user : list) {
            put(String.valueOf(user.getUid()), user);
        }
    }

    public AnchorEntity get(String id) {
        return users.get(id);
    }
}
