/*
 * Shows a one-time consent dialog and reports the user's choice through a registered
 * PrivacyCallBack. Callers set the activity and register the callback on the single shared
 * instance, then call showPrivacy, which posts its work to the activity's UI thread. There it
 * reads the stored PRIVACY_KEY flag: if the flag is unset, a non-cancelable PrivacyHelperDialog is
 * shown; otherwise onPrivacyAccept fires at once. Accepting stores the flag so later calls skip
 * the dialog, while rejecting stores nothing, so the dialog appears again next time.
 */
package com.ixderia.hcr;

import android.app.Activity;
import android.app.AlertDialog;

import com.ixderia.sgsdk.sguser.interfaces.PrivacyCallBack;

import java.lang.ref.WeakReference;

public class PrivacyHelper {

    /**
     * Created lazily by getInstance; the constructor is private, so this is the only instance.
     */
    private static PrivacyHelper instance;
    /**
     * Whichever callback was registered last; the button handlers read this field at click time,
     * so a later registerCallback still takes effect for an open dialog.
     */
    private PrivacyCallBack callback;
    /**
     * Held weakly: the singleton outlives the activity, and must not keep a destroyed one alive.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private AlertDialog alertDialog;

    public Activity getActivity() {
        return activity.get();
    }

    public void setActivity(Activity cxt) {
        activity = new WeakReference<>(cxt);
    }

    /**
     * Checks for null twice so the lock is taken only while the instance is still missing.
     */
    public static PrivacyHelper getInstance() {
        if (instance == null) {
            synchronized (PrivacyHelper.class) {
                if (instance == null) {
                    instance = new PrivacyHelper();
                }
            }
        }
        return instance;
    }

    public void registerCallback(PrivacyCallBack call) {
        callback = call;
    }

    private PrivacyHelper() {

    }

    public void showPrivacy() {
        try {
            // Null once the activity has been collected or was never set; in that case nothing is
            // shown and no callback fires.
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        boolean isPrivacy = SharedPrefUtil.getBoolean("PRIVACY_KEY", false);
                        if(!isPrivacy){
                            // The theme is found by resource name in the host package at run time
                            // rather than through an R constant.
                            alertDialog = new PrivacyHelperDialog(activity, activity.getResources().getIdentifier("dialogNoBg", "style", activity.getPackageName()), new PrivacyHelperDialog.reLoginCallback() {
                                @Override
                                public void positiveButton() {
                                    // The dialog fires positiveButton from btn_no, so this path
                                    // reports rejection and leaves PRIVACY_KEY unset.
                                    if (callback != null) {
                                        callback.onPrivacyReject();
                                    }
                                    alertDialog.dismiss();
                                }

                                @Override
                                public void negativeButton() {
                                    SharedPrefUtil.putBoolean("PRIVACY_KEY", true);
                                    if (callback != null) {
                                        callback.onPrivacyAccept();
                                    }
                                    alertDialog.dismiss();
                                }
                            });
                            // Not cancelable, so the user has to press one of the two buttons to
                            // close the dialog.
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        } else {
                            if (callback != null) {
                                callback.onPrivacyAccept();
                            }
                        }
                    }
                });
            }
        }catch (Exception e){
            // The try covers only reading the activity and posting the runnable; the runnable runs
            // later on the UI thread, outside this block.
            e.printStackTrace();
        }

    }
}
