/*
 * Read-only view over the loaded Properties. getString never returns null because a missing key
 * falls back to an empty string, and getBoolean builds on getString.
 */
package com._65.sdk;

import java.util.Properties;

/**
 * assets/_65_developer_config.properties 中的配置
 */
public class SDKParams {

    private final Properties configs;

    public SDKParams(Properties configs) {
        this.configs = configs;
    }

    /** 未配置时返回空字符串 */
    public String getString(String key) {
        return configs.getProperty(key, "");
    }

    public boolean getBoolean(String key) {
        // Boolean.parseBoolean is true only for "true", ignoring case, so a missing key, "1" or
        // "yes" all read as false.
        return Boolean.parseBoolean(getString(key));
    }
}
