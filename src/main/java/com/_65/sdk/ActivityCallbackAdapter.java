/*
 * Base class with an empty body for every Activity lifecycle and result callback. _65SDK holds one
 * instance, set through setActivityCallback, and forwards its own lifecycle methods to it. A
 * subclass therefore overrides only the events it needs.
 */
package com._65.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏Activity生命周期回调，默认不做处理
 */
public class ActivityCallbackAdapter {

    public void onCreate(Bundle savedInstanceState, Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent, Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
    }

    public void onConfigurationChanged(Configuration newConfig, Activity activity) {
    }
}
