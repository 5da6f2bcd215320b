/*
 * Robolectric tests of real-name checks and play-time limits for minors, run against a stub server
 * whose clock each test fixes. The at helpers set the server clock to a chosen day and hour, and
 * the @After method restores the real clock. Tests register by phone with the real-name switch on,
 * then submit a name and an ID number that StubServer.IdCard.make builds from a birth date. They
 * then look for curfew, remaining-time or refusal texts, or check the stub account's stored
 * fields.
 */
package com.ixderia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.ixderia.hcr.GameMainActivity;
import com.ixderia.sgsdk.sguser.httpmanager.TimerTaskHelper;
import com.ixderia.stub.Robo;
import com.ixderia.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;

public class AntiAddictionTest extends SdkTestBase {

    /**
     * Puts the server back on the real clock after each test, so a time fixed by at does not
     * outlast its test.
     */
    @After
    public void realTime() {
        server.clock = Clock.systemDefaultZone();
    }

    private void at(int hour) {
        // Keeps the default day, so at(15) means 15:00 on that day.
        at(16, hour);
    }

    private void at(int day, int hour) {
        LocalDateTime time = LocalDateTime.of(2026, 12, day, hour, 0);
        // A fixed clock freezes the server's time, and the system zone is used on both sides so
        // the server sees exactly the hour given here.
        server.clock = Clock.fixed(time.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    /** Phone registration with the real-name switch on: the real-name screen follows. */
    private Activity realNameScreen(GameMainActivity game, String phone) {
        // Turning the switch on before the number is submitted is what brings up the real-name
        // screen.
        server.nameSwitch = 1;
        Activity login = submitPhone(game, phone);
        Robo.waitFor("real-name screen", () -> Robo.find(login, "sg_input_IDCard") != null);
        return login;
    }

    private void submit(Activity screen, String name, String id) {
        Robo.type(screen, "sg_input_real_name", name);
        Robo.type(screen, "sg_input_IDCard", id);
        Robo.click(screen, "sg_authentication");
    }

    @Test
    public void adultPassesRealNameAfterAMalformedNumberIsRefused() throws Exception {
        at(15);
        GameMainActivity game = startGame();
        String phone = newPhone();
        Activity screen = realNameScreen(game, phone);
        String valid = StubServer.IdCard.make("19900101");
        // Only the last of the 18 characters changes, from 1 to 2 or from anything else to 1, so
        // the length stays right but the number differs from the valid one.
        submit(screen, "张三", valid.substring(0, 17) + (valid.charAt(17) == '1' ? '2' : '1'));
        Robo.waitFor("refusal", () -> "身份证号码或姓名有误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused submission must not have logged anyone in.
        assertEquals(null, lastUser);
        // The field is static on SGLoginUtils, so it is reset by reflection through setStatic.
        setStatic(com.ixderia.sgsdk.sgtool.SGLoginUtils.class, "lastClickTime", 0L); // a second tap at once
        submit(screen, "张三", valid);
        Robo.waitFor("login", () -> lastUser != null);
        StubServer.Account account = server.findAccount(phone);
        // The server keeps the submitted name and marks the account as adult.
        assertEquals("张三", account.realname);
        assertTrue(account.adult);
    }

    private Activity minorLoggedIn(GameMainActivity game, String phone, long playedSeconds) throws Exception {
        Activity screen = realNameScreen(game, phone);
        // The played time is set after registration but before the real-name submit, so the login
        // that follows already sees it.
        server.findAccount(phone).playedSeconds = playedSeconds;
        // The birth date in this ID has to make the holder a minor, which the assertFalse below
        // confirms.
        submit(screen, "李四", StubServer.IdCard.make("20150601"));
        Robo.waitFor("login", () -> lastUser != null);
        assertFalse(server.findAccount(phone).adult);
        return screen;
    }

    @Test
    public void minorInCurfewHoursGetsTheCurfewScreen() throws Exception {
        // At 23:00 the login is expected to be followed by the curfew screen, whose text has to
        // mention 22时.
        at(23);
        GameMainActivity game = startGame();
        minorLoggedIn(game, newPhone(), 0);
        Activity curfew = Robo.next(game);
        Robo.waitFor("curfew screen", () -> Robo.find(curfew, "game_curfew_content") != null);
        String text = ((TextView) Robo.find(curfew, "game_curfew_content")).getText().toString();
        assertTrue(text, text.contains("22时"));
    }

    private static long timerThreads() {
        // Counts live threads whose names start with "Timer-", the default name that
        // java.util.Timer gives its thread.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void pollingStartedAgainKeepsOneTimerThread() throws Exception {
        at(15);
        GameMainActivity game = startGame();
        minorLoggedIn(game, newPhone(), 0);
        // The baseline is taken after login, when the helper may already be running a timer.
        long timers = timerThreads();
        // Starting polling twice must replace the earlier timer rather than add threads, so the
        // count has to fall back to the baseline or below.
        TimerTaskHelper.getInstance().polledNetworkTask(null);
        TimerTaskHelper.getInstance().polledNetworkTask(null);
        Robo.waitFor("the replaced timers' threads end", () -> timerThreads() <= timers);
        // the polls already sent answer within this test
        TimerTaskHelper.getInstance().stopTimer();
        // Settling twice lets queued work from the last polls finish inside this test.
        Robo.settle();
        Robo.settle();
    }

    @Test
    public void minorNearTheDailyLimitGetsTheRemainingTimeScreen() throws Exception {
        at(15);
        GameMainActivity game = startGame();
        String phone = newPhone();
        // With 30 seconds left before the daily limit, the expected text reads 1 minute remaining.
        minorLoggedIn(game, phone, StubServer.MINOR_DAILY_SECONDS - 30);
        Activity tips = Robo.next(game);
        Robo.waitFor("remaining screen", () -> Robo.find(tips, "sg_tips") != null);
        String text = ((TextView) Robo.find(tips, "sg_tips")).getText().toString();
        assertTrue(text, text.contains("剩余游戏时长1分钟"));
    }

    @Test
    public void minorWhoUsedUpTodaysTimeIsStoppedAndPlaysAgainTheNextDay() throws Exception {
        at(15);
        GameMainActivity game = startGame();
        String phone = newPhone();
        // Played time equal to the limit leaves no time for today.
        minorLoggedIn(game, phone, StubServer.MINOR_DAILY_SECONDS);
        // Kept so the next day's login can be checked against the same account.
        String mid = lastUser.getUserId();
        Activity stopped = Robo.next(game);
        Robo.waitFor("time used up", () -> Robo.find(stopped, "game_curfew_content") != null);
        String text = ((TextView) Robo.find(stopped, "game_curfew_content")).getText().toString();
        assertTrue(text, text.contains("时长已用完"));

        // The next day at the same hour, a fresh start should log in again with no screen in
        // between.
        at(17, 15);
        // Cleared so that the wait below can only succeed through a new login.
        lastUser = null;
        GameMainActivity nextDay = startGame();
        // the answer may reach the game's own listener before the test's one is in place
        Robo.waitFor("silent login", () -> ("已登录: " + mid).equals(gameStatus(nextDay))
                || lastUser != null && mid.equals(lastUser.getUserId()));
    }
}
