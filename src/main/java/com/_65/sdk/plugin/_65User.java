/*
 * Lazily created singleton that forwards user operations to AliSDK.getInstance(). login supplies
 * the Activity stored by _65SDK.init, so it must be called after that; the other methods pass
 * their arguments straight through.
 */
package com._65.sdk.plugin;

import com._65.sdk.AliSDK;
import com._65.sdk.UserExtraData;
import com._65.sdk._65SDK;

/**
 * SDK用户系统
 */
public class _65User {

    private static _65User instance;

    public static _65User getInstance() {
        if (instance == null) {
            instance = new _65User();
        }
        return instance;
    }

    private _65User() {

    }

    public void login() {
        AliSDK.getInstance().login(_65SDK.getInstance().getContext());
    }

    public void exit() {
        AliSDK.getInstance().exit();
    }

    public void submitExtraData(UserExtraData extraData) {
        AliSDK.getInstance().submitExtraData(extraData);
    }

    public void showSdkFloatWindow() {
        AliSDK.getInstance().showSdkFloatWindow();
    }

    public void hideSdkFloatWindow() {
        AliSDK.getInstance().hideSdkFloatWindow();
    }
}
