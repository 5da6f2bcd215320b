/*
 * Contact screen. It fills a text view with the contact help text held in
 * SGInitConfigurationDataBean, and its single button closes the screen through removeFragment.
 * Views and layout are resolved by name against the host activity's package.
 */
package com.ixderia.sgsdk.sguser.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixderia.sgsdk.sguser.bean.SGInitConfigurationDataBean;

/**
 * 联系客服
 */
public class SGConnectionCustomerServiceFragment extends SGLoginBaseFragment {

    private Activity activity;

    public static SGConnectionCustomerServiceFragment newInstance(){
        return new SGConnectionCustomerServiceFragment();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Stored so that getLayoutId and initView can resolve resource names in the host package;
        // both run only after attach.
        activity = context;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        TextView protocol_text = view.findViewById(this.getResources().getIdentifier("sg_protocol_text","id",activity.getPackageName()));
        // The help text is read once, when the view is built. A later change in the configuration
        // bean is not shown until initView runs again.
        protocol_text.setText(SGInitConfigurationDataBean.getHelpData_contact());
        Button protocol_login = view.findViewById(this.getResources().getIdentifier("sg_protocol_login","id",activity.getPackageName()));
        protocol_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // getIdentifier returns 0 when the name is missing from the package.
        return this.getResources().getIdentifier("sg_protocol_fragment_layout","layout",activity.getPackageName());
    }
}
