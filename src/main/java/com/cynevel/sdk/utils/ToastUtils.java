/*
 * Shows Android toasts from any thread, posting to the main looper when the caller is on another
 * thread. The Context overloads pass the application context. The String-only overloads use the
 * activity held by SGProxy and show nothing when it is null.
 */
package com.cynevel.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cynevel.sdk.SGProxy;

public class ToastUtils {
	public static void show(final Context pContext, final String text, final int duration) {
		// Toast needs a thread with a Looper. Off the main thread, the toast is posted to the main
		// looper and shown from there.
		if(Thread.currentThread() != Looper.getMainLooper().getThread()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(pContext, text, duration).show();
				}
			});
		} else {
			Toast.makeText(pContext, text, duration).show();
		}
		
	}

	public static void showLong(final Context pContext, final String text) {
		show(pContext.getApplicationContext(), text, Toast.LENGTH_LONG);
	}

	public static void showShort(final Context pContext, final String text) {
		show(pContext.getApplicationContext(), text, Toast.LENGTH_SHORT);
	}

	
	public static void showLong(final String text) {
		// No context is passed here, so the proxy's activity is used. If it is null, the toast is
		// silently dropped.
		Activity activity = SGProxy.getInstance().getActivity();
		if(activity != null) {
			show(activity, text, Toast.LENGTH_LONG);
		}
	}

	public static void showShort(final String text) {
		Activity activity = SGProxy.getInstance().getActivity();
		if(activity != null) {
			show(activity, text, Toast.LENGTH_SHORT);
		}
	}

}
