/*
 * Account summary screen that shows the current username and labels the phone row as bind or
 * unbind, depending on whether SGFastLoginBean has a mobile number. When the view is built it also
 * writes the static SGSDKManager.type: "0" with no mobile, "1" with one. Taps on either row go to
 * the parent SGUserAccountFatherFragment, found through the activity's static accessor, which
 * replaces this screen in its container; the activity is then told to show its back state.
 */
package com.ixderia.sgsdk.sguser.fragments.gameserivce.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixderia.sgsdk.sgsdk.SGSDKManager;
import com.ixderia.sgsdk.sguser.bean.SGFastLoginBean;
import com.ixderia.sgsdk.sguser.fragments.gameserivce.activities.SGGameServiceHelpActivity;

public class SGUserAccountFragment extends Fragment implements View.OnClickListener {
    private Activity activity;

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Kept for the name-based resource lookups in onCreateView and onClick.
        this.activity=activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(getResources().getIdentifier("sg_user_account_fragment_layout", "layout", activity.getPackageName()),container,false);
        TextView accountName=view.findViewById(getResources().getIdentifier("account_name", "id", activity.getPackageName()));
        accountName.setText(SGFastLoginBean.getUsername());
        LinearLayout modifyPsw=view.findViewById(getResources().getIdentifier("modify_psw", "id", activity.getPackageName()));
        LinearLayout bandingPhone=view.findViewById(getResources().getIdentifier("banding_mobile_phone", "id", activity.getPackageName()));
        TextView bandingPhoneText=view.findViewById(getResources().getIdentifier("banding_mobile_phone_text", "id", activity.getPackageName()));
        // Logs mid, mobile and username joined with no separator between them.
        Log.d("SGUserAccountFragment", SGFastLoginBean.getMid()+SGFastLoginBean.getMobile()+SGFastLoginBean.getUsername());
        // A null or empty mobile counts as not bound; the label and the static type are chosen
        // together, so they always agree.
        if(SGFastLoginBean.getMobile()==null||SGFastLoginBean.getMobile().equals("")){
            bandingPhoneText.setText("绑定手机");
            SGSDKManager.type="0";
        }else {
            bandingPhoneText.setText("解绑手机");
            SGSDKManager.type="1";
        }
        modifyPsw.setOnClickListener(this);
        bandingPhone.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // A transaction on this fragment's own child manager, committed at the end with no
        // operations added.
        FragmentTransaction transaction=getChildFragmentManager().beginTransaction();
        // The parent is reached through the activity's getFatherFragment rather than
        // getParentFragment, so the activity must already hold it.
        SGUserAccountFatherFragment fatherFragment= SGGameServiceHelpActivity.getAccountActivity().getFatherFragment();
        if(v.getId()==getResources().getIdentifier("modify_psw", "id", activity.getPackageName())){
            // The parent's replace takes this fragment out of the shared container and puts the
            // password screen in its place.
            fatherFragment.setModifyFragment();
            //显示返回
            SGGameServiceHelpActivity.getAccountActivity().setBackState();
        }else if(v.getId()==getResources().getIdentifier("banding_mobile_phone", "id", activity.getPackageName())){
            fatherFragment.setBandingPhoneFragment();
            // Same as the password row: the parent swaps in the phone screen and the activity then
            // shows its back state.
            SGGameServiceHelpActivity.getAccountActivity().setBackState();
        }
        transaction.commit();
    }
}
