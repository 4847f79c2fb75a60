/*
 * Creates plugin objects by reflection. initPlugin looks up the class name stored under the key
 * plugin_ followed by the type number in _65SDK's configuration, so _65SDK.init must have loaded
 * that configuration first.
 */
package com._65.sdk;

import com._65.sdk.log.Log;

/**
 * 插件工厂：按配置中 plugin_类型 给出的类名创建插件，未配置时返回 null
 */
public class PluginFactory {

    private static PluginFactory instance;

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public Object initPlugin(int type) {
        // For type 1 the key is plugin_1. A missing key yields an empty string from SDKParams, and
        // the method then returns null.
        String className = _65SDK.getInstance().getSDKParams().getString("plugin_" + type);
        if (className.isEmpty()) {
            return null;
        }
        try {
            // Class.newInstance needs a public no-argument constructor. Any failure, including a
            // class that cannot be found, is logged and turned into null.
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.e("_65SDK", "初始化插件失败：" + className);
            return null;
        }
    }
}
