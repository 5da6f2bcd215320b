/*
 * Gives the SDK tests a common harness under Robolectric. Before each test it takes the StubServer
 * from Robo.server() and clears the switches that earlier tests set. The listeners given to the
 * SDK record into gameEvents, lastUser, lastParams and results, which tests read as strings. The
 * helpers build on each other: startGame comes first, submitPhone and registerByPhone then go
 * through the phone and SMS screens, and fastLoginScreen and accountScreenAfterSwitch lead to the
 * account screen. resetSdk stops the shared Volley queues and then clears each static field, in a
 * fixed order.
 */
package com.ixderia.test;

import android.app.Activity;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.common.DataConfigLoader;
import com.cynevel.sdk.plugin.pay.IPaySuperCallBack;
import com.cynevel.sdk.plugin.pay.PayParams;
import com.cynevel.sdk.plugin.user.IUserListener;
import com.cynevel.sdk.plugin.user.UserInfos;
import android.app.Dialog;

import com.ixderia.hcr.GameMainActivity;
import com.ixderia.sgsdkproject.sgtool.MD5Utils;
import com.ixderia.analytics.network.VolleyRequest;
import com.ixderia.sgsdk.sgapp.SGVolleyQueue;
import com.ixderia.sgsdk.sgtool.SGLoginUtils;
import com.ixderia.sgsdk.sguser.bean.SGFastLoginBean;
import com.ixderia.sgsdk.sguser.httpmanager.TimerTaskHelper;
import com.ixderia.sgsdk.sguser.view.SGFloatBallWindowManager;
import com.ixderia.stub.Robo;
import com.ixderia.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;

