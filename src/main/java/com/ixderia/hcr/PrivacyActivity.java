/*
 * Gate shown before the game. On first launch it shows the privacy text with two tappable
 * agreement links and accept and decline buttons. Acceptance is stored under PRIVACY_KEY, so later
 * launches go straight to GameMainActivity, while declining ends the process. While alive, the
 * activity is registered with PrivacyHelper, and it forwards permission results to
 * PermissionHelper.
 */
package com.ixderia.hcr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.cynevel.sdk.utils.PermissionHelper;
import com.ixderia.sgsdk.sgsdk.SGSDKManager;

public class PrivacyActivity extends Activity {
    private static final int PERMISSION_REQUEST_CODE = 100001;

    /**
     * Same object as this; kept so the anonymous span classes can pass the activity, where their
     * own this would be the span.
     */
    private PrivacyActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the view is created so the navigation bar starts hidden; sticky lets it hide
        // again after the user swipes it into view.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        super.onCreate(savedInstanceState);
        // Layout and view IDs are resolved by name at run time, so these names must exist in the
        // app's resources.
        setContentView(getResources().getIdentifier("mo_privacy_fragment_layout", "layout", getPackageName()));
        activity = this;
        //注意SDK调用的时机【必须】
        PrivacyHelper.getInstance().setActivity(activity);

        if (SharedPrefUtil.getBoolean("PRIVACY_KEY", false)) {
            goGameActivity();
        } else {
            //初始化隐私政策弹窗
            initView();
        }
    }

    public void initView() {
        TextView btnNo = findViewById(getResources().getIdentifier("btn_no", "id", getPackageName()));
        TextView btnOk = findViewById(getResources().getIdentifier("btn_ok", "id", getPackageName()));
        TextView tv_Privacy = findViewById(getResources().getIdentifier("tv_visitor_limit", "id", getPackageName()));
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // finish alone would leave the process running; exit stops it.
                System.exit(0);
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefUtil.putBoolean("PRIVACY_KEY", true);
                //进入游戏Activity
                goGameActivity();
            }
        });

        String str = "为保证您正常的游戏体验，请务必仔细阅读并充分理解" + "《用户协议》" + "和" + "《隐私政策》" + "的所有内容。我们深知个人信息对您的重要性，会严格的保障您的个人信息安全，确保个人信息不会泄露。\n" +
                "为了提供优质的游戏服务，我们将可能获取以下基础权限的授权：";
        SpannableStringBuilder spannableString = new SpannableStringBuilder(str);
        // First occurrence of each title; both appear in str, so neither index is -1.
        int useStart = str.indexOf("《用户协议》");
        int privacyStart = str.indexOf("《隐私政策》");
        ClickableSpan useSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //去除连接下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                SGSDKManager.privacy(activity, "sg_service");
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //去除连接下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                SGSDKManager.privacy(activity, "sg_privacy");
            }
        };
        // 6 is the length of each bracketed title, so the whole title including its brackets is
        // clickable; changing either title's text means changing this number too.
        spannableString.setSpan(useSpan, useStart, useStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, privacyStart, privacyStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_Privacy.setText(spannableString);
        // Without a transparent colour, tapping a link paints the default highlight behind it.
        tv_Privacy.setHighlightColor(Color.TRANSPARENT);
        // Needed for taps on ClickableSpan text to reach onClick.
        tv_Privacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void goGameActivity() {
        Intent intent = new Intent(PrivacyActivity.this, GameMainActivity.class);
        startActivity(intent);
        // Zero resources turn off the transition animation.
        overridePendingTransition(0, 0);
        // Finishing removes this screen from the back stack, so Back from the game does not return
        // here.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance().requestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference set in onCreate so the helper does not keep a destroyed activity.
        PrivacyHelper.getInstance().setActivity(null);
    }
}
