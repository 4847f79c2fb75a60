// Replacement for the channel SDK's logger, through android.util.Log.
package cn.uc.gamesdk.log;

import android.util.Log;

public class Logger {

    public static void warn(String tag, String method, String msg, Throwable e) {
        Log.w(tag, method + ": " + msg, e);
    }

    public static void error(String tag, String method, String msg, Throwable e) {
        Log.e(tag, method + ": " + msg, e);
    }
}
