/*
 * Tests the SDK's helpers under Robolectric without the server: screen size and unit conversion,
 * the link span's drawing and input rules. It also covers the saved-accounts file, toasts sent
 * from a worker thread, amount formatting and MD5 signing. The class has no fields, so each test
 * builds everything it uses.
 */
package com.ixderia.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextPaint;
import android.view.View;
import android.widget.Toast;

import com.cynevel.sdk.utils.ToastUtils;

import com.ixderia.hcr.ClickableLinkSpan;
import com.ixderia.hcr.ScreenUtils;
import com.ixderia.sgsdk.sgtool.SGConstant;
import com.ixderia.sgsdk.sgtool.SGFileService;
import com.ixderia.sgsdk.sgtool.SGLoginUtils;
import com.ixderia.sgsdkproject.sgtool.AmountUtils;
import com.ixderia.sgsdkproject.sgtool.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void screenSizeUnitsAndNotch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // xhdpi is density 2.0, so a 360x640dp screen is 720x1280 pixels.
        assertArrayEquals(new int[]{720, 1280}, ScreenUtils.getScreenSize(activity));
        // 10.4dp times 2 is 20.8, which rounds to 21; 21px divided by 2 is 10.5, which rounds up
        // to 11.
        assertEquals(21, ScreenUtils.dp2px(activity, 10.4f));
        assertEquals(11, ScreenUtils.px2dp(activity, 21f));
        // This configured screen has no notch, so the type is NONE and the size pair is 0, 0.
        assertEquals(ScreenUtils.MobileType.NONE, ScreenUtils.GetliuhaiMobileType(activity));
        assertArrayEquals(new int[]{0, 0}, ScreenUtils.GetWeightHigh(activity));
    }

    @Test
    public void linkSpanHighlightsOnlyWhileSelected() {
        // onClick is left empty because only the drawing is checked.
        ClickableLinkSpan span = new ClickableLinkSpan(Color.YELLOW, Color.BLUE, true) {
            @Override
            public void onClick(View widget) {
            }
        };
        TextPaint paint = new TextPaint();
        // While selected, the span paints a YELLOW background behind BLUE underlined text.
        span.select(true);
        span.updateDrawState(paint);
        assertEquals(Color.YELLOW, paint.bgColor);
        assertEquals(Color.BLUE, paint.getColor());
        assertTrue(paint.isUnderlineText());
        span.select(false);
        span.updateDrawState(paint);
        // Deselecting sets the background back to 0 on the same paint, so a reused paint keeps no
        // highlight.
        assertEquals(0, paint.bgColor);
    }

    @Test
    public void inputRulesAndMasking() {
        // A letter among the digits or a leading 2 makes the number invalid.
        assertTrue(SGLoginUtils.isPhoneNumber("13812345678"));
        assertFalse(SGLoginUtils.isPhoneNumber("1381234567a"));
        assertFalse(SGLoginUtils.isPhoneNumber("23812345678"));
        // Masking keeps the first three and last four digits and returns a non-phone string
        // unchanged.
        assertEquals("138****5678", SGLoginUtils.setPhoneNumber("13812345678"));
        assertEquals("player01", SGLoginUtils.setPhoneNumber("player01"));
        // The name is ten characters and starts with a letter; the password is eight lowercase
        // letters or digits.
        assertTrue(SGLoginUtils.CreateRandomUserName().matches("[a-z][a-z0-9]{9}"));
        assertTrue(SGLoginUtils.CreateRandomPassword().matches("[a-z0-9]{8}"));
        java.util.List<String> refused = new java.util.ArrayList<>();
        // Three characters is below the length rule, while "abc_12?" passes and adds nothing. That
        // leaves two entries, each being code -1 joined to its message.
        assertFalse(SGLoginUtils.checkCompleteForPsw("abc", (code, msg) -> refused.add(code + msg)));
        assertFalse(SGLoginUtils.checkCompleteForPhone("", (code, msg) -> refused.add(code + msg)));
        assertTrue(SGLoginUtils.checkCompleteForPsw("abc_12?", (code, msg) -> refused.add(code + msg)));
        assertEquals("[-1密码需为6-20位字母、数字或符号, -1手机号不能为空]", refused.toString());
    }

    @Test
    public void accountFileKeepsAColonInAPassword() {
        SGFileService files = new SGFileService(RuntimeEnvironment.getApplication());
        // The password keeps all its colons after the save and read, so the file's record format
        // must not split the password at a colon.
        files.saveToRom("player01", "pa:ss:77", "accounts.txt");
        assertEquals("pa:ss:77", files.readFile("accounts.txt").get(0).get(SGConstant.PASSWORD_KEY));
    }

    @Test
    public void aToastFromAWorkerThreadIsShownOnTheMainThreadAndLeavesNoThreadBehind() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The threads alive before the test are kept as a snapshot. The worker has ended after
        // join and is no longer listed, so any other new default-named Thread- fails the loop.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Thread worker = new Thread(() -> ToastUtils.show(app, "后台提示", Toast.LENGTH_SHORT));
        worker.start();
        worker.join();
        // The toast only appears once the main looper runs the work the worker posted to it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("后台提示", ShadowToast.getTextOfLatestToast());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertTrue(thread.getName(), before.contains(thread) || !thread.getName().startsWith("Thread-"));
        }
    }

    @Test
    public void amountsAndSignatures() {
        // The amount is divided by 100 and shown with two decimals: 600 gives 6.00 and 5 gives
        // 0.05.
        assertEquals("6.00", AmountUtils.changeF2Y("600"));
        assertEquals("0.05", AmountUtils.changeF2Y("5"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Utils.getMD5String("123456"));
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // The map form hashes key=value pairs sorted by key and joined by &, so {b=2, a=1} hashes
        // like "a=1&b=2" whatever order the HashMap uses.
        String sig = MD5Utils.getMD5String(params);
        assertEquals(MD5Utils.getMD5String("a=1&b=2"), sig);
        // Signing again with sig in the map gives the same value, so the sig key is left out of
        // what is hashed.
        params.put("sig", sig);
        assertEquals(sig, MD5Utils.getMD5String(new TreeMap<>(params)));
    }
}
