/*
 * Holds the user ID and token received after login; _65SDK keeps one instance through
 * setTokenData.
 */
package com._65.sdk.verify;

/**
 * 登录后的用户凭证
 */
public class UToken {

    private String userID;
    private String token;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
