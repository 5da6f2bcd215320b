/*
 * Runs one Robolectric test that walks a new user from the privacy screen through SMS login,
 * reading the code straight from the in-memory server, and submits a real-name check only when the
 * login activity stays open, printing each screen's texts.
 */
package com.ixderia.stub;

import android.app.Activity;

import com.ixderia.hcr.PrivacyActivity;
import com.ixderia.sgsdk.sguser.activities.SGLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app in Robolectric (its host here) from the launcher activity, as a
 * first-time user would, against the replacement server, and prints each screen and the SDK log.
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        StubServer server = Robo.server();
        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        show(privacy);
        System.out.println(">>> tap 同意");
        Robo.click(privacy, "btn_ok");
        Activity game = Robo.next(privacy);
        show(game);
        Robo.settle();
        Activity login = Robo.next(game);
        Robo.waitFor("login screen", () -> Robo.find(login, "sg_input_phone_num") != null);
        show(login);
        String phone = "13800138000";
        System.out.println(">>> type " + phone + ", tap 获取验证码");
        Robo.type(login, "sg_input_phone_num", phone);
        Robo.click(login, "sg_get_verity_code");
        Robo.waitFor("sms code", () -> server.getSmsCode(phone, "4") != null);
        String code = server.getSmsCode(phone, "4");
        System.out.println(">>> type code " + code + ", tap 进入游戏");
        Robo.type(login, "sg_input_verity_code", code);
        Robo.click(login, "sg_register_next_btn");
        Robo.settle();
        Robo.waitFor("login result", () -> login.isFinishing() || ShadowToast.getLatestToast() != null
                || Robo.find(login, "sg_input_IDCard") != null);
        show(login.isFinishing() ? game : login);
        if (!login.isFinishing()) {
            String id = StubServer.IdCard.make("19900101");
            System.out.println(">>> type 张三 " + id + ", tap 提交认证");
            Robo.type(login, "sg_input_real_name", "张三");
            Robo.type(login, "sg_input_IDCard", id);
            Robo.click(login, "sg_authentication");
            Robo.waitFor("game logged in", login::isFinishing);
            Robo.settle();
            show(game);
        }
        System.out.println(">>> done");
    }

    private static void show(Activity activity) {
        System.out.println("=== screen " + Robo.screen(activity));
    }
}
