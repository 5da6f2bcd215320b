/*
 * Static helpers for the login screens: input validation, display formatting, random credentials
 * and reading the saved account list. The checkCompleteFor methods call their listener only on
 * failure, with code -1 and a reason text. They return whether the input passed, so a caller
 * continues only on true. lastClickTime is the only mutable state, and it is shared by every
 * caller of isFastClick.
 */
package com.ixderia.sgsdk.sgtool;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.ixderia.sgsdk.sgsdk.SGHttpSimpleListener;
import com.ixderia.sgsdk.sgsdk.SGSaveLoginTokenListener;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录相关的输入校验、显示与本地账号读取
 */
public class SGLoginUtils {

    /**
     * Six to 20 characters, each a letter, digit, underscore or one of ~@#$^?!%. For example,
     * "abc123" passes, "abc 12" fails on the space, and "abc12" fails on length.
     */
    private static final String PWD_PATTERN = "^[A-Za-z0-9_~@#$^?!%]{6,20}$";
    /**
     * A 1 followed by exactly ten digits, 11 in all; e.g. 13812345678 passes, while 23812345678
     * and 1381234567 fail.
     */
    private static final String PHONE_PATTERN = "^1\\d{10}$";
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
    private static final String DIGITS = "0123456789";
    private static final long FAST_CLICK_INTERVAL = 1000;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastClickTime;

    /**
     * @return null when the password is acceptable, else the reason
     */
    private static String checkPsw(String password) {
        // Emptiness is checked first, so null never reaches matches and gets its own message.
        if (TextUtils.isEmpty(password)) {
            return "密码不能为空";
        }
        if (!password.matches(PWD_PATTERN)) {
            return "密码需为6-20位字母、数字或符号";
        }
        return null;
    }

    private static String checkPhone(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return "手机号不能为空";
        }
        if (!isPhoneNumber(mobile)) {
            return "请输入正确的手机号";
        }
        return null;
    }

    public static boolean checkCompleteForPsw(String password, SGSaveLoginTokenListener listener) {
        String reason = checkPsw(password);
        if (reason != null) {
            // The token argument is empty because no request was made.
            listener.onRequestCallback(-1, reason, "");
        }
        return reason == null;
    }

    public static boolean checkCompleteForPsw(String password, SGHttpSimpleListener listener) {
        String reason = checkPsw(password);
        if (reason != null) {
            listener.onRequestCallback(-1, reason);
        }
        return reason == null;
    }

    public static boolean checkCompleteForPhone(String mobile, SGHttpSimpleListener listener) {
        String reason = checkPhone(mobile);
        if (reason != null) {
            listener.onRequestCallback(-1, reason);
        }
        return reason == null;
    }

    public static boolean isPhoneNumber(String mobile) {
        return mobile != null && mobile.matches(PHONE_PATTERN);
    }

    /**
     * 手机号中间四位显示为 *，如 138****5678；其它账号原样显示
     */
    public static String setPhoneNumber(String account) {
        if (isPhoneNumber(account)) {
            // Keeps the first three and the last four digits. substring(7) cannot overrun because
            // the pattern guarantees exactly 11 characters.
            return account.substring(0, 3) + "****" + account.substring(7);
        }
        // Non-phone accounts come back unchanged, and null becomes an empty string.
        return account == null ? "" : account;
    }

    public static void putTextIntoClip(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip carries the fixed label "text" with the given plain text.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * @return true when the tap is allowed, false when it comes within a second of the last allowed one
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // A rejected tap does not move lastClickTime. With taps every 500 ms, the ones at 0, 1000
        // and 2000 ms are allowed and those at 500 and 1500 ms are refused. The first tap is
        // always allowed, because lastClickTime starts at 0.
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * 提示文字中的数字(时间)标红
     */
    public static CharSequence setSpenContent(String content) {
        if (content == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(content);
        // Each run of digits gets one red span, e.g. "wait 60 s" marks "60"; text without digits
        // comes back unstyled.
        Matcher matcher = Pattern.compile("\\d+").matcher(content);
        while (matcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(Color.RED), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * 随机账号：字母开头，共10位字母数字
     */
    public static String CreateRandomUserName() {
        StringBuilder sb = new StringBuilder();
        // The first character comes from the letters only, then nine more from the 36 lowercase
        // letters and digits, e.g. k3x9a0b2mq; uppercase never appears.
        sb.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        String chars = LETTERS + DIGITS;
        for (int i = 0; i < 9; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * 随机密码：8位字母数字
     */
    public static String CreateRandomPassword() {
        StringBuilder sb = new StringBuilder();
        String chars = LETTERS + DIGITS;
        // Eight picks from the 36 lowercase letters and digits. Every result satisfies
        // PWD_PATTERN, since those characters and that length are within it.
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * 读取 loginAccount.txt 中保存的账号列表，最后一个为最近登录；没有时为空列表
     */
    public static List initData(Context context) {
        try {
            // The file holds a Java-serialized List of maps keyed userName, userPwd and token, in
            // the form saveAccount in SGNewUserPhoneRegisterFragment writes. A missing file,
            // unreadable content or a non-List object all give an empty list.
            FileInputStream fis = context.openFileInput(SGConstant.FILE_NAME);
            ObjectInputStream ois = new ObjectInputStream(fis);
            List list = (List) ois.readObject();
            ois.close();
            return list == null ? new ArrayList() : list;
        } catch (Exception e) {
            return new ArrayList();
        }
    }
}
