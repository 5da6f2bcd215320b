/*
 * Checks paying through PayProxy in three cases: with no pay plugin, with an unpaid payment and
 * with a paid one. Each case reads what the base class's payCallBack put in results and what the
 * server recorded for the order. payScreen is the shared path to the pay screen: it registers a
 * phone user, places the order, checks it on the server and taps through the pay screen. The
 * PayTask result status is a static setting, so one test changes it and unpaid restores it after
 * every test.
 */
package com.ixderia.test;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cynevel.sdk.plugin.pay.PayParams;
import com.cynevel.sdk.plugin.pay.PayProxy;
import com.ixderia.hcr.GameMainActivity;
import com.ixderia.stub.Robo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

public class PayTest extends SdkTestBase {


    /**
     * The status is static and outlives a test. Setting it back to 6001 after each test stops the
     * 9000 set by the paid test from reaching the next test, so the unpaid test can rely on 6001
     * without setting it.
     */
    @After
    public void unpaid() {
        PayTask.setResultStatus("6001");
    }

    /**
     * Builds the few fields the pay call needs here; payScreen later expects the pay screen to
     * show 60金币 for gold_60.
     */
    private PayParams product(String productId) {
        PayParams params = new PayParams();
        params.setProductId(productId);
        params.setServerName("s1");
        params.setProductDesc("金币");
        return params;
    }

    @Test
    public void withoutAPluginForTheChosenTypeTheGameGets104() throws Exception {
        GameMainActivity game = startGame();
        // Clearing PayProxy's private plugin map by reflection leaves no plugin for any pay type.
        // The pay call then ends at once, with a single fail:104 result and no screen.
        Field field = PayProxy.class.getDeclaredField("mPayPluginMap");
        field.setAccessible(true);
        ((Map<?, ?>) field.get(PayProxy.getInstance())).clear();
        PayProxy.getInstance().pay(game, product("gold_60"), payCallBack);
        assertEquals("[fail:104]", results.toString());
    }

    /**
     * Registers a new phone user before paying, so the login has reached the game before the order
     * is placed.
     */
    private Activity payScreen(GameMainActivity game, String orderId) {
        registerByPhone(game, newPhone());
        PayParams params = product("gold_60");
        params.setAppOrderId(orderId);
        PayProxy.getInstance().pay(game, params, payCallBack);
        // The order reaches the server asynchronously, so the test waits for it before checking
        // that it is created with amount 600.
        Robo.waitFor("order", () -> server.orders.containsKey(orderId));
        assertEquals("created", server.orders.get(orderId).get("state"));
        assertEquals("600", server.orders.get(orderId).get("amount"));
        Robo.settle();
        Activity pay = Robo.next(game);
        assertEquals("60金币", ((TextView) Robo.find(pay, "sg_goods")).getText().toString());
        // Choosing Alipay before tapping pay sends the payment through PayTask, whose static
        // status decides the result.
        Robo.click(pay, "sg_alipay");
        Robo.click(pay, "sg_h5pay_iv");
        return pay;
    }

    @Test
    public void channelPayThroughAlipayUnpaidGivesCancelAndTheCancelNotify() {
        // nanoTime gives each test its own order id, so server.orders never holds an older entry
        // under the same key.
        String orderId = "o" + System.nanoTime();
        Activity pay = payScreen(startGame(), orderId);
        // a second tap while the payment runs is refused, saying why
        Robo.find(pay, "sg_h5pay_iv").performClick();
        // The busy text is found by position, as the second child of the first child of the
        // dialog's content, so a layout change in that dialog breaks this lookup.
        ViewGroup busy = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("支付订单处理中，请稍后支付...", ((TextView) busy.getChildAt(1)).getText().toString());
        Robo.waitFor("pay result", () -> !results.isEmpty());
        assertEquals("[fail:303]", results.toString());
        // The notify arrives apart from the callback, so the server state is waited for after
        // fail:303.
        Robo.waitFor("notify", () -> "cancelled".equals(server.orders.get(orderId).get("state")));
    }

    @Test
    public void channelPayPaidGivesSuccessAndThePaidNotify() {
        // Set before payScreen, because the pay tap inside payScreen already starts the payment.
        PayTask.setResultStatus("9000");
        String orderId = "o" + System.nanoTime();
        payScreen(startGame(), orderId);
        Robo.waitFor("pay result", () -> !results.isEmpty());
        assertEquals("ok:301", results.get(0));
        Robo.waitFor("notify", () -> "paid".equals(server.orders.get(orderId).get("state")));
        // A paid order also sends a pay_success analytics event, found in any position among the
        // events.
        Robo.waitFor("pay analytics", () -> server.eventsAt("/analytics/event").stream().anyMatch(e -> "pay_success".equals(e.get("event"))));
    }
}
