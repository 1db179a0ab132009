package com.tencent.imsdk;

import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk): receives new messages on the main thread.
 * Returning true stops the messages from reaching the listeners registered after this one.
 */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
