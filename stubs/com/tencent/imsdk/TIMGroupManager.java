package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.TIMGroupManager): joining and leaving groups. getInstance() acts
 * for the app's client; new TIMGroupManager(client) for a further client a test makes. Group messages sent in this JVM
 * reach the clients that joined the group.
 */
public class TIMGroupManager {
    public static final int ERR_NOT_GROUP_MEMBER = 10007;

    private static final TIMGroupManager sInstance = new TIMGroupManager(TIMManager.getInstance());

    private final TIMManager client;

    public TIMGroupManager(TIMManager client) {
        this.client = client;
    }

    public static TIMGroupManager getInstance() {
        return sInstance;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        if (client.getLoginUser().isEmpty()) {
            callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else if (groupId == null || groupId.isEmpty()) {
            callBack.onError(TIMManager.ERR_INVALID_PARAMETERS, "groupId is empty");
        } else {
            client.joinedGroups.add(groupId);
            callBack.onSuccess();
        }
    }

    public void quitGroup(String groupId, TIMCallBack callBack) {
        if (client.joinedGroups.remove(groupId)) {
            callBack.onSuccess();
        } else {
            callBack.onError(ERR_NOT_GROUP_MEMBER, "not a member of " + groupId);
        }
    }
}
