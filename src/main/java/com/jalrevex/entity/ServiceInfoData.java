/*
 * One call service of an anchor, with id, display name and price; modifyServicePrice returns the
 * updated entry in this shape.
 */
package com.jalrevex.entity;

/**
 * 主播的通话服务与价格
 */
public class ServiceInfoData {
    private int id;
    private String name;
    private int price;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }
}
