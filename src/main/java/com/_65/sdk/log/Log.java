/*
 * Thin wrapper that passes tag and message unchanged to android.util.Log at error, info or debug
 * level.
 */
package com._65.sdk.log;

/**
 * SDK 日志
 */
public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
