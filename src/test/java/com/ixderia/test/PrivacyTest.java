/*
 * Checks privacy consent in two places: the PrivacyActivity launch screen with its agreement link,
 * and the dialog from the PrivacyHelper singleton. Both store consent in SharedPrefUtil under
 * PRIVACY_KEY, which every test reads back with false as the default. Once consent is stored, the
 * launch screen finishes at once and starts GameMainActivity without asking. The dialog reports
 * each answer to the PrivacyCallBack registered before showPrivacy.
 */
package com.ixderia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.ixderia.hcr.GameMainActivity;
import com.ixderia.hcr.PrivacyActivity;
import com.ixderia.hcr.PrivacyHelper;
import com.ixderia.hcr.SharedPrefUtil;
import com.ixderia.sgsdk.sguser.interfaces.PrivacyCallBack;
import com.ixderia.stub.Robo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

public class PrivacyTest extends SdkTestBase {

    @Test
    public void acceptIsRememberedAndOpensTheGame() {
        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        Robo.click(privacy, "btn_ok");
        // Accepting stores the flag before the game screen is started.
        assertTrue(SharedPrefUtil.getBoolean("PRIVACY_KEY", false));
        assertTrue(Robo.next(privacy) instanceof GameMainActivity);
        // A second launch after consent needs no tap: it finishes right away and its next started
        // activity is the game.
        Activity again = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(GameMainActivity.class.getName(),
                Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAgreementLinkOpensTheAgreementText() {
        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        TextView text = (TextView) Robo.find(privacy, "tv_visitor_limit");
        // The agreement link is taken as the first ClickableSpan of the notice text, so reordering
        // the links in that text changes which page opens.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        Activity agreement = Robo.next(privacy);
        // The text view is waited for rather than read at once, because it may not be there right
        // after the screen starts.
        Robo.waitFor("agreement", () -> Robo.find(agreement, "sg_protocol_text") != null);
        String shown = ((TextView) Robo.find(agreement, "sg_protocol_text")).getText().toString();
        assertTrue(shown, shown.startsWith("用户协议"));
    }

    @Test
    public void inGameDialogStoresConsentOnAcceptAndAsksAgainAfterReject() {
        // A plain Activity is enough to host the dialog; the helper learns of it through
        // setActivity, which must come before showPrivacy.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        java.util.List<String> answers = new java.util.ArrayList<>();
        PrivacyHelper.getInstance().setActivity(game);
        PrivacyHelper.getInstance().registerCallback(new PrivacyCallBack() {
            @Override
            public void onPrivacyAccept() {
                answers.add("accept");
            }

            @Override
            public void onPrivacyReject() {
                answers.add("reject");
            }
        });
        PrivacyHelper.getInstance().showPrivacy();
        // Settling lets the dialog appear before getLatestDialog reads it.
        Robo.settle();
        // the dialog has the SDK's theme, whose window has no background of its own
        android.util.TypedValue background = new android.util.TypedValue();
        // With resolveRefs true the attribute resolves to its final value. A colour type whose
        // data is 0 is a fully transparent colour, which is what the next two assertions require.
        ShadowDialog.getLatestDialog().getContext().getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertTrue(background.type >= android.util.TypedValue.TYPE_FIRST_COLOR_INT && background.type <= android.util.TypedValue.TYPE_LAST_COLOR_INT);
        assertEquals(0, background.data);
        Robo.find(ShadowDialog.getLatestDialog(), "btn_no").performClick();
        // Rejecting stores nothing, so the next showPrivacy shows the dialog again.
        assertFalse(SharedPrefUtil.getBoolean("PRIVACY_KEY", false));
        PrivacyHelper.getInstance().showPrivacy();
        Robo.settle();
        Robo.find(ShadowDialog.getLatestDialog(), "btn_ok").performClick();
        assertTrue(SharedPrefUtil.getBoolean("PRIVACY_KEY", false));
        // Once consent is stored, showPrivacy reports accept again without any tap, which gives
        // the third entry.
        PrivacyHelper.getInstance().showPrivacy();
        Robo.settle();
        assertEquals("[reject, accept, accept]", answers.toString());
    }
}
