/*
 * Tests the SDK's floating ball. It checks that the ball appears on resume only after a login,
 * that pause removes it, and that the game's remove call stops the float window service. It also
 * checks that the ball's popup menu, once a function config is present, opens the help centre and
 * a switch-account login. Private helpers reach the ball and its popup through reflection, so the
 * tests depend on those field names. The function config is static, so it is cleared after each
 * test.
 */
package com.ixderia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.cynevel.sdk.SGProxy;
import com.ixderia.hcr.GameMainActivity;
import com.ixderia.sgsdk.sguser.bean.SGInitConfigurationDataBean;
import com.ixderia.sgsdk.sguser.fragments.gameserivce.activities.SGGameServiceHelpActivity;
import com.ixderia.sgsdk.sguser.view.SGFloatBallWindowManager;
import com.ixderia.stub.Robo;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;

public class FloatBallTest extends SdkTestBase {

    @After
    public void noMenuConfig() {
        // The function config is held statically on SGInitConfigurationDataBean, so clearing it
        // here keeps one test's menu config from reaching the next test.
        SGInitConfigurationDataBean.setFunctiondata_config(null);
    }

    /**
     * Reads a field declared directly on cls, skipping access checks, and passes a null target for
     * static fields. Inherited fields are not searched, so a name declared only on a superclass
     * throws NoSuchFieldException.
     */
    private static Object get(Object target, Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * The ball view lives in a static field of the window manager, so a null result means no ball
     * is currently shown.
     */
    private static Object ball() throws Exception {
        return get(null, SGFloatBallWindowManager.class, "mFloatBallView");
    }

    @Test
    public void ballShowsOnResumeAfterLoginAndGoesOnPause() throws Exception {
        GameMainActivity game = startGame();
        // Before any login, neither pause nor resume creates the ball.
        SGProxy.getInstance().onPause();
        assertNull(ball());
        SGProxy.getInstance().onResume();
        assertNull(ball());
        registerByPhone(game, newPhone());
        // Once an account is registered, the next resume shows the ball and the following pause
        // drops it again.
        SGProxy.getInstance().onResume();
        assertNotNull(ball());
        SGProxy.getInstance().onPause();
        assertNull(ball());
        // the game's own call to hide the ball stops the float service
        com.ixderia.sgsdk.sgsdk.SGSDKManager.removeFloat();
        assertEquals("com.ixderia.sgsdk.sguser.service.SGFloatWindowService",
                org.robolectric.Shadows.shadowOf(game).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Looks up a view in the ball's popup menu by its id name, resolved in the content view's
     * package. An unknown name resolves to id 0, for which findViewById gives null. The ball must
     * be showing, because a null view makes getClass throw.
     */
    private View menuEntry(String idName) throws Exception {
        Object view = ball();
        PopupWindow menu = (PopupWindow) get(view, view.getClass(), "window");
        View root = menu.getContentView();
        return root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
    }

    @Test
    public void serverMenuConfigEnablesEntriesThatOpenTheHelpCentreAndSwitchAccount() throws Exception {
        GameMainActivity game = startGame();
        registerByPhone(game, newPhone());
        // the SDK's init asked the server for the menu's config
        Robo.waitFor("menu config", () -> SGInitConfigurationDataBean.getFunctiondata_config() != null);
        SGProxy.getInstance().onResume();
        assertEquals(View.VISIBLE, menuEntry("sguser_account").getVisibility());

        menuEntry("sguser_account").performClick();
        // Clicking the account entry removes the ball before the help activity is started.
        assertNull(ball());
        Activity help = Robo.next(game);
        assertEquals(SGGameServiceHelpActivity.class, help.getClass());
        Robo.waitFor("pages", () -> ((SGGameServiceHelpActivity) help).getViewPager().getAdapter() != null);
        // With this config the help screen's pager holds exactly three pages.
        assertEquals(3, ((SGGameServiceHelpActivity) help).getViewPager().getAdapter().getCount());

        SGProxy.getInstance().onResume();
        // Clearing lastUser first means the wait below can only be met by the login that follows
        // the switch.
        lastUser = null;
        menuEntry("sguser_switch_login").performClick();
        Activity login = Robo.next(game);
        Robo.waitFor("quick login screen", () -> Robo.find(login, "hcr_login_btn") != null);
        Robo.click(login, "hcr_login_btn");
        Robo.waitFor("login", () -> lastUser != null);
        assertEquals("true", lastParams.get("isSwitchUserAccount"));
    }
}
