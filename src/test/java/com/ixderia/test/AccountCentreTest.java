/*
 * Robolectric tests of the account screens, run against a stub server. Each test seeds or
 * registers an account and drives the screens by view id name through Robo's click, type and
 * waitFor calls. Results are checked through toast text, through the stub server's stored account,
 * and through fresh password logins. userCentre and loginAgreeing chain the steps from a seeded
 * account to an open user centre. passwordLogin calls the server's /alogin route directly with an
 * MD5 of the password and returns the reply code.
 */
package com.ixderia.test;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cynevel.sdk.plugin.user.UserProxy;
import com.ixderia.hcr.GameMainActivity;
import com.ixderia.sgsdk.sguser.bean.SGInitConfigurationDataBean;
import com.ixderia.sgsdk.sguser.fragments.gameserivce.activities.SGGameServiceHelpActivity;
import com.ixderia.sgsdkproject.sgtool.MD5Utils;
import com.ixderia.stub.Robo;
import com.ixderia.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class AccountCentreTest extends SdkTestBase {

    /** Logs in with account and password, then opens the user centre. */
    private Activity userCentre(String name, String password) {
        // The account has to exist on the stub server before the login screen submits it.
        seedAccount(name, password);
        Activity login = fastLoginScreen(name, password);
        loginAgreeing(login);
        // Blocks until lastUser is non-null, meaning a login has been recorded; the centre is
        // opened only after that.
        Robo.waitFor("login", () -> lastUser != null);
        UserProxy.getInstance().userMainDialog(login, null);
        // The centre opens as a new activity on top of the login one, and the bind button's
        // presence shows it has finished loading.
        Activity centre = Robo.next(login);
        Robo.waitFor("user centre", () -> Robo.find(centre, "mmo_user_main_bind") != null);
        return centre;
    }

    private void loginAgreeing(Activity login) {
        Robo.click(login, "sg_fast_login");
        // The tap alone does not log in; the agreement dialog that follows must be accepted.
        agreeInDialog();
    }

    private int passwordLogin(String name, String password) throws Exception {
        // Bypasses the UI by calling the stub route directly with the password hashed by MD5Utils.
        // The JSON reply's code is 2000 for an accepted login and 1002 for the refused cases these
        // tests check.
        Object reply = server.route("api.studio.example", "/alogin", Map.of("username", name, "pwd", MD5Utils.getMD5String(password)));
        return ((org.json.JSONObject) reply).getInt("code");
    }

    @Test
    public void bindPhoneWithSmsCodeAndRefuseANumberBoundElsewhere() {
        // This number is given to a second account first, so binding it here must be refused.
        String taken = newPhone();
        // substring(7) takes the last digits of the number, giving each run distinct account
        // names.
        seedAccount("other" + taken.substring(7), "secret12").mobile = taken;
        String name = "bind" + newPhone().substring(7);
        Activity centre = userCentre(name, "secret12");
        Robo.click(centre, "mmo_user_main_bind");
        Robo.waitFor("bind screen", () -> Robo.find(centre, "sg_edit_phone") != null);
        Robo.type(centre, "sg_edit_phone", taken);
        Robo.click(centre, "sg_sure_banding_phone_get_code");
        // The refusal shows up only as a toast, so waitFor polls until that exact text is the
        // latest toast.
        Robo.waitFor("refusal", () -> "该手机号已被其他账号绑定".equals(ShadowToast.getTextOfLatestToast()));

        String phone = newPhone();
        Robo.type(centre, "sg_edit_phone", phone);
        Robo.click(centre, "sg_sure_banding_phone_get_code");
        // Waits until the stub server holds a code for this number under type "0", then types back
        // that same code.
        Robo.waitFor("sms", () -> server.getSmsCode(phone, "0") != null);
        Robo.type(centre, "sg_edit_code", server.getSmsCode(phone, "0"));
        // a space typed after the number does not reach the server
        Robo.type(centre, "sg_edit_phone", phone + " ");
        Robo.click(centre, "sg_sure_banding_phone");
        // Success is checked on the server: the account's stored mobile must equal the number
        // without the trailing space.
        Robo.waitFor("bound", () -> phone.equals(server.findAccount(name).mobile));
    }

    @Test
    public void modifyPasswordChecksTheOldOneAndTheNewOneLogsIn() throws Exception {
        String name = "mod" + newPhone().substring(7);
        Activity centre = userCentre(name, "secret12");
        Robo.click(centre, "mmo_user_main_change");
        Robo.waitFor("modify screen", () -> Robo.find(centre, "sg_input_pwd_used") != null);
        // Only the old password is wrong here; the new pair matches, so the refusal can only come
        // from the old password.
        Robo.type(centre, "sg_input_pwd_used", "wrong999");
        Robo.type(centre, "sg_input_pwd_new", "newpass34");
        Robo.type(centre, "sg_input_pwd_confirm", "newpass34");
        Robo.click(centre, "sg_modify_btn");
        Robo.waitFor("refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Only the old password is retyped, while the new and confirm fields keep their earlier
        // values.
        Robo.type(centre, "sg_input_pwd_used", "secret12");
        Robo.click(centre, "sg_modify_btn");
        Robo.waitFor("changed", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server has to agree with the toast: the new password logs in with 2000 and the old
        // one is refused with 1002.
        assertEquals(2000, passwordLogin(name, "newpass34"));
        assertEquals(1002, passwordLogin(name, "secret12"));
    }

    @Test
    public void phoneAccountSetsAPassword() throws Exception {
        // the middle four digits come again at the end
        String digits = newPhone().substring(7);
        // With digits 1234 the number is 13912341234, and the expected masked text is 139****1234.
        String phone = "139" + digits + digits;
        GameMainActivity game = startGame();
        // Registering by phone leaves the account with no password yet.
        Activity login = registerByPhone(game, phone);
        UserProxy.getInstance().userMainDialog(game, null);
        Activity centre = Robo.next(game);
        Robo.waitFor("user centre", () -> Robo.find(centre, "mmo_user_main_change") != null);
        assertEquals("139****" + digits, ((TextView) Robo.find(centre, "sg_user_main_phone")).getText().toString());
        Robo.click(centre, "mmo_user_main_change");
        // A phone account with no password is shown the set-password screen, identified by its
        // repeat field.
        Robo.waitFor("set screen", () -> Robo.find(centre, "sg_input_pwd_again") != null);
        Robo.type(centre, "sg_input_pwd", "mypass77");
        Robo.type(centre, "sg_input_pwd_again", "mypass77");
        Robo.click(centre, "sg_sure_btn");
        Robo.waitFor("set", () -> "密码设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // The number itself works as the login name with the newly set password.
        assertEquals(2000, passwordLogin(phone, "mypass77"));
    }

    @Test
    public void forgotPasswordResetsItWithTheSmsCode() throws Exception {
        String phone = newPhone();
        // The account name is built from the number's last digits, while the stored mobile is the
        // full number.
        seedAccount("fp" + phone.substring(7), "oldpass11").mobile = phone;
        // logged in by the number, so the saved entry is the number's, not the account name's
        Activity first = fastLoginScreen(phone, "oldpass11");
        loginAgreeing(first);
        Robo.waitFor("login", () -> lastUser != null);
        // Returns to the account screen through the switch flow, where the forgot-password link is
        // shown.
        Activity login = accountScreenAfterSwitch(first);
        Robo.click(login, "sg_forget_password");
        Robo.waitFor("forgot screen", () -> Robo.find(login, "sg_next_btn") != null);
        Robo.type(login, "sg_input_phone_num", phone);
        Robo.click(login, "sg_get_code");
        // The reset code is read back from the stub server under type "2" for this number.
        Robo.waitFor("sms", () -> server.getSmsCode(phone, "2") != null);
        Robo.type(login, "sg_input_verity_code", server.getSmsCode(phone, "2"));
        Robo.click(login, "sg_next_btn");
        Robo.waitFor("reset screen", () -> Robo.find(login, "sg_input_pwd_again") != null);
        Robo.type(login, "sg_input_pwd", "newpass22");
        Robo.type(login, "sg_input_pwd_again", "newpass22");
        // the shown password is still a text field
        Robo.click(login, "sg_input_pwd_show");
        int type = ((android.widget.EditText) Robo.find(login, "sg_input_pwd")).getInputType();
        // Masking with TYPE_MASK_CLASS compares only the class bits, so variation flags such as a
        // visible-password variation do not affect the check.
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, type & android.text.InputType.TYPE_MASK_CLASS);
        Robo.click(login, "sg_sure_btn");
        Robo.waitFor("reset", () -> "密码重置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2000, passwordLogin(phone, "newpass22"));
        assertEquals(1002, passwordLogin(phone, "oldpass11"));
        // The locally saved entry for the number must hold the new password as well, not only the
        // server account.
        assertEquals("newpass22", savedPassword(phone));
    }

    @Test
    public void helpCentreChangesThePasswordAndTheNextStartAsksForLogin() throws Exception {
        String name = "hc" + newPhone().substring(7);
        seedAccount(name, "secret12");
        Activity login = fastLoginScreen(name, "secret12");
        loginAgreeing(login);
        Robo.waitFor("login", () -> lastUser != null);
        // Config "3" is set before the help screen opens and reset to null in finally, so a
        // failing step cannot leave it set for later tests.
        SGInitConfigurationDataBean.setFunctiondata_config("3");
        try {
            // Starts the help activity with argument 2; the account page is then recognised by its
            // modify_psw button.
            SGGameServiceHelpActivity.actionStart(login, 2);
            Activity help = Robo.next(login);
            Robo.waitFor("account page", () -> Robo.find(help, "modify_psw") != null);
            // the bind page, and back from it to the account page
            Robo.click(help, "banding_mobile_phone");
            Robo.waitFor("bind page", () -> Robo.find(help, "sg_sure_banding_phone") != null);
            // The back button is looked up by id within the father fragment's own view and clicked
            // directly.
            View page = ((SGGameServiceHelpActivity) help).getFatherFragment().getView();
            page.findViewById(help.getResources().getIdentifier("sg_game_service_back", "id", help.getPackageName())).performClick();
            Robo.waitFor("account page again", () -> Robo.find(help, "modify_psw") != null);
            Robo.click(help, "modify_psw");
            Robo.waitFor("modify page", () -> Robo.find(help, "sg_sure_modify_pwd") != null);
            // This page fills in only a single new-password field before confirming.
            Robo.type(help, "sg_new_pwd", "helpdesk9");
            Robo.click(help, "sg_sure_modify_pwd");
            Robo.waitFor("changed", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            SGInitConfigurationDataBean.setFunctiondata_config(null);
        }
        // Checked against the server directly, without going through the UI.
        assertEquals(2000, passwordLogin(name, "helpdesk9"));
        // the saved account now has no token: the next start shows the login screen
        Activity again = Robo.next(startGame());
        // The login button showing on the new start's next activity proves that no automatic login
        // took place.
        Robo.waitFor("quick login screen", () -> Robo.find(again, "hcr_login_btn") != null);
    }
}
