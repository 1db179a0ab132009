/*
 * Read-only account snapshot with no setters; its values come from deserializing server data, with
 * field names matching its keys.
 */
package com.jalrevex.entity;

/**
 * 账户信息（金额单位：分）
 */
public class AccountInfo {
    private int host;
    private int coin;
    private int level;
    private int money;
    private int money_cashed;
    private int money_cashing;
    private int is_real_auth;
    private int invite_income_money_total;
    private int invite_count;

    /**
     * 是否已实名认证
     */
    public boolean isRealAuth() {
        // Only the exact value 1 counts; 0, 2 or any other value reads as not verified.
        return is_real_auth == 1;
    }

    public int getHost() {
        return host;
    }

    public int getCoin() {
        return coin;
    }

    public int getLevel() {
        return level;
    }

    public int getMoney() {
        return money;
    }

    public int getMoney_cashed() {
        return money_cashed;
    }

    public int getMoney_cashing() {
        return money_cashing;
    }

    public int getInvite_income_money_total() {
        return invite_income_money_total;
    }

    public int getInvite_count() {
        return invite_count;
    }
}