/**
 * Runs the game (GameMainActivity) against the replacement server and records what the game's
 * IUserListener receives. SDK singletons outlive a test, so they are reset after each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Counter behind newPhone. It is static because JUnit makes a new instance for each test
     * method, and it is only changed inside the synchronized newPhone.
     */
    private static int sPhone = 0;

    protected StubServer server;
    protected final List<String> gameEvents = new ArrayList<>();
    /**
     * Set by onLoginSuccess and never cleared. Each test has a fresh instance, so it starts null,
     * and registerByPhone waits for it to become non-null.
     */
    protected UserInfos lastUser;
    protected Map<String, String> lastParams;

    /**
     * startGame installs this listener through SGProxy.setUserListener. Each call adds one
     * gameEvents entry, such as login:<userId>, fail:<code> or logout:true.
     */
    protected final IUserListener userListener = new IUserListener() {
        @Override
        public void onLoginSuccess(UserInfos pUserInfos, Map<String, String> customParams) {
            lastUser = pUserInfos;
            lastParams = customParams;
            gameEvents.add("login:" + pUserInfos.getUserId());
        }

        @Override
        public void onLoginFail(int pCode, String pReason, Map<String, String> customParams) {
            gameEvents.add("fail:" + pCode);
        }

        @Override
        public void onLogout(boolean isSuccess) {
            gameEvents.add("logout:" + isSuccess);
        }
    };

    /** What the game's pay callback received, in order. */
    protected final List<String> results = new ArrayList<>();

    /**
     * Each call adds one entry, ok:<code>, fail:<code> or check:<isPaid>, so tests compare
     * results.toString() with strings such as [fail:303].
     */
    protected final IPaySuperCallBack payCallBack = new IPaySuperCallBack() {
        @Override
        public void onSuccess(int pCode, String pMsg, PayParams pPayParams) {
            results.add("ok:" + pCode);
        }

        @Override
        public void onFail(int pCode, String pMsg, PayParams pPayParams) {
            results.add("fail:" + pCode);
        }

        @Override
        public void onPayCheck(boolean isPaid, PayParams pPayParams) {
            results.add("check:" + isPaid);
        }
    };

    @Before
    public void setUpServer() {
        // The server object is shared, so nameSwitch and down may still hold a previous test's
        // settings; SecondStackTest, for one, adds an order-log URL to down.
        server = Robo.server();
        server.nameSwitch = 0;
        server.down.clear();
    }

    @After
    public void resetSdk() throws Exception {
        TimerTaskHelper.getInstance().stopTimer();
        // a reply the ended test never took would hold back the same URL in the shared queue
        SGVolleyQueue.getHttpQueue(game()).stop();
        // After stopping, the static field is set to null so SGVolleyQueue no longer holds the
        // stopped queue.
        setStatic(SGVolleyQueue.class, "mQueue", null);
        // The request queue field is private, so reflection reaches it to stop the queue before
        // mVolleyHttpRequest, which holds it, is set to null.
        Field queue = VolleyRequest.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        ((com.android.volley.RequestQueue) queue.get(VolleyRequest.getInstance(game()))).stop();
        setStatic(VolleyRequest.class, "mVolleyHttpRequest", null);
        setStatic(SGProxy.class, "instance", null);
        setStatic(SGFloatBallWindowManager.class, "mFloatBallView", null);
        // isRequested is private, so it is set back to false by reflection, and the config
        // callback is cleared with it.
        Field requested = DataConfigLoader.class.getDeclaredField("isRequested");
        requested.setAccessible(true);
        requested.set(DataConfigLoader.getInstance(), false);
        DataConfigLoader.getInstance().setSdkServerConfigRequestCallback(null);
        // The fast-login flags and stored credentials are static, so they are emptied to keep one
        // test's login from appearing in the next.
        SGFastLoginBean.setIsLoginSuccess(false);
        SGFastLoginBean.setIsAgreement(false);
        SGFastLoginBean.setIsRegisterAgreement(false);
        SGFastLoginBean.setToken("");
        SGFastLoginBean.setUsername("");
        SGFastLoginBean.setPwd("");
        setStatic(com.cynevel.record.RecordAgent.class, "mNetworkManger", null);
        setStatic(SGLoginUtils.class, "lastClickTime", 0L);
        com.ixderia.sgsdk.sgsdk.SGSDKManager.isFirsVisitorLogin = false;
    }

    /**
     * The test Application is the context here, so the queues and the saved-accounts file can be
     * reached without starting an activity.
     */
    private static android.content.Context game() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /**
     * Field.set ignores the object argument for a static field, so null is passed.
     * getDeclaredField finds only fields declared on cls itself and throws NoSuchFieldException
     * for any other name, so a renamed field makes resetSdk fail.
     */
    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A mobile number no other test uses. */
    protected static synchronized String newPhone() {
        // For example, the first call gives 13900000001 and the 9999th gives 13900009999; %04d
        // pads but does not cut, so the 10000th gives a twelve-digit string.
        return String.format("1390000%04d", ++sPhone);
    }

    /** The game's screen, with the SDK initialised and the game's listener in place of its own. */
    protected GameMainActivity startGame() {
        // setup runs the activity through create, start and resume. The test listener is set only
        // after that, and settle then lets pending main-thread work run.
        GameMainActivity game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        SGProxy.getInstance().setUserListener(userListener);
        Robo.settle();
        return game;
    }

    /** What the game's own login listener shows. */
    protected static String gameStatus(GameMainActivity game) {
        android.view.ViewGroup content = game.findViewById(android.R.id.content);
        // Expects the first child of the content view to be a TextView; otherwise the cast fails.
        return ((android.widget.TextView) content.getChildAt(0)).getText().toString();
    }

    /** New user: the phone screen and the SMS code. */
    protected Activity submitPhone(GameMainActivity game, String phone) {
        Activity login = Robo.next(game);
        Robo.waitFor("phone screen", () -> Robo.find(login, "sg_input_phone_num") != null);
        Robo.type(login, "sg_input_phone_num", phone);
        Robo.click(login, "sg_get_verity_code");
        // Waits until the server has issued a code to this phone under kind "4", then types that
        // same code, so no code is fixed in the test.
        Robo.waitFor("sms", () -> server.getSmsCode(phone, "4") != null);
        Robo.type(login, "sg_input_verity_code", server.getSmsCode(phone, "4"));
        Robo.click(login, "sg_register_next_btn");
        return login;
    }

    /** New user: the phone screen, the SMS code, the game gets the login. */
    protected Activity registerByPhone(GameMainActivity game, String phone) {
        Activity login = submitPhone(game, phone);
        // userListener sets lastUser when the game receives the login, so this wait puts every
        // later step after the login.
        Robo.waitFor("login", () -> lastUser != null);
        return login;
    }

    protected Activity fastLoginScreen(String username, String password) {
        GameMainActivity game = startGame();
        Activity login = Robo.next(game);
        // Waits for the sg_exist_acount link on the phone screen and taps it to move to username
        // and password entry.
        Robo.waitFor("phone screen", () -> Robo.find(login, "sg_exist_acount") != null);
        Robo.click(login, "sg_exist_acount");
        // the account screen is added on the main thread, with the click
        assertNotNull(Robo.find(login, "sg_input_account"));
        Robo.type(login, "sg_input_account", username);
        Robo.type(login, "sg_input_password", password);
        return login;
    }

    /** After a login: switch account, then the account screen from the one-tap screen. */
    protected Activity accountScreenAfterSwitch(Activity from) {
        // The switch opens the one-tap screen, whose hcr_login_select_tv link leads to the account
        // screen that the assertNotNull checks for.
        com.cynevel.sdk.plugin.user.UserProxy.getInstance().switchLogin(from, null);
        Activity login = Robo.next(from);
        Robo.waitFor("quick login screen", () -> Robo.find(login, "hcr_login_select_tv") != null);
        Robo.click(login, "hcr_login_select_tv");
        assertNotNull(Robo.find(login, "sg_input_account"));
        return login;
    }

    /** The password saved with this account in the saved-accounts file. */
    protected static String savedPassword(String name) {
        // Each entry from initData is a map holding userName and userPwd. The loop returns the
        // password of the first entry with this name, or null if no entry matches.
        for (Object entry : SGLoginUtils.initData(game())) {
            Map<?, ?> map = (Map<?, ?>) entry;
            if (name.equals(map.get("userName"))) {
                return (String) map.get("userPwd");
            }
        }
        return null;
    }

    protected void agreeInDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // tips_ok is found by name in the dialog's package. If getIdentifier returns 0,
        // findViewById gives null and performClick throws.
        dialog.findViewById(dialog.getContext().getResources().getIdentifier("tips_ok", "id", dialog.getContext().getPackageName())).performClick();
    }

    protected StubServer.Account seedAccount(String name, String password) {
        try {
            // Routes a register request straight to the server, with the password MD5-hashed and
            // type 3, so the account has a known password. A checked exception is thrown again as
            // IllegalStateException, so callers need no throws clause.
            server.route("api.studio.example", "/register", Map.of("username", name, "pwd", MD5Utils.getMD5String(password), "type", "3"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return server.findAccount(name);
    }

}
