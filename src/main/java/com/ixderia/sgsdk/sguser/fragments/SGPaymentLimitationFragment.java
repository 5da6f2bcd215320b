/*
 * Shows a prompt from the sg_payment_warm_prompt layout whose sg_btn_sure button finishes the host
 * activity. The activity saved in onAttach is needed to find both the layout and the button by
 * name.
 */
package com.ixderia.sgsdk.sguser.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class SGPaymentLimitationFragment extends SGLoginBaseFragment implements View.OnClickListener{

    private Activity activity;
    private Button btn_sure;

    public static SGPaymentLimitationFragment newInstance(){
        return new SGPaymentLimitationFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        btn_sure = view .findViewById(getResources().getIdentifier("sg_btn_sure", "id", activity.getPackageName()));
        btn_sure.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return getResources().getIdentifier("sg_payment_warm_prompt" , "layout" , activity.getPackageName());
    }

    @Override
    public void onClick(View v) {

        if (v.getId()==getResources().getIdentifier("sg_btn_sure" , "id" , activity.getPackageName())){
            // Finishes the whole host activity, not only this fragment, so every fragment shown in
            // it goes away too.
            activity.finish();
        }

    }
}
