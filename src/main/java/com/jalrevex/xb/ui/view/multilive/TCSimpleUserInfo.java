/*
 * Carries only a chat sender's nickname, in a public field.
 */
package com.jalrevex.xb.ui.view.multilive;

/**
 * 聊天消息发送者的简要信息
 */
public class TCSimpleUserInfo {
    public String nickname;
}
