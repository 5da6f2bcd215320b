/*
 * String constants: a local file name, a SharedPreferences file name, the map keys SGFileService
 * uses for account and password, and keys for login and status flags.
 */
package com.ixderia.sgsdk.sgtool;

public class SGConstant {
	/**
	 * 本地文件名
	 */
	public static final String FILE_NAME = "loginAccount.txt";
	/**
	 * SharePreference 文件名
	 */
	public static final String SHAREPREFERENCE_FILE_NAME = "user_info";
	/**
	 * 账 号
	 */
	public static final String ACCOUNT_KEY = "account_value";
	/**
	 * 密码
	 */
	public static final String PASSWORD_KEY = "pwd_value";

	public static final String QUICK_LOGIN = "quick_login";
	public static final String SELECT_LOGIN = "select_login";
	public static final String REALNAMESTATUS = "real_name_status";
	public static final String PWDSTATUS = "pwd_status";
	public static final String ISSWITCHLOGIN = "is_switch_login";
}
