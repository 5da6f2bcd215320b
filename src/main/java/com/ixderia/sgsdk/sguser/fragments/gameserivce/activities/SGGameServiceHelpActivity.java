/*
 * Hosts the game service help screen, whose pager pages and tab buttons are built from the
 * functiondata config string in SGInitConfigurationDataBean. onCreate finds the views, builds the
 * pages and attaches the adapter. It then wires the tab listener and opens the tab given by the
 * "index" extra. changeTabContext turns a fixed tab number into a pager position within the
 * config, and the radio group listener and title methods keep the title bar in step with the
 * selected tab. A static reference to the newest instance, along with getViewPager,
 * getFatherFragment and the title-bar methods, is exposed publicly.
 */
package com.ixderia.sgsdk.sguser.fragments.gameserivce.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixderia.sgsdk.sguser.adapter.SGGameServiceHelpAdapter;
import com.ixderia.sgsdk.sguser.bean.SGInitConfigurationDataBean;
import com.ixderia.sgsdk.sguser.fragments.gameserivce.fragments.SGCustomerServiceFragment;
import com.ixderia.sgsdk.sguser.fragments.gameserivce.fragments.SGGameForum;
import com.ixderia.sgsdk.sguser.fragments.gameserivce.fragments.SGUserAccountFatherFragment;
import com.ixderia.sgsdk.sguser.view.SGFloatBallWindowManager;
import com.ixderia.sgsdk.sguser.view.SGNoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class SGGameServiceHelpActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Points to the last instance created. It is assigned in onCreate, returned by
     * getAccountActivity and cleared when that instance is destroyed.
     */
    private static SGGameServiceHelpActivity gameServiceHelpActivity;
    private ImageView back, close;
    private TextView titleName;
    private SGNoScrollViewPager mViewPager;
    private RadioGroup menuTab;
    private SGUserAccountFatherFragment userAccountFragment;
    private RelativeLayout container;
    List<Fragment> fragments;
    private SGGameForum gameForum;

    private TextView textShow;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps a newer instance's reference when an older instance is destroyed after
        // the newer one was created.
        if (gameServiceHelpActivity == this) {
            gameServiceHelpActivity = null;
        }
    }

    public static SGGameServiceHelpActivity getAccountActivity() {
        return gameServiceHelpActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires this request before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getResources().getIdentifier("activity_sggame_servie_help", "layout", getPackageName()));
        gameServiceHelpActivity = this;
        initView();
        initData();
        setAdapter();
        setTabMenu();
        // Falls back to tab 0, the service tab, when the starter sets no "index" extra.
        changeTabContext(getIntent().getIntExtra("index", 0));
    }

    public static void actionStart(Context context, int index) {
        Intent intent = new Intent(context, SGGameServiceHelpActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the activity be started from a context that is not an
        // Activity, such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    /**
     * The switch maps 0, 1 and 2 to service, forum and account. The pager holds one page for each
     * of the config's characters '1', '2' and '3', in their order, so the tab's page is where its
     * character first stands; a tab the config lacks shows the first page.
     */
    public void changeTabContext(int index) {
        String config = SGInitConfigurationDataBean.getFunctiondata_config();
        // '1' + index is the char code of the tab's character, so index 2 looks for '3'. Example:
        // config "3a1" is cleaned to "31"; tab 0 finds '1' at position 1 and tab 2 finds '3' at 0.
        // With no config, the tab number is used as the page directly.
        getViewPager().setCurrentItem(config == null ? index : config.replaceAll("[^123]", "").indexOf('1' + index));
        // The check below fires the radio group listener, which calls this method again;
        // RadioGroup.check ignores an id already checked, so the second pass stops there.
        switch (index) {
            case 0:
                setTitleShow("联系客服");
                menuTab.check(getResources().getIdentifier("sguser_help_radio_button_service", "id", getPackageName()));
                break;
            case 1:
                setTitleShow("游戏论坛");
                menuTab.check(getResources().getIdentifier("sguser_help_radio_button_forum", "id", getPackageName()));
                break;
            case 2:
                setTitleShow("账户中心");
                menuTab.check(getResources().getIdentifier("sguser_help_radio_button_account", "id", getPackageName()));
                break;
        }
    }


    /**
     * Falls back to looking the pager up by name while the field is still null, for example before
     * initView has run.
     */
    public ViewPager getViewPager() {
        if (mViewPager == null) {
            return findViewById(getResources().getIdentifier("sg_service_help_view_pager", "id", getPackageName()));
        }
        return mViewPager;
    }


    /**
     * Every title change hides the text view and back button and shows the title and close button;
     * the int overload does the same with a string resource id.
     */
    public void setTitleShow(String title) {
        textShow.setVisibility(View.GONE);
        back.setVisibility(View.GONE);
        titleName.setVisibility(View.VISIBLE);
        titleName.setText(title);
        close.setVisibility(View.VISIBLE);
    }

    public void setTitleShow(int title) {
        textShow.setVisibility(View.GONE);
        back.setVisibility(View.GONE);
        titleName.setVisibility(View.VISIBLE);
        titleName.setText(getResources().getString(title));
        close.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole title bar container; showTitleBar brings it back, and the tab listener calls
     * it first on every tab change.
     */
    public void setBackState() {
        container.setVisibility(View.GONE);
    }

    public void showTitleBar(){
        container.setVisibility(View.VISIBLE);
    }

    private void initView() {
        back = findViewById(getResources().getIdentifier("sg_game_service_back", "id", getPackageName()));
        // back and close get this activity as click listener only when the layout has them;
        // onClick handles both.
        if (back != null) {
            back.setOnClickListener(this);
        }
        textShow = findViewById(getResources().getIdentifier("sg_text_show", "id", getPackageName()));
        titleName = findViewById(getResources().getIdentifier("sg_title_text", "id", getPackageName()));
        close = findViewById(getResources().getIdentifier("sg_game_service_close", "id", getPackageName()));
        if (close != null) {
            close.setOnClickListener(this);
        }

        mViewPager = findViewById(getResources().getIdentifier("sg_service_help_view_pager", "id", getPackageName()));
        menuTab = findViewById(getResources().getIdentifier("sguser_help_radio_group", "id", getPackageName()));
        container = findViewById(getResources().getIdentifier("sg_title_bar_container", "id", getPackageName()));
    }

    private void setTabMenu() {
        menuTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // showTitleBar first restores a bar hidden by setBackState. changeTabContext
                // already sets the same title, so the setTitleShow call that follows repeats it.
                if (checkedId == getResources().getIdentifier("sguser_help_radio_button_service", "id", getPackageName())) {
                    showTitleBar();
                    changeTabContext(0);
                    setTitleShow("联系客服");
                } else if (checkedId == getResources().getIdentifier("sguser_help_radio_button_forum", "id", getPackageName())) {
                    showTitleBar();
                    changeTabContext(1);
                    setTitleShow("游戏论坛");
                } else if (checkedId == getResources().getIdentifier("sguser_help_radio_button_account", "id", getPackageName())) {
                    showTitleBar();
                    changeTabContext(2);
                    setTitleShow("账户中心");
                }
            }
        });
    }


    private void initData() {
        mViewPager = findViewById(getResources().getIdentifier("sg_service_help_view_pager", "id", getPackageName()));
        String config = SGInitConfigurationDataBean.getFunctiondata_config();
        // With a null or empty config, no page is built and no tab button is made visible here.
        if (config!=null && config.length() != 0){
            addPages(config);
        }
    }

    // Each character of the config enables a tab: '1' service, '2' forum, '3' account
    private void addPages(String config) {
        // Pages are appended in the config's order, so "312" gives account, service and forum at
        // positions 0, 1 and 2. Characters other than '1', '2' and '3' add nothing. A repeated
        // character adds another page, and userAccountFragment then refers to the last account
        // page.
        fragments = new ArrayList<>();
        for (int i = 0; i < config.length(); i++) {
            char c = config.charAt(i);
            if (c == '1') {
                findViewById(getResources().getIdentifier("sguser_help_radio_button_service", "id", getPackageName())).setVisibility(View.VISIBLE);
                SGCustomerServiceFragment customerServiceFragment = new SGCustomerServiceFragment();
                fragments.add(customerServiceFragment);
            }

            if (c == '2') {
                findViewById(getResources().getIdentifier("sguser_help_radio_button_forum", "id", getPackageName())).setVisibility(View.VISIBLE);
                SGGameForum forum = new SGGameForum();
                fragments.add(forum);
            }
            if (c == '3') {
                findViewById(getResources().getIdentifier("sguser_help_radio_button_account", "id", getPackageName())).setVisibility(View.VISIBLE);
                userAccountFragment = new SGUserAccountFatherFragment();
                fragments.add(userAccountFragment);
            }
        }
    }

    /**
     * Returns null unless addPages met a '3' in the config.
     */
    public SGUserAccountFatherFragment getFatherFragment(){
        return userAccountFragment;
    }


    private void setAdapter() {
        // The adapter gets the list built by addPages, so page positions match the config order
        // that changeTabContext searches.
        SGGameServiceHelpAdapter helpAdapter = new SGGameServiceHelpAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(helpAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back only finishes; close also recreates the floating ball window.
        if (id == getResources().getIdentifier("sg_game_service_back", "id", getPackageName())) {
            finish();
        } else if (id == getResources().getIdentifier("sg_game_service_close", "id", getPackageName())) {
            finish();
            SGFloatBallWindowManager.createFloatWindow(getApplicationContext());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode){
            // Every back press recreates the floating ball; the activity finishes itself only when
            // exactly one back-stack entry remains, otherwise default handling runs.
            SGFloatBallWindowManager.createFloatWindow(getApplicationContext());
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
