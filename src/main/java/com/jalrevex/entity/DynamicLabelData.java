/*
 * Post topic record. id and label have setters so code can fill in an instance, while icon and
 * dynamic_count are read-only.
 */
package com.jalrevex.entity;

/**
 * 动态话题
 */
public class DynamicLabelData {
    private int id;
    private String label;
    private String icon;
    private int dynamic_count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIcon() {
        return icon;
    }

    public int getDynamic_count() {
        return dynamic_count;
    }
}
