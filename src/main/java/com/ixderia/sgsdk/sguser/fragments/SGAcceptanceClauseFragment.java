/*
 * Asks the user to accept terms. Accepting stores true and closes the activity; refusing stores
 * false, closes it and then ends every app task and the process. The choice is written through
 * SharedPreferencesUtil to the sg_accept_clause preferences under accept_clause_status. Two text
 * views show underlined blue titles built by getClickableSpan, and a tap on either view opens
 * SGProtocolFragment for the service or privacy page.
 */
package com.ixderia.sgsdk.sguser.fragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderia.sgsdkproject.sgtool.SharedPreferencesUtil;

public class SGAcceptanceClauseFragment extends SGLoginBaseFragment implements View.OnClickListener {

    private Button btn_accept;
    private Button btn_refuse;
    private TextView tv_service;
    private TextView tv_privacy;
    private Activity activity;

    public static SGAcceptanceClauseFragment newInstance() {
        return new SGAcceptanceClauseFragment();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        btn_accept = view.findViewById(getResources().getIdentifier("sg_btn_accept", "id", activity.getPackageName()));
        btn_refuse = view.findViewById(getResources().getIdentifier("sg_btn_refuse", "id", activity.getPackageName()));
        btn_accept.setOnClickListener(this);
        btn_refuse.setOnClickListener(this);

        tv_service = view.findViewById(getResources().getIdentifier("tv_service_clause", "id", activity.getPackageName()));
        tv_privacy = view.findViewById(getResources().getIdentifier("sg_privacy_policy", "id", activity.getPackageName()));
        // The view-level click listeners set below also open the same pages, matched by view id in
        // onClick.
        tv_service.setText(getClickableSpan("服务条款"));
        tv_privacy.setText(getClickableSpan("隐私协议"));
        tv_service.setOnClickListener(this);
        tv_privacy.setOnClickListener(this);
        

    }

    @Override
    protected int getLayoutId() {
        return getResources().getIdentifier("sg_accept_clause", "layout", activity.getPackageName());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getResources().getIdentifier("sg_btn_accept", "id", activity.getPackageName())) {
            // Written with getContext(), which is the host activity's context while the fragment
            // is attached.
            SharedPreferencesUtil.editBoolean(getContext(), "sg_accept_clause", "accept_clause_status", true);
            activity.finish();
        } else if (id == getResources().getIdentifier("sg_btn_refuse", "id", activity.getPackageName())) {
            SharedPreferencesUtil.editBoolean(getContext(), "sg_accept_clause", "accept_clause_status", false);
            activity.finish();
            // exit runs after finish has been requested; it clears the app's tasks and kills the
            // process.
            exit(activity);
        } else if (id == getResources().getIdentifier("tv_service_clause", "id", activity.getPackageName())) {
            addFragment(SGProtocolFragment.newInstance("sg_service"));
        } else if (id ==  getResources().getIdentifier("sg_privacy_policy", "id", activity.getPackageName())) {
            addFragment(SGProtocolFragment.newInstance("sg_privacy"));
        }

    }

    /**
     * Wraps the whole title in underline, click and blue color spans. The click picks the page by
     * comparing the title with the two fixed titles used in initView, so any other title gets a
     * span that does nothing when clicked.
     */
    private SpannableString getClickableSpan(final String title) {
        SpannableString spannableString = new SpannableString(title);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                if (title.equals("服务条款")) {
                            addFragment(SGProtocolFragment.newInstance("sg_service"));
                } else if (title.equals("隐私协议")) {
                            addFragment(SGProtocolFragment.newInstance("sg_privacy"));
                }
            }
        };
        spannableString.setSpan(clickableSpan, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * finishAndRemoveTask closes each of this app's tasks and removes it from the recent-tasks
     * list. System.exit(0) then ends the process, so no code after a call to exit runs.
     */
    private void exit(Context context) {
        ActivityManager manager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            task.finishAndRemoveTask();
        }
        System.exit(0);

    }

}
