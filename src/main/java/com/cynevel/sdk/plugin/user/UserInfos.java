/*
 * Holds the user id and token delivered to IUserListener.onLoginSuccess; both are null until set.
 */
package com.cynevel.sdk.plugin.user;

public class UserInfos {

    private String mUserId;
    private String mToken;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String pUserId) {
        mUserId = pUserId;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String pToken) {
        mToken = pToken;
    }
}
