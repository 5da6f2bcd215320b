/*
 * Checks the framework's wiring: the application listener and plugin table built at app start, and
 * the server calls and merged configs produced by init. It also covers the analytics events raised
 * by lifecycle calls and a silent login on a second game activity after the first one is
 * destroyed. The defaulting behaviour of KJSONObject's getters is pinned as well. Listener lists
 * are read from SGProxy's private fields by reflection.
 */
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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

public class FrameworkTest extends SdkTestBase {

    /**
     * Returns the list held in the named private field of the SGProxy singleton. The cast throws
     * if that field holds something other than a List.
     */
    private static List<?> listeners(String pName) throws Exception {
        Field field = SGProxy.class.getDeclaredField(pName);
        field.setAccessible(true);
        return (List<?>) field.get(SGProxy.getInstance());
    }

    @Test
    public void appStartBuildsApplicationListenersAndLoadsPluginConfig() throws Exception {
        List<?> listeners = listeners("mApplicationListeners");
        assertEquals(1, listeners.size());
        assertTrue(listeners.get(0) instanceof ApplicationProxy);
        // Plugin id 201 resolves to the pay plugin, while 202 yields null instead of throwing.
        assertTrue(PluginFactory.getInstance().initPlugin(201) instanceof PayPlugin);
        assertEquals(null, PluginFactory.getInstance().initPlugin(202));
    }

    @Test
    public void initCallsTheServersAndLifecycleReachesAnalyticsAndASecondScreenAfterTheFirstIsDestroyed() throws Exception {
        // The count of analytics events already recorded is taken as a baseline, so the later wait
        // counts only events caused by this activity.
        int resumes = server.eventsAt("/analytics/event").size();
        ActivityController<GameMainActivity> first = Robolectric.buildActivity(GameMainActivity.class).setup();
        SGProxy.getInstance().setUserListener(userListener);
        // The user listener is set only after setup, so work queued during setup is run by settle
        // before anything is checked.
        Robo.settle();
        GameMainActivity game = first.get();
        Robo.waitFor("server config", () -> SGProxy.getInstance().getCpServerConfigJSON() != null);
        assertTrue(server.requests.contains("https://api.studio.example/deviceActivation"));
        assertTrue(server.requests.contains("https://api.studio.example/record/init"));
        // local params say no channel pay; the server's config turns it on
        assertTrue(SGProxy.getInstance().getVoSdkServerConfig(game).isnChannelPay());
        assertEquals("欢迎来到游戏", SGProxy.getInstance().getCpServerConfigJSON().getString("notice"));
        KJSONObject product = SGProxy.getInstance().getSDKParamsJSON(game).getJSONObject("payData").getJSONObject("gold_60");
        assertEquals("600", product.getString("price"));
        assertEquals("hcr_demo_key", SGProxy.getInstance().getManifestMetaData(game).getString("SG_APP_KEY"));
        // At least two new analytics events must arrive, for example a baseline of 4 needs a size
        // of 6 or more.
        Robo.waitFor("init and resume events", () -> server.eventsAt("/analytics/event").size() >= resumes + 2);
        SGProxy.getInstance().onPause();
        Robo.waitFor("pause event", () -> "pause".equals(lastEvent()));

        String phone = newPhone();
        registerByPhone(game, phone);
        // Marking the account as real-named and adult lets the next game start log in without a
        // screen.
        server.findAccount(phone).realname = "张三";
        server.findAccount(phone).adult = true;
        // The activity-listener count is recorded before the restart, so the final check shows the
        // second activity added no plugin listeners.
        int plugins = listeners("mActivityListeners").size();
        first.pause().stop().destroy();
        // onLowMemory is delivered to the application between destroying the first activity and
        // creating the second.
        RuntimeEnvironment.getApplication().onLowMemory();
        // the game's own listener shows the login
        GameMainActivity second = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        String mid = server.findAccount(phone).mid;
        Robo.waitFor("silent login", () -> ("已登录: " + mid).equals(gameStatus(second)));
        assertEquals(plugins, listeners("mActivityListeners").size());
    }

    /**
     * Returns the "event" value of the most recent analytics request, or null when none has been
     * recorded.
     */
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
        // Key "a" holds a string, so getInt falls back to the default 7 instead of throwing.
        assertEquals(7, json.getInt("a", 7));
        assertTrue(json.getJSONObject("o").getBoolean("b", false));
        // A string value read as an object gives null.
        assertEquals(null, json.getJSONObject("a"));
        assertFalse(json.getBoolean("missing", false));
    }
}
