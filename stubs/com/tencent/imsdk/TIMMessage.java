package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Tencent IM SDK (com.tencent.imsdk): a message made of elements. */
public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    String sender = "";
    TIMConversation conversation;
    boolean self;
    long timestamp = System.currentTimeMillis() / 1000;

    /** 返回 0 表示添加成功 */
    public int addElement(TIMElem elem) {
        // Always 0 here; the SDK returns nonzero when an element can't be added, such as a second
        // sound or file element.
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    List<TIMElem> getElements() {
        return elems;
    }

    public String getSender() {
        return sender;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public boolean isSelf() {
        return self;
    }

    /** 消息时间，秒 */
    public long timestamp() {
        return timestamp;
    }
}
