/*
 * Tests pay flows started through PayProxy and ChannelSdk. They cover a paid order confirmed by
 * the post-pay check, a pay type limited by extra info, the limitation screen, and a minor's
 * single-order limit. They also cover cancelling with back, the H5 pay page with its URL, back
 * handling and failed result, and the virtual payment dialog. Outcomes are read from results,
 * which payCallBack fills with strings such as "ok:301" and "fail:302". PayTask's static result
 * status is set inside a test and reset to "6001" after each one.
 */
package com.ixderia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cynevel.sdk.plugin.pay.PayParams;
import com.cynevel.sdk.plugin.pay.PayProxy;
import com.ixderia.hcr.GameMainActivity;
import com.ixderia.sgsdk.sgpay.SGWXH5PayActivity;
import com.ixderia.stub.Robo;
import com.ixnora.bridge.ChannelSdk;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class PayScreensTest extends SdkTestBase {


    @After
    public void unpaid() {
        // PayTask's result status is static, so resetting it after each test stops a paid status
        // set by one test from reaching later ones.
        PayTask.setResultStatus("6001");
    }

    /**
     * Builds an order for server "s1" with a unique app order id taken from System.nanoTime. The
     * price may be null, as most tests pass.
     */
    private PayParams order(String productId, String price) {
        PayParams params = new PayParams();
        params.setProductId(productId);
        params.setPrice(price);
        params.setServerName("s1");
        params.setAppOrderId("o" + System.nanoTime());
        return params;
    }

    /**
     * Starts a payment with the shared callback and returns the next activity the game started, so
     * the call must open a screen.
     */
    private Activity payScreen(GameMainActivity game, PayParams params) {
        PayProxy.getInstance().pay(game, params, payCallBack);
        return Robo.next(game);
    }

    @Test
    public void paidOrderIsConfirmedByThePostPayCheck() {
        // Setting status "9000" before paying is expected to produce "ok:301" followed by
        // "check:true".
        PayTask.setResultStatus("9000");
        GameMainActivity game = startGame();
        registerByPhone(game, newPhone());
        PayParams params = order("gold_60", null);
        Bundle extra = new Bundle();
        extra.putString("limitPayType", "alipay");
        params.setExtraInfo(extra);
        Activity pay = payScreen(game, params);
        // only Alipay is allowed: it is the one offered, already chosen
        assertEquals(View.GONE, Robo.find(pay, "sg_wxpay").getVisibility());
        Robo.click(pay, "sg_h5pay_iv");
        // The wait ends only when exactly two results have arrived: the pay result and the
        // post-pay check.
        Robo.waitFor("check", () -> results.size() == 2);
        assertEquals("[ok:301, check:true]", results.toString());
    }

    @Test
    public void paymentLimitationScreenShowsTheGivenText() {
        GameMainActivity game = startGame();
        registerByPhone(game, newPhone());
        // A pay screen is opened and finished first, and only then is the limitation screen
        // requested.
        payScreen(game, order("gold_60", null)).finish();
        PayProxy.getInstance().showPaymentLimitation(game, "本月充值已达上限");
        Activity limit = Robo.next(game);
        Robo.waitFor("limitation screen", () -> Robo.find(limit, "sg_tips") != null);
        assertEquals("本月充值已达上限", ((TextView) Robo.find(limit, "sg_tips")).getText().toString());
    }

    @Test
    public void minorOverTheSingleOrderLimitGetsTheTipsScreenInsteadOfPaying() {
        GameMainActivity game = startGame();
        String phone = newPhone();
        registerByPhone(game, phone);
        // A real name is set but adult is left unset, so a 9800 order gets the tips screen and
        // "fail:302" without any payment.
        server.findAccount(phone).realname = "李四";
        PayProxy.getInstance().pay(game, order("gold_300", "9800"), payCallBack);
        Activity tips = Robo.next(game);
        Robo.waitFor("tips screen", () -> Robo.find(tips, "sg_online_limitation_tips") != null);
        assertEquals("未成年人单次充值不能超过50元", ((TextView) Robo.find(tips, "sg_online_limitation_tips")).getText().toString());
        assertEquals("[fail:302]", results.toString());
    }

    @Test
    public void backOnTheCheckoutCancelsAndClosesIt() {
        GameMainActivity game = startGame();
        registerByPhone(game, newPhone());
        Activity pay = payScreen(game, order("gold_60", null));
        // onKeyDown is called directly, so one back press must both report "fail:303" and finish
        // the screen.
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("[fail:303]", results.toString());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void weChatNeedsTheAppAndThenOpensTheH5PayPage() {
        GameMainActivity game = startGame();
        registerByPhone(game, newPhone());
        PayParams params = order("gold_60", null);
        // A server name with spaces and an ampersand checks that it is encoded in the URL, since
        // getQueryParameter decodes it back unchanged.
        params.setServerName("一区 & 二区");
        Activity pay = payScreen(game, params);
        Robo.click(pay, "sg_wxpay");
        Robo.click(pay, "sg_h5pay_iv");
        // While the package is not installed, the pay click only shows a toast. Once the shadow
        // package manager has the package, the same click starts SGWXH5PayActivity.
        assertEquals("您还没有安装微信，请选择其他支付渠道", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        Shadows.shadowOf(game.getPackageManager()).installPackage(weChat);
        Robo.click(pay, "sg_h5pay_iv");
        Intent intent = Shadows.shadowOf(pay.getApplication()).getNextStartedActivity();
        assertEquals(SGWXH5PayActivity.class.getName(), intent.getComponent().getClassName());
        // The H5 activity is built from the captured intent, so it receives the same extras as a
        // real start.
        ActivityController<SGWXH5PayActivity> h5 = Robolectric.buildActivity(SGWXH5PayActivity.class, intent).setup();
        String url = Shadows.shadowOf((WebView) Robo.find(h5.get(), "webview_h5pay")).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://pay.platform.example/?m=home&c=h5test&a=wxH5"));
        // The configured price 600 for gold_60 appears as 6.0 in the URL, matching the 6.00 shown
        // by the dialog below.
        assertTrue(url, url.contains("price=6.0"));
        assertEquals("一区 & 二区", Uri.parse(url).getQueryParameter("serverName"));

        // back, with no page to go back to, leaves the page; the next one loads its page again
        h5.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        h5.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(h5.get().isFinishing());
        // The first page is torn down, and a new activity built from the same intent must load a
        // pay page again.
        h5.pause().stop().destroy();
        ActivityController<SGWXH5PayActivity> again = Robolectric.buildActivity(SGWXH5PayActivity.class, intent).setup();
        WebView page = (WebView) Robo.find(again.get(), "webview_h5pay");
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().startsWith("https://pay.platform.example/"));

        // back from WeChat after the page's redirect, with no answer about the order: a failure
        server.down.add("pay.platform.example/");
        // The redirect is simulated by calling the page's WebViewClient directly. Pause and resume
        // then stand for returning to the page, and because the pay host is marked down, the
        // result is "fail:302" and the page finishes.
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://h5pay.example/wx?loadUrl=https://h5pay.example/go&load2Url=https://h5pay.example/back&g_order=w1&c_goodsid=1");
        again.pause().resume();
        Robo.waitFor("pay result", () -> !results.isEmpty());
        assertEquals("[fail:302]", results.toString());
        assertTrue(again.get().isFinishing());
    }

    @Test
    public void virtualPaymentDialogButtonsGiveTheirResultAndNotify() {
        GameMainActivity game = startGame();
        // A price of "600" is shown in the dialog message as 6.00.
        PayParams params = order("gold_60", "600");
        params.setProductName("60金币");
        Map<String, String> event = new HashMap<>();
        event.put("app_order_id", params.getAppOrderId());
        ChannelSdk.getInstance().showVirtualPayment(params, event, payCallBack);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("充值6.00元，购买60金币", Shadows.shadowOf(dialog).getMessage().toString());
        // The negative button reports "ok:301", and afterwards the stub server must record the
        // order with state "paid".
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Robo.settle();
        assertEquals("[ok:301]", results.toString());
        Robo.waitFor("notify", () -> server.orders.containsKey(params.getAppOrderId())
                && "paid".equals(server.orders.get(params.getAppOrderId()).get("state")));
    }
}
