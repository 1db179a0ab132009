/*
 * Kick notice payload; data.target_uid names the removed user, and reads 0 if the key is missing.
 */
package com.jalrevex.entity;

/**
 * 多人房间踢人通知
 */
public class RoomTickOffMessageData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int target_uid;

        public int getTarget_uid() {
            return target_uid;
        }
    }
}
