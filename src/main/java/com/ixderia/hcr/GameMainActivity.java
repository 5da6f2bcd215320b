/*
 * Minimal game screen that shows one TextView as a status line. On creation it starts the SDK and
 * asks for login. It forwards each lifecycle, intent, activity-result and permission callback it
 * overrides to the SGProxy singleton, after calling super. Login results come back through the
 * IUserListener handed to SGProxy.init, which logs each outcome and writes it into the status
 * view.
 */
package com.ixderia.hcr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.plugin.user.IUserListener;
import com.cynevel.sdk.plugin.user.UserInfos;
import com.cynevel.sdk.plugin.user.UserProxy;
import com.cynevel.sdk.utils.SGDebug;

import java.util.Map;

/**
 * 游戏主界面(游戏的替身)：初始化 SDK、转发生命周期、请求登录
 */
public class GameMainActivity extends Activity {

    private TextView mStatusView;

    /**
     * Created as a field initializer, so it already exists when onCreate passes it to
     * SGProxy.init. Its methods write to mStatusView, which is assigned before that call.
     */
    private final IUserListener mUserListener = new IUserListener() {
        @Override
        public void onLoginSuccess(UserInfos pUserInfos, Map<String, String> customParams) {
            // customParams is printed through Map.toString, so a null map shows as "null".
            SGDebug.print_i("game: login success mid=" + pUserInfos.getUserId() + " params=" + customParams);
            mStatusView.setText("已登录: " + pUserInfos.getUserId());
        }

        @Override
        public void onLoginFail(int pCode, String pReason, Map<String, String> customParams) {
            SGDebug.print_w("game: login fail " + pCode + " " + pReason);
            mStatusView.setText("登录失败: " + pReason);
        }

        @Override
        public void onLogout(boolean isSuccess) {
            SGDebug.print_i("game: logout " + isSuccess);
            mStatusView.setText("已注销");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status view is created and set as content before SGProxy.init, so a login callback
        // arriving during init or login already has a view to write to.
        mStatusView = new TextView(this);
        mStatusView.setText("游戏主界面");
        setContentView(mStatusView);
        // The order is: register the activity and listener, forward the creation state, then
        // request login with null parameters. The result arrives through mUserListener rather than
        // as a return value.
        SGProxy.getInstance().init(this, mUserListener);
        SGProxy.getInstance().onCreate(savedInstanceState);
        UserProxy.getInstance().login(this, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every forward here comes after super, so SGProxy sees each stage only once the framework
        // has finished it.
        SGProxy.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SGProxy.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SGProxy.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SGProxy.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SGProxy.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SGProxy.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SGProxy.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SGProxy.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code, permissions and results are forwarded unchanged after the framework
        // has handled them.
        SGProxy.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
