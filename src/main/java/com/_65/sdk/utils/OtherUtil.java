/*
 * Reads this app's versionName and versionCode from PackageManager. Both go through getPackageInfo
 * with flags 0 and pass NameNotFoundException on to the caller.
 */
package com._65.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public class OtherUtil {

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        // PackageInfo.versionCode is the deprecated int field that Android later replaced with
        // getLongVersionCode; this method reads the int field.
        return getPackageInfo(context).versionCode;
    }
}
