/*
 * Drives SGSDKManager's service calls and the record and analytics traffic against the server. The
 * calls covered are visitor login, changing a bound phone, the new-user and ad checks, the
 * certificate request, activation, a stopped request and the OAID helper. Callback answers go into
 * answers as short strings, and server.eventsAt gives what the server received on a path. Most
 * steps wait on one of these before the next call, because later calls need the state the earlier
 * ones set up.
 */
package com.ixderia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.cynevel.record.RecordAgent;
import com.cynevel.sdk.SGProxy;
import com.ixderia.hcr.GameMainActivity;
import com.ixderia.hcr.OAIdHelper;
import com.ixderia.sgsdk.sgapp.SGAppUtils;
import com.ixderia.sgsdk.sgsdk.SGSDKManager;
import com.ixderia.sgsdk.sguser.httpmanager.SGJsonRequest;
import com.ixderia.sgsdk.sguser.interfaces.SGLoginCallBack;
import com.ixderia.stub.Robo;
import com.ixderia.stub.StubServer;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServicesTest extends SdkTestBase {

    private final List<String> answers = new ArrayList<>();

    /**
     * Returns the op of the latest /record/operate event, or null when none has arrived.
     */
    private String lastOp() {
        List<Map<String, String>> ops = server.eventsAt("/record/operate");
        return ops.isEmpty() ? null : ops.get(ops.size() - 1).get("op");
    }

    @Test
    public void deviceRecordAndAnalyticsFollowTheGameFromStartToExit() {
        GameMainActivity game = startGame();
        // The device record id must exist first, because the final analytics event is expected to
        // carry it.
        Robo.waitFor("record id", () -> !RecordAgent.getAuit(game).isEmpty());
        // the game quits before the "a1" operate is due
        SGProxy.getInstance().onDestroy();
        Robo.waitFor("exit", () -> "exit".equals(lastOp()));
        // Moving the main looper clock on by five seconds runs the delayed work, so the a1 operate
        // arrives after exit.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Robo.waitFor("a1", () -> "a1".equals(lastOp()));
        // The last analytics event must be exit and carry the same auit as the device record.
        Map<String, String> last = server.eventsAt("/analytics/event").get(server.eventsAt("/analytics/event").size() - 1);
        assertEquals("exit", last.get("event"));
        assertEquals(RecordAgent.getAuit(game), last.get("auit"));
    }

    /**
     * Each call makes a new callback that writes to the same list: the mid on success, or
     * fail:<code> on failure.
     */
    private SGLoginCallBack visitor() {
        return new SGLoginCallBack() {
            @Override
            public void loginSuccess(String mid, String token) {
                answers.add(mid);
            }

            @Override
            public void loginFail(int code, String msg) {
                answers.add("fail:" + code);
            }
        };
    }

    @Test
    public void visitorLoginRegistersAGuestAndLogsItInAgain() {
        startGame();
        SGSDKManager.visitorLogin(visitor());
        Robo.waitFor("guest", () -> answers.size() == 1);
        SGSDKManager.visitorLogin(visitor());
        Robo.waitFor("again", () -> answers.size() == 2);
        // Equal answers show that the second login gave back the same guest. The accounts lookup
        // also rules out two equal failure strings, since no account is stored under fail:<code>.
        assertEquals(answers.get(0), answers.get(1));
        assertNotNull(server.accounts.get(answers.get(0)));
    }

    @Test
    public void changeOfBoundPhoneGoesThroughBothCodes() {
        GameMainActivity game = startGame();
        String old = newPhone();
        registerByPhone(game, old);
        String fresh = newPhone();
        // The order is fixed: a code to the old phone, a check of it, a code to the new phone,
        // then a check of that. Each step waits for the server's code or a 2000 answer before the
        // next.
        SGSDKManager.getOldToNewPhoneSms("1", old, (code, msg) -> answers.add("sms:" + code));
        Robo.waitFor("old sms", () -> server.getSmsCode(old, "old") != null);
        SGSDKManager.authOldMobile(server.getSmsCode(old, "old"), old, (code, msg) -> answers.add("old:" + code));
        Robo.waitFor("old checked", () -> answers.contains("old:2000"));
        SGSDKManager.getPhoneCode(fresh, "1", (code, msg) -> answers.add("code:" + code));
        Robo.waitFor("new sms", () -> server.getSmsCode(fresh, "1") != null);
        SGSDKManager.authNewMobile(fresh, server.getSmsCode(fresh, "1"), (code, msg) -> answers.add("new:" + code));
        Robo.waitFor("new checked", () -> answers.contains("new:2000"));
        assertEquals(fresh, server.findAccount(fresh).mobile);
        // The account now found by the new phone keeps the mid that the game logged in with.
        assertEquals(lastUser.getUserId(), server.findAccount(fresh).mid);
    }

    @Test
    public void accountServiceCallsGiveTheServersAnswer() {
        GameMainActivity game = startGame();
        SGSDKManager.determineNewUser((code, msg) -> answers.add("user:" + code));
        // Before a login, the first answer may be -1, 1001 or 2000, so any of them is accepted.
        Robo.waitFor("new user", () -> answers.contains("user:-1") || answers.contains("user:1001") || answers.contains("user:2000"));
        registerByPhone(game, newPhone());
        SGSDKManager.determineNewUser((code, msg) -> answers.add("user:" + code));
        SGSDKManager.getOaidCert(game, (code, msg) -> answers.add("cert:" + code + ":" + msg));
        SGSDKManager.adDataStatistics("click", "banner1", (code, msg) -> answers.add("ad:" + code));
        SGSDKManager.activation(game, "9030", "from-test");
        // Four answers means the one from before the login plus user, cert and ad. activation
        // takes no callback, so it is checked through the server's events.
        Robo.waitFor("answers", () -> answers.size() == 4);
        // containsAll needs both user:1001 and user:2000, so the two determineNewUser calls must
        // give these two codes between them.
        assertTrue(answers.toString(), answers.containsAll(List.of("user:1001", "user:2000", "cert:-1:初始化失败", "ad:2000")));
        Robo.waitFor("activation", () -> server.eventsAt("/activation").stream().anyMatch(e -> "9030".equals(e.get("event_id"))));

        // a request stopped with the context that sent it never answers
        SGSDKManager.adDataStatistics("click", "banner2", (code, msg) -> answers.add("stopped:" + code));
        SGJsonRequest.stopRequest(SGAppUtils.getAppContext());
        Robo.settle();
        // Two settles give a late answer time to arrive; a size that stays at 4 shows the banner2
        // callback never ran.
        Robo.settle();
        assertEquals(4, answers.size());
    }

    @Test
    public void oaidIsNullWhileTheServiceRefusesTheCertificate() {
        GameMainActivity game = startGame();
        ShadowSystemProperties.override("ro.product.cpu.abi", "arm64-v8a");
        // The answer comes before getDeviceIds returns: a single null, with the refusal written to
        // the log under OAIdHelper.TAG.
        new OAIdHelper(answers::add, "msaoaidsec").getDeviceIds(game);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        assertTrue(ShadowLog.getLogsForTag(OAIdHelper.TAG).stream().anyMatch(l -> l.msg.equals("cert not init or check not pass")));
    }
}
