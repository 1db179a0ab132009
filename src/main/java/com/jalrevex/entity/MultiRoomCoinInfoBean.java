/*
 * Seat income and consumption as ints; Serializable so it can be written with objects that hold
 * it.
 */
package com.jalrevex.entity;

import java.io.Serializable;

/**
 * 麦位的收礼与消费
 */
public class MultiRoomCoinInfoBean implements Serializable {
    private int income;
    private int consume;

    public int getIncome() {
        return income;
    }

    public int getConsume() {
        return consume;
    }
}
