/*
 * Parent screen for account management that shows one child at a time in the
 * sg_user_account_container area. It starts on SGUserAccountFragment, while setModifyFragment and
 * setBandingPhoneFragment replace that child with the password or phone screen and show this
 * fragment's own title bar. Its back button calls showAccountFragment, which hides that bar, asks
 * the host activity to show its title bar and puts the account screen back. It reaches the
 * activity through the static SGGameServiceHelpActivity.getAccountActivity().
 */
package com.ixderia.sgsdk.sguser.fragments.gameserivce.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixderia.sgsdk.sguser.fragments.gameserivce.activities.SGGameServiceHelpActivity;

public class SGUserAccountFatherFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach; all id and layout lookups by name depend on it.
     */
    private Activity activity;
    private TextView textShow;
    private ImageView back;
    private TextView titleName;
    private ImageView close;
    private RelativeLayout titleContainer;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied from a
        // container.
        View view=inflater.inflate(getResources().getIdentifier("sg_user_account_father_fragment_layout", "layout", activity.getPackageName()),null);
        textShow=view.findViewById(getResources().getIdentifier("sg_text_show","id", activity.getPackageName()));
        back=view.findViewById(getResources().getIdentifier("sg_game_service_back","id", activity.getPackageName()));
        titleName=view.findViewById(getResources().getIdentifier("sg_title_text","id", activity.getPackageName()));
        close=view.findViewById(getResources().getIdentifier("sg_game_service_close","id", activity.getPackageName()));
        titleContainer=view.findViewById(getResources().getIdentifier("sg_title_bar_container","id", activity.getPackageName()));
        //初始状态下显示返回，标题及关闭不显示
        textShow.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        titleName.setVisibility(View.GONE);
        close.setVisibility(View.GONE);
        //设置返回监听，返回至原始状态即显示的是帐号管理
        back.setOnClickListener(this);
        // Fills the container right away, once titleContainer has been found, because
        // showAccountFragment uses it.
        showAccountFragment();
        return view;
    }
    public void showAccountFragment(){
        // On the account screen this fragment's title bar is hidden and the activity's own bar is
        // used instead.
        titleContainer.setVisibility(View.GONE);
        //显示页面标题栏
        SGGameServiceHelpActivity.getAccountActivity().showTitleBar();
        FragmentTransaction transaction=getChildFragmentManager().beginTransaction();
        SGUserAccountFragment userAccountFragment=new SGUserAccountFragment();
        // replace removes whichever child was in the container, so going back from either
        // sub-screen leaves only a new account screen.
        transaction.replace(getResources().getIdentifier("sg_user_account_container","id", activity.getPackageName()),userAccountFragment);
        transaction.commit();
    }
    public void setModifyFragment(){
    	// Shows this fragment's title bar for the sub-screen; the activity's bar is not changed
    	// here.
    	titleContainer.setVisibility(View.VISIBLE);
        FragmentTransaction transaction=getChildFragmentManager().beginTransaction();
        SGModifyPwdFragment modifyPwdFragment=new SGModifyPwdFragment();
        transaction.replace(getResources().getIdentifier("sg_user_account_container","id", activity.getPackageName()),modifyPwdFragment).commit();
    }
    
    public void setBandingPhoneFragment(){
    	titleContainer.setVisibility(View.VISIBLE);
        FragmentTransaction transaction=getChildFragmentManager().beginTransaction();
        SGBandingPhoneFragment bandingPhoneFragment=new SGBandingPhoneFragment();
        transaction.replace(getResources().getIdentifier("sg_user_account_container","id", activity.getPackageName()),bandingPhoneFragment).commit();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so it is the only case handled.
        if(v.getId()==getResources().getIdentifier("sg_game_service_back", "id", activity.getPackageName())){
            showAccountFragment();
       }
    }
}
