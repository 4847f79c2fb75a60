/*
 * Fallback IPay that claims support for no method name and sends every payment to
 * AliSDK.getInstance().pay, using the Activity stored by _65SDK.init.
 */
package com._65.sdk.impl;

import com._65.sdk.AliSDK;
import com._65.sdk.IPay;
import com._65.sdk.PayParams;
import com._65.sdk._65SDK;

/**
 * 默认支付：交给渠道SDK支付
 */
public class SimpleDefaultPay implements IPay {

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public void pay(PayParams data) {
        AliSDK.getInstance().pay(_65SDK.getInstance().getContext(), data);
    }
}
