/*
 * Minimal user record from JSON: a numeric uid, a nickname and a portrait string, with no other
 * profile fields.
 */
package com.jalrevex.entity;

/**
 * 用户简要信息
 */
public class SimpleUser {
    private int uid;
    private String nick;
    private String portrait;

    public int getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getPortrait() {
        return portrait;
    }
}
