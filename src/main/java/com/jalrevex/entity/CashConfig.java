/*
 * One selectable withdrawal amount, exposed read-only as an int.
 */
package com.jalrevex.entity;

/**
 * 提现金额选项（单位：分）
 */
public class CashConfig {
    private int money;

    public int getMoney() {
        return money;
    }
}
