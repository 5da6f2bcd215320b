/*
 * Shows a prompt page with two buttons, found by resource name through the activity saved in
 * onAttach. The exit button finishes the activity and then ends the process with System.exit(0),
 * while the authentication button's branch takes no action.
 */
package com.ixderia.sgsdk.sguser.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class SGUnAuthenticationFragmnent extends SGLoginBaseFragment implements View.OnClickListener {

    private Activity activity;
    private Button btn_auth;
    private Button btn_exit;

    /**
     * 实例化一个SGUnAuthenticationFragmnent的实例
     * @return SGUnAuthenticationFragmnent
     */
    public static SGUnAuthenticationFragmnent newInstance() {
        return new SGUnAuthenticationFragmnent();
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Ids are resolved by name through getIdentifier, so onAttach must have set activity
        // before this runs.
        btn_auth = view.findViewById(getResources().getIdentifier("sg_btn_go_authentication", "id", activity.getPackageName()));
        btn_exit = view.findViewById(getResources().getIdentifier("sg_btn_exit_game", "id", activity.getPackageName()));
        btn_auth.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return getResources().getIdentifier("sg_warm_prompt", "layout",activity.getPackageName());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getResources().getIdentifier("sg_btn_exit_game", "id", activity.getPackageName())) {
            activity.finish();
            // System.exit ends the whole process, including the host app, right after finish is
            // requested.
            System.exit(0);
        }else if (id == getResources().getIdentifier("sg_btn_go_authentication", "id", activity.getPackageName())){
        }
    }
}
