package com.ixderia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class PayScreensTest extends SdkTestBase {


    @After
    public void unpaid() {
        PayTask.setResultStatus("6001");
    }

    private PayParams order(String productId, String price) {
        PayParams params = new PayParams();
        params.setProductId(productId);
        params.setPrice(price);
        params.setServerName("s1");
        params.setAppOrderId("o" + System.nanoTime());
        return params;
    }

    private Activity payScreen(GameMainActivity game, PayParams params) {
        PayProxy.getInstance().pay(game, params, payCallBack);
        return Robo.next(game);
    }

    @Test
    public void paidOrderIsConfirmedByThePostPayCheck() {
        PayTask.setResultStatus("9000");
        GameMainActivity game = startGame();
        registerByPhone(game, newPhone());
        PayParams params = order("gold_60", null);
        Activity pay = payScreen(game, params);
        Robo.click(pay, "sg_alipay");
        Robo.click(pay, "sg_h5pay_iv");
        Robo.waitFor("check", () -> results.size() == 2);
        assertEquals("[ok:301, check:true]", results.toString());
    }

    @Test
    public void paymentLimitationScreenShowsTheGivenText() {
        GameMainActivity game = startGame();
        registerByPhone(game, newPhone());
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
        server.findAccount(phone).realname = "李四";
        PayProxy.getInstance().pay(game, order("gold_300", "9800"), payCallBack);
        Activity tips = Robo.next(game);
        Robo.waitFor("tips screen", () -> Robo.find(tips, "sg_online_limitation_tips") != null);
        assertEquals("未成年人单次充值不能超过50元", ((TextView) Robo.find(tips, "sg_online_limitation_tips")).getText().toString());
    }

    @Test
    public void weChatNeedsTheAppAndThenOpensTheH5PayPage() {
        GameMainActivity game = startGame();
        registerByPhone(game, newPhone());
        Activity pay = payScreen(game, order("gold_60", null));
        Robo.click(pay, "sg_wxpay");
        Robo.click(pay, "sg_h5pay_iv");
        assertEquals("您还没有安装微信，请选择其他支付渠道", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        Shadows.shadowOf(game.getPackageManager()).installPackage(weChat);
        Robo.click(pay, "sg_h5pay_iv");
        Activity h5 = Robo.next(pay);
        assertEquals(SGWXH5PayActivity.class, h5.getClass());
        String url = Shadows.shadowOf((WebView) Robo.find(h5, "webview_h5pay")).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://pay.platform.example/?m=home&c=h5test&a=wxH5"));
        assertTrue(url, url.contains("price=6.0"));
    }

    @Test
    public void virtualPaymentDialogButtonsGiveTheirResultAndNotify() {
        GameMainActivity game = startGame();
        PayParams params = order("gold_60", "600");
        params.setProductName("60金币");
        Map<String, String> event = new HashMap<>();
        event.put("app_order_id", params.getAppOrderId());
        ChannelSdk.getInstance().showVirtualPayment(params, event, payCallBack);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("充值6.00元，购买60金币", Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Robo.settle();
        assertEquals("[ok:301]", results.toString());
        Robo.waitFor("notify", () -> server.orders.containsKey(params.getAppOrderId())
                && "paid".equals(server.orders.get(params.getAppOrderId()).get("state")));
    }
}
