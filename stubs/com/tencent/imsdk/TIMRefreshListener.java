package com.tencent.imsdk;

import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.TIMRefreshListener): told when conversations change other than
 * by a new message (e.g. marked read). Registered with TIMManager.addRefreshListener (stand-in form of the user config).
 */
public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
