/*
 * Payment plugin contract: a query for method support, and a pay call that takes PayParams.
 */
package com._65.sdk;

/**
 * 支付插件
 */
public interface IPay {

    boolean isSupportMethod(String methodName);

    void pay(PayParams data);
}
