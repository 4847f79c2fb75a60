/*
 * Application subclass that keeps a static reference to itself. When a subclass implements
 * IApplicationListener, it forwards attachBaseContext, onCreate and onConfigurationChanged to that
 * subclass after the framework's own handling. It also holds a uid and a channel user id set by
 * other code.
 */
package com._65.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 65 SDK 的 Application：实现了 IApplicationListener 的子类在各生命周期收到回调
 */
public class _65Application extends Application {

    /**
     * Set in attachBaseContext, so getInstance returns null until the framework attaches this
     * Application.
     */
    private static _65Application instance;

    private String uid;
    private String channelUserId;

    public static _65Application getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Assigned before the listener call, so code inside onProxyAttachBaseContext can already
        // reach getInstance().
        instance = this;
        if (this instanceof IApplicationListener) {
            ((IApplicationListener) this).onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (this instanceof IApplicationListener) {
            ((IApplicationListener) this).onProxyCreate(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this instanceof IApplicationListener) {
            ((IApplicationListener) this).onProxyConfigurationChanged(newConfig);
        }
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public String getChannelUserId() {
        return channelUserId;
    }
}
