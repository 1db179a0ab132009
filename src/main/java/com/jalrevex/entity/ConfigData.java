/*
 * Top-level response pairing GlobalConfig with Upgrade data, read-only.
 */
package com.jalrevex.entity;

/**
 * 全局配置与升级信息
 */
public class ConfigData {
    private GlobalConfig config;
    private Upgrade upgrade;

    public GlobalConfig getConfig() {
        return config;
    }

    public Upgrade getUpgrade() {
        return upgrade;
    }
}
