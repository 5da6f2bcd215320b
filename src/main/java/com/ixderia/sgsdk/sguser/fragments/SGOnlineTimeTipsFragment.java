/*
 * Shows an online-time notice built from the static tips set by newInstance. Its sg_sure button
 * removes the fragment, finishes the host activity and then asks SGProxy to show its switch-login
 * dialog. Its iv_kefu icon adds KeFuFragment. onAttach stores the activity that initView,
 * getLayoutId and onClick use to look up views and layouts by name in its package.
 */
package com.ixderia.sgsdk.sguser.fragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynevel.sdk.SGProxy;
import com.ixderia.sgsdk.sgtool.SGLoginUtils;

public class SGOnlineTimeTipsFragment extends SGLoginBaseFragment implements View.OnClickListener {


    private Activity activity;
    private Button btnContinueGame;
    /**
     * Static, so it keeps the text from the most recent newInstance call, and any instance built
     * afterwards shows that same text.
     */
    private static String tips;
    private  TextView textView;
    public static SGOnlineTimeTipsFragment newInstance(String tips){
        SGOnlineTimeTipsFragment.tips = tips;
        return new SGOnlineTimeTipsFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        btnContinueGame = view .findViewById(getResources().getIdentifier("sg_sure", "id", activity.getPackageName()));
        ImageView ivKefu = view.findViewById(getResources().getIdentifier("iv_kefu", "id", activity.getPackageName()));
        btnContinueGame.setOnClickListener(this);
        ivKefu.setOnClickListener(this);
        textView=view.findViewById(getResources().getIdentifier("sg_tips", "id", activity.getPackageName()));
        // Null or empty tips keep the text defined in the layout.
        if (!TextUtils.isEmpty(tips)){

            textView.setText(SGLoginUtils.setSpenContent(tips));

        }
    }

    @Override
    protected int getLayoutId() {
        return getResources().getIdentifier("sg_online_time_tips" , "layout" , activity.getPackageName());
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==getResources().getIdentifier("sg_sure" , "id" , activity.getPackageName())){

            removeFragment();
            activity.finish();
            // Activity.finish only schedules the finish, so this notification is still sent from
            // the same click after the activity has been asked to close.
            SGProxy.getInstance().notifyShowSwitchLoginDialog();
        }else if(v.getId()==getResources().getIdentifier("iv_kefu" , "id" , activity.getPackageName())){
            addFragment(KeFuFragment.newInstance());
        }

    }

    /**
     * Finishes and removes each task returned by getAppTasks on the application-wide
     * ActivityManager, then terminates the process with status 0.
     */
    private void exit(Context context) {
        final ActivityManager am = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            task.finishAndRemoveTask();
        }
        System.exit(0);
    }
}
