/*
 * Wraps the recommended room list under the key list, one level above LiveRoomListData.
 */
package com.jalrevex.entity.response;

import com.jalrevex.entity.LiveRoomListData;

/**
 * 推荐的多人房间
 */
public class MultiRoomListData {
    private LiveRoomListData list;

    public LiveRoomListData getList() {
        return list;
    }
}
