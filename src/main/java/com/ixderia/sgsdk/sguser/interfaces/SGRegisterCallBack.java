/*
 * Registration outcome callback: mid and token on success, or a code and a message on failure.
 */
package com.ixderia.sgsdk.sguser.interfaces;

public interface SGRegisterCallBack {

    void registerSuccess(String mid, String token);

    void registerFail(int code, String msg);
}
