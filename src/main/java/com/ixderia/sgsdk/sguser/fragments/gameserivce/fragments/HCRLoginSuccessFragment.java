/*
 * Shows a welcome message for the account that has just logged in. `newInstance` puts the user
 * name into the arguments, `onCreate` reads it back into `userName`, and `initView` writes it into
 * the tip text view. Views and the layout are found by resource name through the host activity's
 * package, so `activity` must already be set by `onAttach`.
 */
package com.ixderia.sgsdk.sguser.fragments.gameserivce.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderia.sgsdk.sgtool.SGLoginUtils;
import com.ixderia.sgsdk.sguser.fragments.SGLoginBaseFragment;

public class HCRLoginSuccessFragment extends SGLoginBaseFragment {
    private Activity activity;
    private LinearLayout llAnim;
    private TextView tvLoginTip;
    private String userName;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * The name is stored as a Serializable under "username". `onCreate` reads this same key back,
     * so the two places must use the same key.
     */
    public static HCRLoginSuccessFragment newInstance(String username) {
        HCRLoginSuccessFragment fragment = new HCRLoginSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("username", username);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // `getIdentifier` resolves ids by name at runtime against the host package. This needs
        // `activity`, which is only set in `onAttach`.
        llAnim = view.findViewById(getResources().getIdentifier("ll_anim", "id", activity.getPackageName()));
        tvLoginTip = view.findViewById(getResources().getIdentifier("mmo_login_tip", "id", activity.getPackageName()));
        // Phone-number accounts show the string returned by `setPhoneNumber` instead of the raw
        // name. In both branches the text ends with "，欢迎进入游戏" (welcome to the game).
        if (SGLoginUtils.isPhoneNumber(userName)){
            String s = SGLoginUtils.setPhoneNumber(userName);
            String loginSuccess = s + "，欢迎进入游戏";
            tvLoginTip.setText(loginSuccess);
        }else {
            String loginSuccess1 = userName + "，欢迎进入游戏";
            tvLoginTip.setText(loginSuccess1);
        }

    }


    @Override
    protected int getLayoutId() {
        return getResources().getIdentifier("hcr_login_top_fragment_layout", "layout", activity.getPackageName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
             userName = (String) getArguments().getSerializable("username");
        }
    }
}
