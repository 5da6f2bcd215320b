/*
 * Shows an anti-addiction prompt with one button, which opens the real-name form in login mode.
 * The layout and the button are looked up by name in the host activity's package.
 */
package com.ixderia.sgsdk.sguser.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixderia.sgsdk.sguser.bean.SGRealNameBean;

/**
 * 防沉迷
 */
public class SGAntiAddictionFragment extends SGLoginBaseFragment implements View.OnClickListener{

    private Activity activity;

    public static SGAntiAddictionFragment newInstance(){
        return new SGAntiAddictionFragment();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Kept so that each runtime resource lookup can get the package name. getLayoutId,
        // initView and onClick therefore need the fragment to be attached first.
        activity = context;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Button fill_in_anti_addiction = view.findViewById(this.getResources().getIdentifier("sg_btn_fill_anti_addiction","id",activity.getPackageName()));
        fill_in_anti_addiction.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return this.getResources().getIdentifier("sg_anti_addiction","layout",activity.getPackageName());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == this.getResources().getIdentifier("sg_btn_fill_anti_addiction","id",activity.getPackageName())){
            // Passes the current login real-name switch from SGRealNameBean and the mode string
            // "login" to the form.
            addFragment(SGRealNameAuthenticationUpdateFragment.newInstance(SGRealNameBean.getLoginRealNameSwitch(),"login"));
        }
    }
}
