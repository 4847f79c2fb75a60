/*
 * Singleton front end for payment: init() loads plugin 2 from PluginFactory, or falls back to
 * SimpleDefaultPay if none loads. isSupport() and pay() then forward to that plugin, so init()
 * must run before them.
 */
package com._65.sdk.plugin;

import com._65.sdk.IPay;
import com._65.sdk.PayParams;
import com._65.sdk.PluginFactory;
import com._65.sdk.impl.SimpleDefaultPay;

/**
 * SDK支付系统
 */

public class _65Pay {

    private static _65Pay instance;

    public static _65Pay getInstance() {
        if (instance == null) {
            instance = new _65Pay();
        }
        return instance;
    }

    private IPay payPlugin;//支付系统的插件

    private _65Pay() {

    }

    /**
     * 初始化支付
     */
    public void init() {
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(2); //初始化支付系统
        if (payPlugin == null) {
            // After init() the plugin is never null, so the null checks below only matter for
            // calls made before init().
            payPlugin = new SimpleDefaultPay();
        }
    }

    /**
     * 是否支持某种支付方式
     * @param payType 支付方式
     * @return 未初始化时返回false
     */
    public boolean isSupport(String payType) {
        // Returns false before init() instead of failing.
        if (payPlugin == null) return false;
        return payPlugin.isSupportMethod(payType);
    }

    /***
     * 支付接口
     * @param data 支付参数
     */
    public void pay(PayParams data) {
        if (payPlugin == null) return;
        payPlugin.pay(data);

    }

}
