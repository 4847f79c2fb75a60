/*
 * Holds string constants for SharedPreferences. Apart from the lone _65_SHAREDPREFERENCESFILE,
 * they come in pairs: a value and a companion ending in _FLAG, such as FIRST_INSTALL and
 * FIRST_INSTALL_FLAG.
 */
package com._65.sdk;

/**
 * 常量
 */
public class ConstantValue {

    /** SharedPreferences 的文件名与键名 */
    public static class SharedPreferences {
        /**
         * Because the class is nested and static, these constants are referenced as
         * ConstantValue.SharedPreferences.NAME, and no instance is ever needed.
         */
        public static final String _65_SHAREDPREFERENCESFILE = "_65_sdk";
        public static final String CONFIG_PHONE_CODE = "_65_phone_code";
        public static final String CONFIG_PHONE_CODE_FLAG = "phone_code";
        public static final String CONFIG_MSG_PROMPT_AMOUNT = "_65_msg_prompt";
        public static final String CONFIG_MSG_PROMPT_AMOUNT_FLAG = "msg_prompt_amount";
        public static final String SAME_APP = "_65_same_app";
        public static final String SAME_APP_FLAG = "idfv";
        public static final String FIRST_INSTALL = "_65_first_install";
        public static final String FIRST_INSTALL_FLAG = "first_install";
        public static final String ACTIVE_IDFV = "_65_active";
        public static final String ACTIVE_IDFV_FLAG = "active_idfv";
    }
}
