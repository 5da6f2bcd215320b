/*
 * Runs the second SDK stack end to end. startWithSdkPlugins puts the SGUserPlugin and SGPayPlugin
 * class names under ids 1 and 201 in PluginFactory's private map. The first test then logs in by
 * phone, submits role data and pays twice, checking each step on the server, with the second
 * payment made while the order log is marked down. The second test calls SlitherPayTask directly
 * and checks the order it logs and the callback it gives.
 */
package com.ixderia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cynevel.sdk.plugin.PluginFactory;
import com.cynevel.sdk.plugin.pay.PayParams;
import com.cynevel.sdk.plugin.pay.PayProxy;
import com.cynevel.sdk.plugin.user.UserExtraData;
import com.cynevel.sdk.plugin.user.UserProxy;
import com.ixderia.hcr.GameMainActivity;
import com.ixderia.stub.Robo;
import com.ixderia.stub.StubServer;
import com.ixnora.bridge.slither.Slither;
import com.ixnora.bridge.slither.SlitherPayTask;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

public class SecondStackTest extends SdkTestBase {

    @SuppressWarnings("unchecked")
    private GameMainActivity startWithSdkPlugins() throws Exception {
        // The entries go in before startGame, which sets up the SDK with whatever plugins the
        // factory holds at that time.
        Field field = PluginFactory.class.getDeclaredField("mPluginMap");
        field.setAccessible(true);
        Map<Integer, String> plugins = (Map<Integer, String>) field.get(PluginFactory.getInstance());
        plugins.put(1, "com.ixderia.sgsdk.SGUserPlugin");
        plugins.put(201, "com.ixderia.sgsdk.SGPayPlugin");
        return startGame();
    }

    /**
     * Each call gives a new app order id from nanoTime, with price 600, so two pay calls in one
     * test make two separate orders.
     */
    private PayParams order() {
        PayParams params = new PayParams();
        params.setProductId("gold_60");
        params.setProductName("60金币");
        params.setPrice("600");
        params.setAppOrderId("s" + System.nanoTime());
        params.setUserId("u1");
        return params;
    }

    @Test
    public void sdkPluginsLogInSubmitRoleDataAndPayThroughTheOrderLog() throws Exception {
        GameMainActivity game = startWithSdkPlugins();
        String phone = newPhone();
        registerByPhone(game, phone);
        StubServer.Account account = server.findAccount(phone);
        // The user id the game receives must be the mid that the server gave the registered
        // account.
        assertEquals(account.mid, lastUser.getUserId());

        UserExtraData role = new UserExtraData();
        role.setZoneName("一区");
        role.setRoleId("r42");
        role.setRoleName("火柴人");
        role.setVipLevel(3);
        UserProxy.getInstance().submitExtraData(role);
        // Role data reaches the server asynchronously; once the nickname is there, the vip level
        // is checked as the string "3" made from the int 3.
        Robo.waitFor("role data", () -> "火柴人".equals(account.roleData.get("nickname")));
        assertEquals("3", account.roleData.get("vip"));

        PayParams params = order();
        PayProxy.getInstance().pay(game, params, payCallBack);
        Activity pay = Robo.next(game);
        assertEquals("created", server.orders.get(params.getAppOrderId()).get("state"));
        // reduce((a, b) -> b) keeps the last matching URL, so this checks the latest order-log
        // request; get throws if there was none.
        assertEquals("https://mmo-uc.pay-host.example/sdk/order/order_log.php", server.requests.stream()
                .filter(u -> u.contains("order_log")).reduce((a, b) -> b).get());
        Robo.click(pay, "sg_alipay");
        Robo.click(pay, "sg_h5pay_iv");
        Robo.waitFor("pay result", () -> !results.isEmpty());
        assertEquals("[fail:303]", results.toString());

        // the order log is down: no pay screen, and the game hears of it
        server.down.add("mmo-uc.pay-host.example/sdk/order/order_log.php");
        PayProxy.getInstance().pay(game, order(), payCallBack);
        Robo.waitFor("failure", () -> results.size() == 2);
        assertEquals("fail:302", results.get(1));
    }

    @Test
    public void slitherLogsTheOrderStartAndCallsBack() {
        GameMainActivity game = startGame();
        assertFalse(Slither.getInstance().isSliter(game));
        PayParams params = order();
        // The callback writes code:isSucc, which gives [0:true] on success.
        SlitherPayTask.newInstance().doRequest(game, params, (code, msg, isSucc) -> results.add(code + ":" + isSucc));
        Robo.waitFor("callback", () -> !results.isEmpty());
        assertEquals("[0:true]", results.toString());
        assertEquals("600", server.orders.get(params.getAppOrderId()).get("amount"));
        // The order log for this call goes to a different host from the one the plugin payment
        // used.
        assertTrue(server.requests.contains("https://order-log.example/sdk/game/order_log.php"));
    }
}
