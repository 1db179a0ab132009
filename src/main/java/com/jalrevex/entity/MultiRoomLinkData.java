/*
 * Carries a seat change result as two seat records, link and unlink; Gson leaves either null when
 * the JSON omits it.
 */
package com.jalrevex.entity;

/**
 * 上下麦结果
 */
public class MultiRoomLinkData {
    private MultiRoomLinksBean link;
    private MultiRoomLinksBean unlink;

    public MultiRoomLinksBean getLink() {
        return link;
    }

    public MultiRoomLinksBean getUnlink() {
        return unlink;
    }
}
