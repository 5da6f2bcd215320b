/*
 * Tests the help centre and related screens opened through the SDK. It covers the customer-service
 * page and the role data it posts, switching between tabs under a partial function config, and the
 * forum web page opened for the logged-in account. It also covers the service button on the login
 * screen that copies a name to the clipboard. Each test sets the static function config itself,
 * and an After method clears it.
 */
package com.ixderia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import com.ixderia.hcr.GameMainActivity;
import com.ixderia.sgsdk.sgsdk.SGSDKManager;
import com.ixderia.sgsdk.sguser.bean.SGInitConfigurationDataBean;
import com.ixderia.sgsdk.sguser.fragments.gameserivce.activities.SGGameServiceHelpActivity;
import com.ixderia.sgsdk.sguser.fragments.gameserivce.fragments.SGGameForum;
import com.ixderia.sgsdk.sguser.fragments.gameserivce.fragments.SGUserAccountFatherFragment;
import com.ixderia.stub.Robo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

public class HelpScreensTest extends SdkTestBase {

    @After
    public void noMenuConfig() {
        SGInitConfigurationDataBean.setFunctiondata_config(null);
    }

    @Test
    public void helpCentreOpensOnTheCustomerServicePageWithTheReportedRole() {
        GameMainActivity game = startGame();
        registerByPhone(game, newPhone());
        // The server, role id, name and level reported here must reappear in the customer-service
        // request, which is checked through its log output.
        SGSDKManager.upReportData("一区", "r42", "火柴人", "3");
        // The function config is set directly instead of being fetched from the server, and the
        // help activity is opened at index 0.
        SGInitConfigurationDataBean.setFunctiondata_config("1");
        SGGameServiceHelpActivity.actionStart(game, 0);
        Activity help = Robo.next(game);
        Robo.waitFor("service page", () -> Robo.find(help, "web_customer") != null);
        assertEquals("联系客服", ((android.widget.TextView) Robo.find(help, "sg_title_text")).getText().toString());
        // The first log line under the fragment's tag must hold each reported field as a JSON
        // pair. If nothing was logged, get(0) throws.
        String posted = ShadowLog.getLogsForTag("SGCustomerServiceFragment").get(0).msg;
        assertTrue(posted, posted.contains("\"gusername\":\"火柴人\"") && posted.contains("\"gsrvname\":\"一区\"")
                && posted.contains("\"guserid\":\"r42\"") && posted.contains("\"gviplev\":\"3\""));
    }

    /**
     * Returns the fragment the adapter gives for the pager's current position. getItem may build a
     * fresh instance, so only the fragment's type is compared.
     */
    private static androidx.fragment.app.Fragment shownPage(SGGameServiceHelpActivity help) {
        androidx.viewpager.widget.ViewPager pager = help.getViewPager();
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    @Test
    public void withSomeTabsOnlyEachTabShowsItsOwnPage() {
        GameMainActivity game = startGame();
        registerByPhone(game, newPhone());
        // With config "23", opening at index 1 shows the forum page, and clicking the account
        // radio button moves the pager to the account page.
        SGInitConfigurationDataBean.setFunctiondata_config("23");
        SGGameServiceHelpActivity.actionStart(game, 1);
        SGGameServiceHelpActivity help = Robo.next(game);
        assertTrue(shownPage(help) instanceof SGGameForum);
        assertEquals("游戏论坛", ((android.widget.TextView) Robo.find(help, "sg_title_text")).getText().toString());
        Robo.click(help, "sguser_help_radio_button_account");
        assertTrue(shownPage(help) instanceof SGUserAccountFatherFragment);
    }

    @Test
    public void forumLogsInWithTheAccountAndOpensTheForum() {
        // The digits of a fresh phone number from index 7 on make the account name unique for each
        // run.
        String name = "forum" + newPhone().substring(7);
        seedAccount(name, "secret12");
        Activity login = fastLoginScreen(name, "secret12");
        Robo.click(login, "sg_fast_login");
        agreeInDialog();
        Robo.waitFor("login", () -> lastUser != null);
        SGSDKManager.showGameForum();
        Activity forum = Robo.next(login);
        Robo.waitFor("forum page", () -> Robo.find(forum, "sg_game_forum_container") != null);
        // The forum URL is loaded asynchronously, so forumUrl is polled until it returns a value.
        Robo.waitFor("forum url", () -> forumUrl(forum) != null);
        assertEquals("https://api.studio.example/sns/index?mid=" + lastUser.getUserId(), forumUrl(forum));
    }

    /**
     * Scans every WebView in the activity and returns the first last-loaded URL containing
     * "/sns/". It returns null while no such page has been loaded.
     */
    private static String forumUrl(Activity forum) {
        for (WebView view : Robo.all(forum, WebView.class)) {
            String url = Shadows.shadowOf(view).getLastLoadedUrl();
            if (url != null && url.contains("/sns/")) {
                return url;
            }
        }
        return null;
    }

    @Test
    public void keFuCopiesTheOfficialAccountName() {
        // An empty password is enough here, because only the login screen's service button and its
        // copy button are used.
        Activity login = fastLoginScreen("anyone", "");
        Robo.click(login, "iv_kefu");
        Robo.waitFor("kefu", () -> Robo.find(login, "btn_kefu_fuzhi") != null);
        Robo.click(login, "btn_kefu_fuzhi");
        ClipboardManager clipboard = (ClipboardManager) login.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.hasPrimaryClip());
        assertEquals("超元气火柴人", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
