/*
 * Reads the device IMEI from TelephonyManager and never returns null.
 */
package com._65.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 设备信息
 */
public class ApplicationUtil {

    /**
     * IMEI，无权限或取不到时返回空字符串
     */
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getDeviceId may return null, and it throws SecurityException when the phone-state
            // permission is missing; both cases yield an empty string.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            Log.e("ApplicationUtil", "getIMEI: " + e.getMessage());
            return "";
        }
    }
}
