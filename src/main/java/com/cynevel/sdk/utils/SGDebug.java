/*
 * Static logging helpers that forward to Android's Log, System.out or a toast, gated by one
 * process-wide debug flag. The i/d/v/w/e methods log only while the flag is set. Their tagless
 * forms use the shared tag, and their Object forms prefix the caller's simple class name and "-->"
 * before taking the tagless path. The print_ methods write under the same tag but never check the
 * flag, so their output still appears after setDebugMode(false). Every Log message starts with
 * ">>> ".
 */
package com.cynevel.sdk.utils;

import android.app.Activity;
import android.util.Log;

public class SGDebug {
	public static final String SGLOG = "AndLOG";
	public static final String PRINT = "AndLOG";
	/**
	 * Starts true, so gated output is on until setDebugMode(false) is called. Being static, one
	 * setting covers every caller in the process.
	 */
	private static boolean isDebug = true;

	public static void setDebugMode(boolean pIsDebug) {
		isDebug = pIsDebug;
	}

	public static boolean isDebug() {
		return isDebug;
	}

	/**
	 * Goes through ToastUtils.showLong, which uses the application context and posts to the main
	 * looper when called off the main thread.
	 */
	public static void toast(Activity pActivity, String pString) {
		if (isDebug) {
			ToastUtils.showLong(pActivity, pString);
		}
	}

	public static void systemOut(String pMsg) {
		if (isDebug) {
			System.out.println(pMsg);
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, ">>> " + msg);
		}
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, ">>> " + msg);
		}
	}

	public static void v(String tag, String msg) {
		if (isDebug) {
			Log.v(tag, ">>> " + msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isDebug) {
			Log.w(tag, ">>> " + msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, ">>> " + msg);
		}
	}

	public static void i(String msg) {
		i(SGLOG, msg);
	}

	public static void d(String msg) {
		d(SGLOG, msg);
	}

	public static void v(String msg) {
		v(SGLOG, msg);
	}

	public static void w(String msg) {
		w(SGLOG, msg);
	}

	public static void e(String msg) {
		e(SGLOG, msg);
	}

	/**
	 * Reads pObject's runtime class, so pObject must not be null. For a String argument the prefix
	 * is "String-->".
	 */
	private static String getObjectName(Object pObject) {
		return pObject.getClass().getSimpleName() + "-->";
	}

	public static void systemOut(Object pObject, String pMsg) {
		systemOut(getObjectName(pObject) + pMsg);
	}

	public static void i(Object pObject, String pMsg) {
		i(getObjectName(pObject) + pMsg);
	}

	public static void d(Object pObject, String pMsg) {
		d(getObjectName(pObject) + pMsg);
	}

	public static void v(Object pObject, String pMsg) {
		v(getObjectName(pObject) + pMsg);
	}

	public static void w(Object pObject, String pMsg) {
		w(getObjectName(pObject) + pMsg);
	}

	public static void e(Object pObject, String pMsg) {
		e(getObjectName(pObject) + pMsg);
	}

	/**
	 * Builds the same class-name prefix as the gated Object forms but ends in the ungated print_
	 * methods.
	 */
	public static void print_i(Object pObject, String pMsg) {
		print_i(getObjectName(pObject) + pMsg);
	}

	public static void print_d(Object pObject, String pMsg) {
		print_d(getObjectName(pObject) + pMsg);
	}

	public static void print_v(Object pObject, String pMsg) {
		print_v(getObjectName(pObject) + pMsg);
	}

	public static void print_w(Object pObject, String pMsg) {
		print_w(getObjectName(pObject) + pMsg);
	}

	public static void print_e(Object pObject, String pMsg) {
		print_e(getObjectName(pObject) + pMsg);
	}

	public static void print_i(String msg) {
		Log.i(PRINT, ">>> " + msg);
	}

	public static void print_d(String msg) {
		Log.d(PRINT, ">>> " + msg);
	}

	public static void print_v(String msg) {
		Log.v(PRINT, ">>> " + msg);
	}

	public static void print_w(String msg) {
		Log.w(PRINT, ">>> " + msg);
	}

	public static void print_e(String msg) {
		Log.e(PRINT, ">>> " + msg);
	}

}
