/*
 * Hosts a two-page pager of customer service and game forum fragments, switched by a radio group,
 * and opens on the forum page. Tab taps go through the radio group listener to changeTabContext,
 * which moves the pager, sets the title and checks the matching button. So selection and page stay
 * in step from either side. Closing, and any back press, asks SGFloatBallWindowManager to create
 * the floating ball window again.
 */
package com.ixderia.sgsdk.sguser.fragments.gameserivce.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixderia.sgsdk.sguser.adapter.SGGameServiceHelpAdapter;
import com.ixderia.sgsdk.sguser.fragments.gameserivce.fragments.SGCustomerServiceFragment;
import com.ixderia.sgsdk.sguser.fragments.gameserivce.fragments.SGGameForum;
import com.ixderia.sgsdk.sguser.view.SGFloatBallWindowManager;
import com.ixderia.sgsdk.sguser.view.SGNoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class SGForumActivity extends FragmentActivity implements View.OnClickListener {


    private SGNoScrollViewPager mViewPager;
    private TextView titleName;
    private RadioGroup menuTab;

    /**
     * Page order fixes the indexes used by changeTabContext: 0 is customer service, 1 is the
     * forum.
     */
    List<Fragment> fragments;


    public static void actionStart(Context context) {
        Intent intent = new Intent(context, SGForumActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("activity_sgforum","layout", getPackageName()));
        titleName = findViewById(getResources().getIdentifier("sg_title_text","id", getPackageName()));
        findViewById(getResources().getIdentifier("sg_game_service_close","id", getPackageName())).setOnClickListener(this);
        mViewPager = findViewById(getResources().getIdentifier("sg_game_forum_container","id", getPackageName()));
        menuTab = findViewById(getResources().getIdentifier("sg_game_tab","id", getPackageName()));
        // initData runs before changeTabContext so the pager already has an adapter when its
        // current item is set. setTabMenu runs before it so the initial check also passes through
        // the listener.
        initData();
        setTabMenu();
        changeTabContext(1);
    }



    private void initData() {
        fragments = new ArrayList<>();
        SGCustomerServiceFragment customerServiceFragment = new SGCustomerServiceFragment();
        SGGameForum gameForum = new SGGameForum();
        fragments.add(customerServiceFragment);
        fragments.add(gameForum);
        SGGameServiceHelpAdapter helpAdapter = new SGGameServiceHelpAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(helpAdapter);

    }

    private void setTabMenu() {
        menuTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is compared by resource name; an id that matches neither tab
                // leaves page and title unchanged.
                if (checkedId == getResources().getIdentifier("sg_game_tab_service", "id", getPackageName())) {
                    changeTabContext(0);
                    titleName.setText("联系客服");
                } else if (checkedId == getResources().getIdentifier("sg_game_tab_forum", "id", getPackageName())) {
                    changeTabContext(1);
                    titleName.setText("游戏论坛");
                }
            }
        });
    }

    /**
     * Called from onCreate and from the listener. Its check call fires the listener again, which
     * calls back here, but RadioGroup.check ignores an id that is already checked, so the loop
     * ends after one round.
     */
    private void changeTabContext(int index) {
        mViewPager.setCurrentItem(index);
        switch (index) {
            case 0:
                titleName.setText("联系客服");
                menuTab.check(getResources().getIdentifier("sg_game_tab_service", "id", getPackageName()));
                break;
            case 1:
                titleName.setText("游戏论坛");
                menuTab.check(getResources().getIdentifier("sg_game_tab_forum", "id", getPackageName()));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == getResources().getIdentifier("sg_game_service_close", "id", getPackageName())) {
            // The activity is finished first, then the floating ball window is created from the
            // application context, which outlives this activity.
            finish();
            SGFloatBallWindowManager.createFloatWindow(getApplicationContext());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The floating ball is recreated on every back press. The activity finishes itself only
        // when exactly one fragment back-stack entry remains; otherwise the default back handling
        // runs.
        if (KeyEvent.KEYCODE_BACK == keyCode){
            SGFloatBallWindowManager.createFloatWindow(getApplicationContext());
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finish();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }
}
