/*
 * Central singleton that ties the SDK together. init loads assets/_65_developer_config.properties
 * into SDKParams, initialises _65Pay and then AliSDK, and replays onCreate to a registered
 * ActivityCallbackAdapter. Afterwards it forwards result codes to the single I65SDKListener and
 * Activity lifecycle events to the callback adapter, each only when one is registered. init must
 * run before anything that uses getContext, getSDKParams, isDebug or runOnMainThread, because
 * those fields stay null until then.
 */
package com._65.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com._65.sdk.log.Log;
import com._65.sdk.plugin._65Pay;
import com._65.sdk.verify.UToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 65 SDK 入口：读取配置、初始化渠道适配、分发回调与生命周期
 */
public class _65SDK {

    private static final String TAG = "_65SDK";
    private static final String DEVELOPER_CONFIG = "_65_developer_config.properties";

    /**
     * Created lazily by getInstance; the private constructor keeps all callers on that one
     * instance.
     */
    private static _65SDK instance;

    /**
     * The Activity given to init. runOnMainThread uses it, and most of the callback adapter
     * forwarders pass it on.
     */
    private Activity context;
    private SDKParams developInfo;
    private I65SDKListener listener;
    private ActivityCallbackAdapter activityCallback;
    private UToken tokenData;

    private _65SDK() {
    }

    public static _65SDK getInstance() {
        if (instance == null) {
            instance = new _65SDK();
        }
        return instance;
    }

    /**
     * 初始化：读取 assets 下的开发者配置，初始化支付与渠道SDK
     */
    public void init(Activity context) {
        this.context = context;
        Properties properties = new Properties();
        // try-with-resources closes the asset stream even when loading fails.
        try (InputStream input = context.getAssets().open(DEVELOPER_CONFIG)) {
            properties.load(input);
        } catch (IOException e) {
            Log.e(TAG, "读取 " + DEVELOPER_CONFIG + " 失败：" + e.getMessage());
        }
        // Assigned before the two init calls below, because PluginFactory.initPlugin reads
        // configuration through getSDKParams.
        developInfo = new SDKParams(properties);
        _65Pay.getInstance().init();
        AliSDK.getInstance().init(context, developInfo);
        // Only a callback registered before init receives this onCreate, and it gets a null Bundle
        // rather than the Activity's saved state.
        if (activityCallback != null) {
            activityCallback.onCreate(null, context);
        }
    }

    public void setSDKListener(I65SDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return developInfo;
    }

    public boolean isDebug() {
        // Reads the DebugMode key, which is false when absent. This needs init first, because
        // developInfo is null until then.
        return developInfo.getBoolean("DebugMode");
    }

    public void setTokenData(UToken tokenData) {
        this.tokenData = tokenData;
    }

    public void runOnMainThread(Runnable runnable) {
        // Posts to the UI thread of the Activity given to init. runOnUiThread runs the task at
        // once when the caller is already on that thread.
        context.runOnUiThread(runnable);
    }

    /**
     * Result forwarders: when no listener is set, the result is dropped without any error.
     */
    public void onInitResult(int code, String msg) {
        if (listener != null) listener.onInitResult(code, msg);
    }

    public void onLoginResult(int code, String result) {
        if (listener != null) listener.onLoginResult(code, result);
    }

    public void onSwitchAccount(int code, String result) {
        if (listener != null) listener.onSwitchAccount(code, result);
    }

    public void onLogoutResult(int code, String msg) {
        if (listener != null) listener.onLogoutResult(code, msg);
    }

    public void onPayResult(int code, String msg) {
        if (listener != null) listener.onPayResult(code, msg);
    }

    public void onExit(int code, String msg) {
        if (listener != null) listener.onExit(code, msg);
    }

    public void onResult(int code, String msg) {
        if (listener != null) listener.onResult(code, msg);
    }

    /**
     * Lifecycle forwarders pass the Activity stored by init, while onNewIntent and
     * onConfigurationChanged pass the Activity supplied by their caller.
     */
    public void onStart() {
        if (activityCallback != null) activityCallback.onStart(context);
    }

    public void onResume() {
        if (activityCallback != null) activityCallback.onResume(context);
    }

    public void onRestart() {
        if (activityCallback != null) activityCallback.onRestart(context);
    }

    public void onPause() {
        if (activityCallback != null) activityCallback.onPause(context);
    }

    public void onStop() {
        if (activityCallback != null) activityCallback.onStop(context);
    }

    public void onDestroy() {
        if (activityCallback != null) activityCallback.onDestroy(context);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) activityCallback.onActivityResult(requestCode, resultCode, data, context);
    }

    public void onNewIntent(Intent intent, Activity activity) {
        if (activityCallback != null) activityCallback.onNewIntent(intent, activity);
    }

    public void onConfigurationChanged(Configuration newConfig, Activity activity) {
        if (activityCallback != null) activityCallback.onConfigurationChanged(newConfig, activity);
    }
}
