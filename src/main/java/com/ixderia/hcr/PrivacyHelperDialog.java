/*
 * Builds the consent dialog: onCreate inflates a layout found by name, and initView wires two
 * buttons and fills a text view with a fixed message whose two bracketed titles are clickable
 * links. Each link opens a page through SGSDKManager.privacy, using its own key. Button clicks are
 * matched by resource id and forwarded to the reLoginCallback, btn_no to positiveButton and btn_ok
 * to negativeButton, after which the dialog dismisses itself.
 */
package com.ixderia.hcr;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ixderia.sgsdk.sgsdk.SGSDKManager;

public class PrivacyHelperDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Receives the button presses; when it is null, the buttons neither call back nor dismiss the
     * dialog.
     */
    private final reLoginCallback reLoginCallback;
    /**
     * The context passed in, used both for resource lookups by name and as the argument to
     * SGSDKManager.privacy.
     */
    private Context activity;
    private TextView btnOk, btnNo;
    private SpannableStringBuilder content;

    public PrivacyHelperDialog(Context context, int themeResId, reLoginCallback reLoginCallback, SpannableStringBuilder content) {
        super(context, themeResId);
        this.reLoginCallback = reLoginCallback;
        this.content = content;
        this.activity = context;
    }

    public PrivacyHelperDialog(Context context, int themeResId, reLoginCallback reLoginCallback) {
        super(context, themeResId);
        this.reLoginCallback = reLoginCallback;
        this.activity = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name in the host package, so resources with
        // exactly these names must exist there.
        setContentView( activity.getResources().getIdentifier("mo_privacy_fragment_layout", "layout", activity.getPackageName()));
        initView();
    }

    /**
     * Runs from onCreate after setContentView; before that, findViewById would find none of these
     * views.
     */
    public void initView() {
        btnNo = findViewById( activity.getResources().getIdentifier("btn_no", "id", activity.getPackageName()));
        btnOk = findViewById( activity.getResources().getIdentifier("btn_ok", "id", activity.getPackageName()));
        TextView tvvisitor = findViewById( activity.getResources().getIdentifier("tv_visitor_limit", "id", activity.getPackageName()));

        btnNo.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        String str = "为保证您正常的游戏体验，请务必仔细阅读并充分理解《用户协议》" + "和" + "《隐私政策》" + "的所有内容。我们深知个人信息对您的重要性，会严格的保障您的个人信息安全，确保个人信息不会泄露。\n" +
                "为了提供优质的游戏服务，我们将可能获取以下基础权限的授权：";

        SpannableStringBuilder style=new SpannableStringBuilder(str);
        // Offsets of the two titles in str; both titles appear in the literal, so neither index is
        // -1.
        int user = str.indexOf("《用户协议》");
        int privacy = str.indexOf("《隐私政策》");

        ClickableSpan span1 = new ClickableSpan(){
            @Override
            public void onClick(View view) {
                SGSDKManager.privacy(activity, "sg_service");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the default link underline while keeping the colour set by super.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan span2 = new ClickableSpan(){
            @Override
            public void onClick(View view) {
                SGSDKManager.privacy(activity, "sg_privacy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // Each bracketed title is six characters including its brackets, so the first title, which
        // starts at index 24, is covered by the range [24, 30).
        style.setSpan(span1,user,user+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(span2,privacy,privacy+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvvisitor.setText(style);
        // A transparent highlight hides the background flash when a link is tapped.
        tvvisitor.setHighlightColor(Color.TRANSPARENT);
        // Without a movement method, the ClickableSpans receive no touch events.
        tvvisitor.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up again on every click and compared with the id of the clicked view.
        if (v.getId() ==  activity.getResources().getIdentifier("btn_no", "id", activity.getPackageName())) {

            if (reLoginCallback != null) {
                reLoginCallback.positiveButton();
                this.dismiss();
            }
        } else if (v.getId() ==  activity.getResources().getIdentifier("btn_ok", "id", activity.getPackageName())) {

            if (reLoginCallback != null) {
                reLoginCallback.negativeButton();
                this.dismiss();
            }
        }
    }

    /**
     * positiveButton is fired by btn_no and negativeButton by btn_ok; PrivacyHelper treats the
     * first as rejection and the second as acceptance.
     */
    public interface reLoginCallback {
        void positiveButton();

        void negativeButton();
    }
}
