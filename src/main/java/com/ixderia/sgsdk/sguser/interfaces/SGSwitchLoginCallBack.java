/*
 * Carries one no-argument notification, switchLogin, to whoever implements it.
 */
package com.ixderia.sgsdk.sguser.interfaces;

public interface SGSwitchLoginCallBack {

    void switchLogin();
}
