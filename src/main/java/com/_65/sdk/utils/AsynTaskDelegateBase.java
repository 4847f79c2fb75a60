/*
 * Callback that parses the server's login response and reports the outcome to _65SDK. A null,
 * unparsable or uid-less result is reported with code 5. A valid one is stored as a UToken, and
 * its uid and channel user id go to _65Application. It then reports code 35 through
 * onSwitchAccount when built with the flag, or code 4 through onLoginResult otherwise.
 */
package com._65.sdk.utils;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com._65.sdk._65Application;
import com._65.sdk._65SDK;
import com._65.sdk.verify.UToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录请求结果的回调函数
 */

public class AsynTaskDelegateBase implements AsynTaskDelegate {
    private static String TAG = AsynTaskDelegateBase.class.getSimpleName();
    /**
     * Chooses between the switch-account callback and the login callback on success; the
     * no-argument constructor leaves it false.
     */
    private boolean switchAccountFlag = false;


    public AsynTaskDelegateBase() {
    }

    public AsynTaskDelegateBase(boolean flag) {
        switchAccountFlag = flag;
    }

    @Override
    public void execute(String result) {
        Log.d(TAG, "65 login ruquest servers result = " + result);
        // In debug mode the raw server response is shown on screen before any checks, even when it
        // is null.
        if (_65SDK.getInstance().isDebug()) {
            Toast.makeText(_65SDK.getInstance().getContext(), result, Toast.LENGTH_LONG).show();
        }
        if (result == null) {
            Toast.makeText(_65SDK.getInstance().getContext(), "login fail, login result is null", Toast.LENGTH_LONG).show();
            _65SDK.getInstance().onLoginResult(5, result);
            return;
        }
        JSONObject jsonObject;
        // Unparsable JSON takes the same failure path as a null result, without a toast.
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            _65SDK.getInstance().onLoginResult(5, result);
            return;
        }
        String channelUserId = jsonObject.optString("c_uid");
        String uid = jsonObject.optString("s_uid");
        String token = jsonObject.optString("s_token");
        // Only s_uid is required; a missing s_token or c_uid is stored as an empty string, because
        // optString returns "" for absent keys.
        if (TextUtils.isEmpty(uid)) {
            Toast.makeText(_65SDK.getInstance().getContext(), "get uid,token fail", Toast.LENGTH_LONG).show();
            _65SDK.getInstance().onLoginResult(5, result);
            return;
        }
        // Token data and ids are stored before the callback fires, so the callback's receiver can
        // read them.
        UToken uToken = new UToken();
        uToken.setUserID(uid);
        uToken.setToken(token);
        _65SDK.getInstance().setTokenData(uToken);
        _65Application.getInstance().setUid(uid);
        _65Application.getInstance().setChannelUserId(channelUserId);
        if (switchAccountFlag) {
            _65SDK.getInstance().onSwitchAccount(35, result);
        } else {
            _65SDK.getInstance().onLoginResult(4, result);
        }
    }
}
