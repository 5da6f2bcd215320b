package com.ixderia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.plugin.PluginFactory;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.ixderia.hcr.GameMainActivity;
import com.ixderia.stub.Robo;
import com.ixnora.bridge.ApplicationProxy;
import com.ixnora.bridge.PayPlugin;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

public class FrameworkTest extends SdkTestBase {

    @Test
    public void appStartBuildsApplicationListenersAndLoadsPluginConfig() throws Exception {
        Field field = SGProxy.class.getDeclaredField("mApplicationListeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(SGProxy.getInstance());
        assertEquals(1, listeners.size());
        assertTrue(listeners.get(0) instanceof ApplicationProxy);
        assertTrue(PluginFactory.getInstance().initPlugin(201) instanceof PayPlugin);
        assertEquals(null, PluginFactory.getInstance().initPlugin(202));
    }

    @Test
    public void initCallsTheServersAndLifecycleReachesAnalytics() {
        int resumes = server.eventsAt("/analytics/event").size();
        GameMainActivity game = startGame();
        Robo.waitFor("server config", () -> SGProxy.getInstance().getCpServerConfigJSON() != null);
        assertTrue(server.requests.contains("https://api.studio.example/deviceActivation"));
        assertTrue(server.requests.contains("https://api.studio.example/record/init"));
        // local params say no channel pay; the server's config turns it on
        assertTrue(SGProxy.getInstance().getVoSdkServerConfig(game).isnChannelPay());
        assertEquals("欢迎来到游戏", SGProxy.getInstance().getCpServerConfigJSON().getString("notice"));
        KJSONObject product = SGProxy.getInstance().getSDKParamsJSON(game).getJSONObject("payData").getJSONObject("gold_60");
        assertEquals("600", product.getString("price"));
        assertEquals("hcr_demo_key", SGProxy.getInstance().getManifestMetaData(game).getString("SG_APP_KEY"));
        Robo.waitFor("init and resume events", () -> server.eventsAt("/analytics/event").size() >= resumes + 2);
        SGProxy.getInstance().onPause();
        Robo.waitFor("pause event", () -> "pause".equals(lastEvent()));
    }

    private String lastEvent() {
        List<java.util.Map<String, String>> events = server.eventsAt("/analytics/event");
        return events.isEmpty() ? null : events.get(events.size() - 1).get("event");
    }

    @Test
    public void kjsonGettersGiveDefaultsInsteadOfThrowing() throws Exception {
        KJSONObject json = new KJSONObject("{\"a\":\"x\",\"n\":3,\"o\":{\"b\":true}}");
        assertEquals(null, json.getString("missing"));
        assertEquals("d", json.getString("missing", "d"));
        assertEquals(3, json.getInt("n", 0));
        assertEquals(7, json.getInt("a", 7));
        assertTrue(json.getJSONObject("o").getBoolean("b", false));
        assertEquals(null, json.getJSONObject("a"));
        assertFalse(json.getBoolean("missing", false));
    }
}
