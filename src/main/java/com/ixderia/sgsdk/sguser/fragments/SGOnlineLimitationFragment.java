/*
 * Shows a blocking notice with two controls: an sg_exit_game button that removes the fragment and
 * finishes the host activity, and an iv_kefu icon that adds KeFuFragment. The notice text comes
 * from the static tips set by newInstance. onAttach must run before initView, getLayoutId or
 * onClick, because all three look up views and layouts by name in the stored activity's package.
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

import com.ixderia.sgsdk.sgtool.SGLoginUtils;

public class SGOnlineLimitationFragment extends SGLoginBaseFragment implements View.OnClickListener{

    private Activity activity;
    /**
     * Static, so it holds the text from the latest newInstance call; every instance created after
     * that call displays the same text.
     */
    private static String tips;
    private Button btnExitGame;
    private TextView textView;

    public static SGOnlineLimitationFragment newInstance(String tips){
        SGOnlineLimitationFragment.tips = tips;
        return new SGOnlineLimitationFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Ids are found by resource name at runtime through getIdentifier, which returns 0 when no
        // resource of that name exists in the package.
        btnExitGame = view .findViewById(getResources().getIdentifier("sg_exit_game", "id", activity.getPackageName()));
        btnExitGame.setOnClickListener(this);
        ImageView iv_kefu = view.findViewById(getResources().getIdentifier("iv_kefu", "id", activity.getPackageName()));
        iv_kefu.setOnClickListener(this);

        textView=view.findViewById(getResources().getIdentifier("sg_online_limitation_tips", "id", activity.getPackageName()));
        // Null or empty tips leave whatever text the layout itself defines.
        if (!TextUtils.isEmpty(tips)){

            textView.setText(SGLoginUtils.setSpenContent(tips));

        }
    }

    @Override
    protected int getLayoutId() {
        return getResources().getIdentifier("sg_online_limitation" , "layout" , activity.getPackageName());
    }

    @Override
    public void onClick(View v) {

        if (v.getId()==getResources().getIdentifier("sg_exit_game" , "id" , activity.getPackageName())){

          removeFragment();
            activity.finish();


        }else if(v.getId()==getResources().getIdentifier("iv_kefu" , "id" , activity.getPackageName())){
            addFragment(KeFuFragment.newInstance());
        }

    }

    /**
     * Finishes and removes every app task listed by the ActivityManager from the application
     * context, then ends the process with exit status 0.
     */
    private  void exit(Context context) {
        final ActivityManager am = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            task.finishAndRemoveTask();
        }
        System.exit(0);
    }
}
