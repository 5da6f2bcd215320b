package com.cynevel.sdk.game.order;

public interface IOrderCallback {

    /**
     * @param isSucc true when the order server answered
     */
    void onCallback(int code, String msg, boolean isSucc);
}
