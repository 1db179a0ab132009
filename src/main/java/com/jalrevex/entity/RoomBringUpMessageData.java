/*
 * Notice payload with one nested data object holding two user profiles, user_info and
 * target_user_info; data itself and each profile are null when missing.
 */
package com.jalrevex.entity;

/**
 * 多人房间邀请上麦通知
 */
public class RoomBringUpMessageData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private AnchorEntity user_info;
        private AnchorEntity target_user_info;

        public AnchorEntity getUser_info() {
            return user_info;
        }

        public AnchorEntity getTarget_user_info() {
            return target_user_info;
        }
    }
}
