/*
 * Login outcome callback: mid and token on success, or a code and a message on failure.
 */
package com.ixderia.sgsdk.sguser.interfaces;

public interface SGLoginCallBack {

    void loginSuccess(String mid, String token);

    void loginFail(int code, String msg);
}
