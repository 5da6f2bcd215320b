/*
 * Base for the login-flow screens. onAttach keeps the host as an SGLoginBaseActivity, and
 * onCreateView inflates the subclass's getLayoutId layout without attaching it, then hands the
 * root to initView. The add, remove and last-fragment helpers forward to that host. Attaching to
 * any other activity type fails with a ClassCastException at the cast.
 */
package com.ixderia.sgsdk.sguser.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.ixderia.sgsdk.sgsdk.SGSDKManager;
import com.ixderia.sgsdk.sguser.activities.SGLoginBaseActivity;

public abstract class SGLoginBaseFragment extends Fragment {

    protected SGLoginBaseActivity mActivity;
    protected abstract int getLayoutId();
    protected abstract void initView(View view, Bundle savedInstanceState);


    protected SGLoginBaseActivity getHoldingActivity() {
        return mActivity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (SGLoginBaseActivity) activity;
    }

    /**
     * A null fragment is ignored and never reaches the host.
     */
    protected void addFragment(SGLoginBaseFragment fragment) {
        if(fragment != null)
        {
            getHoldingActivity().addFragment(fragment);
        }
    }

    protected void removeFragment() {
        getHoldingActivity().removeFragment();
    }

    protected boolean isLastFragment() {
        return getHoldingActivity().isLastFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView, savedInstanceState);
        return rootView;
    }

    public void setType(String type) {
        SGSDKManager.activation(mActivity,type);
    }

    /**
     * Hides the soft keyboard for the window that holds v; nothing happens when no input method
     * service is returned.
     */
    public void hintKeyBoards(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * True only when v is an EditText and the touch lies outside its window rectangle. The strict
     * comparisons count a touch exactly on an edge as outside: an EditText at left 100 with width
     * 200 spans 100..300, so x = 300 returns true.
     */
    private boolean isShouldHideKeyBord(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
