package com.ixderia.sgsdk.sguser.bean;

/**
 * 已保存的登录账号
 */
public class LoginAccount {
}
