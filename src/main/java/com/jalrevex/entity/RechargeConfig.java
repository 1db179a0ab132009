/*
 * One recharge tier parsed from JSON; money is in fen, so 600 means 6.00 yuan.
 */
package com.jalrevex.entity;

/**
 * 充值档位：钻石数与价格（分）
 */
public class RechargeConfig {
    private int id;
    private int coin;
    private int money;

    public int getId() {
        return id;
    }

    public int getCoin() {
        return coin;
    }

    public int getMoney() {
        return money;
    }
}
