/*
 * Tests the SDK's login flows from the game's side. They cover phone registration, silent re-login
 * and its end when the token is revoked, and password login with the server's refusal. They also
 * cover remembered passwords, client-side refusal of empty fields, account registration with its
 * save prompt, switching and deleting saved accounts, and logout and exit callbacks. Helpers and
 * state such as startGame, lastUser, lastParams and the stub server come from SdkTestBase. Most
 * checks wait for asynchronous results through Robo.waitFor.
 */
package com.ixderia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.plugin.user.UserProxy;
import com.ixderia.hcr.GameMainActivity;
import com.ixderia.sgsdk.sgsdk.SGSDKManager;
import com.ixderia.sgsdkproject.sgtool.MD5Utils;
import com.ixderia.stub.Robo;
import com.ixderia.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class LoginTest extends SdkTestBase {

    @Test
    public void newUserRegistersByPhoneAndTheGameGetsMidAndToken() {
        String phone = newPhone();
        registerByPhone(startGame(), phone);
        StubServer.Account account = server.findAccount(phone);
        // The game's user must carry the mid and token the stub server issued for that phone.
        assertEquals(account.mid, lastUser.getUserId());
        assertEquals(account.token, lastUser.getToken());
    }

    @Test
    public void returningUserLogsInSilentlyAgainAndAgainAndAnExpiredTokenShowsTheLoginScreen() {
        String phone = newPhone();
        registerByPhone(startGame(), phone);
        String firstToken = lastUser.getToken();
        // a real-named adult goes straight in; others see the one-tap login screen
        server.findAccount(phone).realname = "张三";
        server.findAccount(phone).adult = true;
        String mid = server.findAccount(phone).mid;
        // Two more starts, numbered 2 and 3, must each log in silently and leave the server's
        // token unchanged, so repeated silent logins do not replace it.
        for (int start = 2; start <= 3; start++) {
            lastUser = null;
            GameMainActivity again = startGame();
            // the answer may reach the game's own listener before the test's one is in place
            Robo.waitFor("silent login " + start, () -> ("已登录: " + mid).equals(gameStatus(again))
                    || lastUser != null && mid.equals(lastUser.getUserId()));
            assertEquals(firstToken, server.findAccount(phone).token);
        }

        // Once the server's token no longer matches the stored one, the next start opens the quick
        // login screen, and the game's status text stays unchanged.
        server.findAccount(phone).token = "revoked";
        lastUser = null;
        GameMainActivity fourth = startGame();
        Activity login = Robo.next(fourth);
        Robo.waitFor("quick login screen", () -> Robo.find(login, "hcr_login_btn") != null);
        assertEquals("游戏主界面", gameStatus(fourth));
    }

    @Test
    public void accountLoginWithPasswordAndTheServersMessageOnAWrongOne() {
        // The suffix of a fresh phone number keeps the account name unique.
        String name = "player" + newPhone().substring(7);
        StubServer.Account account = seedAccount(name, "secret12");
        Activity login = fastLoginScreen(name, "wrong999");
        Robo.click(login, "sg_fast_login");
        agreeInDialog();
        // A wrong password must produce the server's message as a toast, and no user may reach the
        // game.
        Robo.waitFor("refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, lastUser);

        // the shown password is still a text field
        Robo.click(login, "sg_login_show_pwd");
        // After the show toggle, the input type must have the text class and the visible-password
        // variation, each checked under its own mask.
        int type = ((EditText) Robo.find(login, "sg_input_password")).getInputType();
        assertEquals(InputType.TYPE_CLASS_TEXT, type & InputType.TYPE_MASK_CLASS);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, type & InputType.TYPE_MASK_VARIATION);

        // a first visitor's own account logs in like any other
        SGSDKManager.isFirsVisitorLogin = true;
        Robo.type(login, "sg_input_password", "secret12");
        Robo.click(login, "sg_fast_login");
        Robo.waitFor("login", () -> lastUser != null);
        assertEquals(account.mid, lastUser.getUserId());
        // A successful login clears the first-visitor flag.
        assertFalse(SGSDKManager.isFirsVisitorLogin);
    }

    @Test
    public void theSavedAccountKeepsItsPasswordOnlyWhenRememberedAndTakesAChangedOne() {
        String name = "rem" + newPhone().substring(7);
        seedAccount(name, "secret12");
        Activity login = fastLoginScreen(name, "secret12");
        Robo.click(login, "sg_remember_password");
        Robo.click(login, "sg_fast_login");
        agreeInDialog();
        Robo.waitFor("login", () -> lastUser != null);
        // After one click on the remember box, the password saved for this account is the empty
        // string.
        assertEquals("", savedPassword(name));

        // the password was changed elsewhere; the next login with it is remembered
        server.findAccount(name).pwd = MD5Utils.getMD5String("newpass34");
        lastUser = null;
        Activity again = accountScreenAfterSwitch(login);
        Robo.type(again, "sg_input_password", "newpass34");
        Robo.click(again, "sg_remember_password");
        Robo.click(again, "sg_fast_login");
        Robo.waitFor("login", () -> lastUser != null);
        assertEquals("newpass34", savedPassword(name));
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        Activity login = fastLoginScreen("someone", "");
        // Requests made before the click are counted, so only requests sent after it are
        // inspected.
        int before = server.requests.size();
        Robo.click(login, "sg_fast_login");
        Robo.settle();
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        // None of the requests sent after the click may end in /alogin.
        for (String url : server.requests.subList(before, server.requests.size())) {
            assertFalse(url, url.endsWith("/alogin"));
        }
    }

    /** Registers the account the screen offers; returns its name once the save prompt shows. */
    private String registerAccount() {
        Activity login = Robo.next(startGame());
        Robo.waitFor("phone screen", () -> Robo.find(login, "sg_register_account") != null);
        Robo.click(login, "sg_register_account");
        Robo.waitFor("register screen", () -> Robo.find(login, "sg_quick_register") != null);
        // The account field is prefilled, so its text is read before registering to give the
        // caller the name to look up on the server.
        String name = ((TextView) Robo.find(login, "sg_input_account")).getText().toString();
        Robo.click(login, "sg_quick_register");
        agreeInDialog();
        Robo.waitFor("save prompt", () -> Robo.find(ShadowDialog.getLatestDialog(), "sg_not_save") != null);
        return name;
    }

    @Test
    public void accountRegistrationOffersToSaveTheAccountThenLogsIn() {
        String name = registerAccount();
        // Declining to save still completes the login as the newly registered account.
        Robo.find(ShadowDialog.getLatestDialog(), "sg_not_save").performClick();
        Robo.waitFor("login", () -> lastUser != null);
        assertEquals(server.findAccount(name).mid, lastUser.getUserId());
    }

    @Test
    public void savingTheAccountWithoutStorageAccessShowsTheTipOnTopAndLeavesThePromptCentred() {
        registerAccount();
        Dialog prompt = ShadowDialog.getLatestDialog();
        Robo.find(prompt, "sg_save_account_info").performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        // Saving opens a second dialog, which is placed at the top centre, while the prompt keeps
        // plain horizontal centring.
        assertTrue(tip != prompt);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, tip.getWindow().getAttributes().gravity);
        assertEquals(Gravity.CENTER_HORIZONTAL, prompt.getWindow().getAttributes().gravity);
    }

    @Test
    public void switchAccountShowsTheLoginViewAndMarksTheNextLogin() {
        String phone = newPhone();
        GameMainActivity game = startGame();
        registerByPhone(game, phone);
        lastUser = null;
        UserProxy.getInstance().switchLogin(game, null);
        SGProxy.getInstance().notifyShowSwitchLoginDialog();
        Activity login = Robo.next(game);
        Robo.waitFor("quick login screen", () -> Robo.find(login, "hcr_login_btn") != null);
        // The quick screen shows the phone masked, as a fixed prefix followed by the digits from
        // index 7 on.
        assertEquals("139****" + phone.substring(7), ((TextView) Robo.find(login, "hcr_phone_tv")).getText().toString());
        Robo.click(login, "hcr_login_btn");
        Robo.waitFor("login", () -> lastUser != null);
        assertEquals("true", lastParams.get("isSwitchUserAccount"));
    }

    @Test
    public void logoutAndExitReachTheGame() {
        GameMainActivity game = startGame();
        UserProxy.getInstance().logout(game);
        Robo.waitFor("logout", () -> gameEvents.contains("logout:true"));
        // A one-element array lets the lambda store its argument. The assertion right after exit
        // requires the callback to run synchronously and to receive the same map instance.
        final Map<String, String>[] exited = new Map[1];
        Map<String, String> params = Map.of("from", "menu");
        UserProxy.getInstance().exit(game, params, p -> exited[0] = p);
        assertTrue(exited[0] == params);
    }

    @Test
    public void deletingTheShownSavedAccountLogsInWithTheNextOne() throws Exception {
        String first = newPhone();
        String second = newPhone();
        GameMainActivity game = startGame();
        registerByPhone(game, first);
        lastUser = null;
        UserProxy.getInstance().switchLogin(game, null);
        Activity quick = Robo.next(game);
        Robo.waitFor("quick login screen", () -> Robo.find(quick, "hcr_login_select_tv") != null);
        Robo.click(quick, "hcr_login_select_tv");
        Robo.waitFor("phone screen", () -> Robo.find(quick, "sg_input_phone_num") != null);
        Robo.type(quick, "sg_input_phone_num", second);
        Robo.click(quick, "sg_get_verity_code");
        // The SMS code of type "4" for the second phone is polled until the stub server has issued
        // it.
        Robo.waitFor("sms", () -> server.getSmsCode(second, "4") != null);
        Robo.type(quick, "sg_input_verity_code", server.getSmsCode(second, "4"));
        Robo.click(quick, "sg_register_next_btn");
        Robo.waitFor("second login", () -> lastUser != null);

        lastUser = null;
        // On a fresh start the saved-account popup is opened, and its ListView is reached through
        // the private fields mPopup and mListView.
        Activity login = Robo.next(startGame());
        Robo.waitFor("quick login screen", () -> Robo.find(login, "rl_list_phone") != null);
        Robo.click(login, "rl_list_phone");
        Object fragment = ((androidx.fragment.app.FragmentActivity) login).getSupportFragmentManager().findFragmentByTag("HCRQuickLoginFragment");
        java.lang.reflect.Field popupField = fragment.getClass().getDeclaredField("mPopup");
        popupField.setAccessible(true);
        Object popup = popupField.get(fragment);
        java.lang.reflect.Field field = popup.getClass().getDeclaredField("mListView");
        field.setAccessible(true);
        android.widget.ListView list = (android.widget.ListView) field.get(popup);
        // Row 0 is built through the adapter, its delete button is clicked, and the dialog's
        // sg_save_account_info button confirms the deletion.
        android.view.View row = list.getAdapter().getView(0, null, list);
        row.findViewById(login.getResources().getIdentifier("fl_delete", "id", login.getPackageName())).performClick();
        Robo.find(ShadowDialog.getLatestDialog(), "sg_save_account_info").performClick();
        // After the deletion, the quick screen shows the first account, and logging in gives that
        // account's mid.
        assertEquals("139****" + first.substring(7), ((TextView) Robo.find(login, "hcr_phone_tv")).getText().toString());
        Robo.click(login, "hcr_login_btn");
        Robo.waitFor("login", () -> lastUser != null);
        assertEquals(server.findAccount(first).mid, lastUser.getUserId());
    }
}
