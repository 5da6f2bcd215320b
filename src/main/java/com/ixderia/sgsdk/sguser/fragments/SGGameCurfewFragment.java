/*
 * Shows a blocking notice whose text comes from newInstance, with a button that leaves the game
 * and an icon that opens KeFuFragment. Views and the layout are resolved by name through
 * getIdentifier against the host package, so onAttach must store the activity before the base
 * class calls getLayoutId and initView. The exit button pops this fragment, finishes the host
 * activity and then asks SGProxy to show the switch-login dialog.
 */
package com.ixderia.sgsdk.sguser.fragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynevel.sdk.SGProxy;
import com.ixderia.sgsdk.sgtool.SGLoginUtils;

import java.util.Iterator;
import java.util.List;

public class SGGameCurfewFragment extends SGLoginBaseFragment implements View.OnClickListener {
    private Activity activity;
    private Button btnExitGame;

    private TextView textView;

    /**
     * Static, so it holds the text from the latest newInstance call, and every instance shows that
     * text.
     */
    private static String content;

    public static SGGameCurfewFragment newInstance(String content) {
        SGGameCurfewFragment.content = content;
        return new SGGameCurfewFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        btnExitGame =
                view.findViewById( getResources().getIdentifier("sg_exit_game", "id", activity.getPackageName()));

        ImageView ivKefu =
                view.findViewById( getResources().getIdentifier("iv_kefu", "id", activity.getPackageName()));

        btnExitGame.setOnClickListener(this);
        ivKefu.setOnClickListener(this);

        textView = view.findViewById(getResources().getIdentifier("game_curfew_content", "id",
                activity.getPackageName()));
        // Null or empty text leaves the layout's own text in place; otherwise the text goes
        // through SGLoginUtils.setSpenContent before display.
        if (!TextUtils.isEmpty(content)) {
            textView.setText(SGLoginUtils.setSpenContent(content));
        }
    }

    @Override
    protected int getLayoutId() {
        return getResources().getIdentifier("sg_game_curfew_limitation", "layout", activity.getPackageName());
    }

    @Override
    public void onClick(View v) {
        // Ids are compared against the same name lookups used in initView, so a renamed resource
        // must change in both places.
        if (v.getId() == getResources().getIdentifier("sg_exit_game", "id", activity.getPackageName())) {
            removeFragment();
            activity.finish();
            SGProxy.getInstance().notifyShowSwitchLoginDialog();
        }else if (v.getId() == getResources().getIdentifier("iv_kefu", "id", activity.getPackageName())) {
            addFragment(KeFuFragment.newInstance());
        }
    }

    /**
     * Finishes and removes each task the ActivityManager lists for the app, then ends the process
     * with exit status 0.
     */
    private void exit(Context context) {
        ActivityManager mgr = (ActivityManager) context.getApplicationContext().getSystemService(Context
                .ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks;
        tasks = mgr.getAppTasks();
        Iterator<ActivityManager.AppTask> iter = tasks.iterator();
        while (iter.hasNext()) {
            ActivityManager.AppTask task = iter.next();
            task.finishAndRemoveTask();
        }
        System.exit(0);
    }
}
