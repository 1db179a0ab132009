/*
 * Immutable description of one bottom tab; TabActivity reads it to build the button and to map the
 * checked button id back to a fragment index.
 */
package com.biaoqing.lib.bean;

/**
 * 底部 tab 的描述：按钮 id、图标、文字、文字颜色（可为颜色选择器）。
 */
public class TabInfo {

    private int id;
    private int iconRes;
    private String text;
    /**
     * A color or color-selector resource; TabActivity loads it with getColorStateList.
     */
    private int colorRes;

    public TabInfo(int id, int iconRes, String text, int colorRes) {
        this.id = id;
        this.iconRes = iconRes;
        this.text = text;
        this.colorRes = colorRes;
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getText() {
        return text;
    }

    public int getColorRes() {
        return colorRes;
    }
}
