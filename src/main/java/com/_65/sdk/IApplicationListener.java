/*
 * _65Application calls these methods when its subclass implements this interface, from
 * attachBaseContext, onCreate and onConfigurationChanged, each after the superclass call.
 */
package com._65.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application 生命周期回调
 */
public interface IApplicationListener {

    void onProxyAttachBaseContext(Context base);

    void onProxyCreate(Application application);

    void onProxyConfigurationChanged(Configuration newConfig);
}
