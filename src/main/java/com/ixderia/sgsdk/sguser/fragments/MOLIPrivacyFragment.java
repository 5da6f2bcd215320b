/*
 * Shows a consent text in which the two bracketed titles are tappable and open SGProtocolFragment
 * with "sg_service" or "sg_privacy", along with reject and accept buttons. Either button reports
 * the choice to the PrivacyCallBack taken from SGLoginActivity in onCreate and then finishes the
 * activity.
 */
package com.ixderia.sgsdk.sguser.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderia.sgsdk.sguser.activities.SGLoginActivity;
import com.ixderia.sgsdk.sguser.interfaces.PrivacyCallBack;

public class MOLIPrivacyFragment extends SGLoginBaseFragment implements View.OnClickListener {

    /**
     * Fetched in onCreate, so SGLoginActivity must have a callback set before this fragment is
     * created for onClick to report the choice.
     */
    private PrivacyCallBack callBack;
    private Activity activity;

    public static MOLIPrivacyFragment newInstance() {
        return new MOLIPrivacyFragment();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callBack = SGLoginActivity.getPrivacyCallBack();
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        TextView btnNo = view.findViewById(getResources().getIdentifier("btn_no", "id", activity.getPackageName()));
        TextView btnOk = view.findViewById(getResources().getIdentifier("btn_ok", "id", activity.getPackageName()));
        TextView tvVisitorLimit = view.findViewById(getResources().getIdentifier("tv_visitor_limit", "id", activity.getPackageName()));


        btnNo.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        String text = "为保证您正常的游戏体验，请务必仔细阅读并充分理解" + "《用户协议》" + "和" + "《隐私政策》" + "的所有内容。我们深知个人信息对您的重要性，会严格的保障您的个人信息安全，确保个人信息不会泄露。\n" +
                "请您知悉，为保障APP的安全稳定运行及正常数据统计，在您同意APP隐私政策后，我们将进行集成SDK的初始化工作，我们会收集并记录您的设备信息，包括IMEI、IMSI、Android ID、Mac地址。";


        SpannableStringBuilder ssbuider = new SpannableStringBuilder(text);

        // Span bounds come from where each title first appears. Each title is six characters
        // including its brackets, hence the + 6 below. Both titles must stay in the text, since a
        // missing one gives -1 and setSpan does not accept a negative start.
        int startPosService = text.indexOf("《用户协议》");
        int startPosPrivacy = text.indexOf("《隐私政策》");

        ClickableSpan clicService = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                addFragment(SGProtocolFragment.newInstance("sg_service"));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the span's link color but drops the underline.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clicPrivacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                addFragment(SGProtocolFragment.newInstance("sg_privacy"));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ssbuider.setSpan(clicService, startPosService, startPosService + 6, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssbuider.setSpan(clicPrivacy, startPosPrivacy, startPosPrivacy + 6, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvVisitorLimit.setText(ssbuider);
        // A highlight color of 0 is fully transparent, so a tapped link shows no highlight box.
        tvVisitorLimit.setHighlightColor(0);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        tvVisitorLimit.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    protected int getLayoutId() {
        return getResources().getIdentifier("mo_privacy_fragment_layout", "layout", activity.getPackageName());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getResources().getIdentifier("btn_no", "id", activity.getPackageName())) {
            // The callback runs before finish, so the caller gets the choice while the activity is
            // still open.
            callBack.onPrivacyReject();
            activity.finish();
        } else if (id == getResources().getIdentifier("btn_ok", "id", activity.getPackageName())) {
            callBack.onPrivacyAccept();
            activity.finish();
        }
    }

}
