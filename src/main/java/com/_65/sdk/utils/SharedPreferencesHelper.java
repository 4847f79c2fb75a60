/*
 * Lazily created singleton that reads and writes small values in app-private SharedPreferences.
 * Most values live in a preference file of their own, named by ConstantValue, and are read back
 * with a fixed default when absent. Writes use commit(), so each setter writes to disk before it
 * returns. getActiveIdfv creates and stores a random UUID the first time it is read, and
 * ParamsUtil sends it as the device's equipmentidfv.
 */
package com._65.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com._65.sdk.ConstantValue;

import java.util.UUID;

/**
 *  用来存静态信息数据
 *
 *
 *
 */
public class SharedPreferencesHelper {

    private static SharedPreferencesHelper instance;
    /**
     * A zero-length array used only as the monitor object for creating the instance.
     */
    private static byte[] lock = new byte[0];

    private SharedPreferencesHelper() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once an instance exists. The inner
     * check stops two threads that both passed the outer check from each creating one.
     */
    public static SharedPreferencesHelper getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SharedPreferencesHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Returns the general preference file. The pairs below do not use it; each opens its own file
     * by name.
     */
    public SharedPreferences getSharedPreferences(Context context) {
        // 私有数据
        return context.getSharedPreferences(
                ConstantValue.SharedPreferences._65_SHAREDPREFERENCESFILE, Context.MODE_PRIVATE);
    }

    /****************** 手机号验证码 start ************************/
    public void setPhoneAndCode(Context context, String phoneAndCode) {
        // The phone and code string is stored as one value, and getPhoneAndCode returns "" when
        // nothing was stored.
        SharedPreferences sp = context.getSharedPreferences(ConstantValue.SharedPreferences.CONFIG_PHONE_CODE, Context.MODE_PRIVATE);
        sp.edit().putString(ConstantValue.SharedPreferences.CONFIG_PHONE_CODE_FLAG, phoneAndCode).commit();
    }

    public String getPhoneAndCode(Context context) {
        SharedPreferences sp = context.getSharedPreferences(ConstantValue.SharedPreferences.CONFIG_PHONE_CODE, Context.MODE_PRIVATE);
        return sp.getString(ConstantValue.SharedPreferences.CONFIG_PHONE_CODE_FLAG, "");
    }

    /**
     * 弹框提示次数
     */
    public void setMsgPromptAmount(Context context, int amount) {
        SharedPreferences sp = context.getSharedPreferences(ConstantValue.SharedPreferences.CONFIG_MSG_PROMPT_AMOUNT, Context.MODE_PRIVATE);
        sp.edit().putInt(ConstantValue.SharedPreferences.CONFIG_MSG_PROMPT_AMOUNT_FLAG, amount).commit();
    }

    public int getMsgPromptAmount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(ConstantValue.SharedPreferences.CONFIG_MSG_PROMPT_AMOUNT, Context.MODE_PRIVATE);
        // Defaults to 1, not 0, when no count has been stored.
        return sp.getInt(ConstantValue.SharedPreferences.CONFIG_MSG_PROMPT_AMOUNT_FLAG, 1);
    }

    /********************* 手机号验证码 end ************************/


    /********************* 渠道 start ************************/

    public void setIdfv(Context context, String idfv) {
        // getIdfv returns "" until setIdfv has been called. Unlike getActiveIdfv, it never creates
        // a value.
        SharedPreferences sp = context.getSharedPreferences(ConstantValue.SharedPreferences.SAME_APP, Context.MODE_PRIVATE);
        sp.edit().putString(ConstantValue.SharedPreferences.SAME_APP_FLAG, idfv).commit();
    }

    public String getIdfv(Context context) {
        SharedPreferences sp = context.getSharedPreferences(ConstantValue.SharedPreferences.SAME_APP, Context.MODE_PRIVATE);
        return sp.getString(ConstantValue.SharedPreferences.SAME_APP_FLAG, "");
    }

    //首次安装标记
    public void setFirstInstallFlag(Context context, boolean install) {
        SharedPreferences sp = context.getSharedPreferences(ConstantValue.SharedPreferences.FIRST_INSTALL, Context.MODE_PRIVATE);
        sp.edit().putBoolean(ConstantValue.SharedPreferences.FIRST_INSTALL_FLAG, install).commit();
    }

    public boolean getFirstInstallFlag(Context context) {
        // The flag reads true until setFirstInstallFlag stores false, so clearing app data makes
        // the next read report a first install again.
        SharedPreferences sp = context.getSharedPreferences(ConstantValue.SharedPreferences.FIRST_INSTALL, Context.MODE_PRIVATE);
        //首次安装默认为true
        return sp.getBoolean(ConstantValue.SharedPreferences.FIRST_INSTALL_FLAG, true);
    }

    /** 用于存储激活idfv */
    public void setActiveIdfv(Context context, String idfv) {
        SharedPreferences sp = context.getSharedPreferences(ConstantValue.SharedPreferences.ACTIVE_IDFV, Context.MODE_PRIVATE);
        sp.edit().putString(ConstantValue.SharedPreferences.ACTIVE_IDFV_FLAG, idfv).commit();
    }

    @SuppressLint("NewApi")
    public String getActiveIdfv(Context context) {
        SharedPreferences sp = context.getSharedPreferences(ConstantValue.SharedPreferences.ACTIVE_IDFV, Context.MODE_PRIVATE);
        // On the first read the stored value is "", so a new UUID is created and saved. Later
        // reads return that same value until app data is cleared or setActiveIdfv overwrites it.
        String idfv = sp.getString(ConstantValue.SharedPreferences.ACTIVE_IDFV_FLAG, "");
        if (idfv.isEmpty()) {
            idfv = UUID.randomUUID().toString();
            setActiveIdfv(context, idfv);
        }
        return idfv;
    }

    /********************* 渠道 end ************************/
}
