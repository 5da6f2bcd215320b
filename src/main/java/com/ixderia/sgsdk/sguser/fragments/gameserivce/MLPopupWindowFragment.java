/*
 * Shows an online-limitation notice as a login fragment; its one action is the exit button, which
 * removes the fragment and does nothing else.
 */
package com.ixderia.sgsdk.sguser.fragments.gameserivce;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixderia.sgsdk.sguser.fragments.SGLoginBaseFragment;

public class MLPopupWindowFragment extends SGLoginBaseFragment implements View.OnClickListener {
    private Button btnExitGame;
    private TextView textView;
    private Activity activity;

    public static MLPopupWindowFragment newInstance() {
        return new MLPopupWindowFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the package name that every getIdentifier lookup below needs.
        this.activity = activity;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        btnExitGame = rootView.findViewById(getResources().getIdentifier("sg_exit_game", "id", activity.getPackageName()));
        btnExitGame.setOnClickListener(this);
        textView = rootView.findViewById(getResources().getIdentifier("sg_online_limitation_tips", "id", activity.getPackageName()));

    }

    @Override
    protected int getLayoutId() {
        return getResources().getIdentifier("sg_online_limitation", "layout", activity.getPackageName());
    }

    @Override
    public void onClick(View v) {
        // Only the exit button has this listener; despite its label it removes this fragment and
        // leaves the activity running.
        if (v.getId() == getResources().getIdentifier("sg_exit_game", "id", activity.getPackageName())) {
            removeFragment();
        }
    }
}
