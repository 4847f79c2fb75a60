/*
 * Receives SDK results as an integer code plus a string. _65SDK forwards results to one registered
 * listener, and only when that listener is not null.
 */
package com._65.sdk;

/**
 * SDK 回调
 */
public interface I65SDKListener {

    void onInitResult(int errorCode, String errorMsg);

    void onLoginResult(int errorCode, String jsonStr);

    void onLogoutResult(int errorCode, String errorMsg);

    void onSwitchAccount(int errorCode, String errorMsg);

    void onPayResult(int errorCode, String errorMsg);

    void onExit(int errorCode, String errorMsg);

    void onAntiAddiction(int errorCode, String errorMsg);

    void onResult(int errorCode, String errorMsg);
}
