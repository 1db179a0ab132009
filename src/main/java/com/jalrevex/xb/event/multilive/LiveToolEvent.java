/*
 * Event wrapping one action string; eventStr is public and mutable, so compare it with equals, not
 * ==.
 */
package com.jalrevex.xb.event.multilive;

/**
 * 多人房间底部工具栏的操作，如"LIVE_STEAT_UPLIVE"、"NOT_MUTE"、"GIFT"、"CHAT"、"PK"
 */
public class LiveToolEvent {

    public String eventStr;

    public LiveToolEvent(String eventStr) {
        this.eventStr = eventStr;
    }
}
