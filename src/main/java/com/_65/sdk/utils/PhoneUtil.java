/*
 * Static helpers that read device details: Android ID, Wi-Fi IP and MAC address, model,
 * manufacturer, OS release, screen size and an app's label. The Wi-Fi values come from
 * WifiManager's current connection info.
 */
package com._65.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * 手机信息
 */
public class PhoneUtil {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static WifiInfo getWifiInfo(Context context) {
        // Fetches WifiManager through the application context, so the system service never holds
        // on to an Activity.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo();
    }

    public static String getIpAddress(Context context) {
        int ip = getWifiInfo(context).getIpAddress();
        // The int holds the address low byte first, so 0x0100A8C0 becomes 192.168.0.1. Each part
        // is masked with 0xFF, so the sign extension from >> cannot leak into the result.
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    public static String getLocalMacAddress(Context context) {
        return getWifiInfo(context).getMacAddress();
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDisplayScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Gives width*height in pixels for the current orientation, for example 1080*1920.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is not installed or not known, the package name itself is returned
            // in place of a label.
            return packageName;
        }
    }
}
