/*
 * Holds the room theme background string from JSON; theme_bg is null when absent.
 */
package com.jalrevex.entity;

import java.io.Serializable;

/**
 * 房间主题
 */
public class MultiRoomThemeInfoBean implements Serializable {
    private String theme_bg;

    public String getTheme_bg() {
        return theme_bg;
    }
}
