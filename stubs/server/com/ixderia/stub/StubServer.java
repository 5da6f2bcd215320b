/*
 * Stands in for the SDK's account, config, record, order and pay servers, keeping all state in
 * memory, with route synchronized so one request changes it at a time. A loopback socket acts as
 * an HTTP proxy: a CONNECT line is answered with 200 and piped to an in-process HTTPS server whose
 * keytool-made certificate names every host in HOSTS, and any other first line is forwarded, with
 * the rest of the stream, to an in-process HTTP server. The query, form or JSON body of each
 * request becomes one flat map, which is logged and routed by host and path; a null route gives
 * 404, and a host and path listed in down gives 503. start must run before useAsProxy, getPort or
 * stop, because they read the sockets and the key store that it creates, and an existing
 * target/stub-server.p12 is reused rather than made again.
 */
package com.ixderia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Local replacement for the SDK's servers (account, config, record, analytics, order and pay),
 * doing their work in memory. It listens on one loopback port as an HTTP proxy: absolute-URI
 * requests go to an in-process HTTP server, CONNECT tunnels to an in-process HTTPS server whose
 * certificate names every host the SDK calls. Clients reach it through the JVM proxy and
 * trust-store settings (see useAsProxy); nothing is looked up in DNS.
 */
public class StubServer {

    static final String[] HOSTS = {"api.studio.example", "pay.platform.example", "account.platform.example",
            "mmo-uc.pay-host.example", "uc.pay-host.example", "h5pay.example", "test-uc.example", "order-log.example",
            "pay-notify.example", "dev.studio.example", "www.publisher-site.example"};
    static final String STORE_PASS = "changeit";
    public static final int MINOR_DAILY_SECONDS = 90 * 60;

    /** One account. */
    public static class Account {
        public String mid, username, pwd, mobile, token, loginid, realname, idcard;
        public boolean adult;
        public long playedSeconds;
        long sessionStart;
        LocalDate playedDay;
        public final Map<String, String> roleData = new HashMap<>();
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    public final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** "host/path" entries that answer 503, as a server that is down. */
    public final Set<String> down = ConcurrentHashMap.newKeySet();
    public volatile int nameSwitch = 1;
    public volatile int callbackMinutes = 1;
    public volatile Clock clock = Clock.systemDefaultZone();
    private final Random random = new Random();
    private int nextMid = 10000;

    private ServerSocket proxySocket;
    private HttpServer httpServer;
    private HttpsServer httpsServer;
    private File keyStoreFile;

    public int getPort() {
        return proxySocket.getLocalPort();
    }

    public File getKeyStoreFile() {
        return keyStoreFile;
    }

    /** The SMS code last sent to this mobile for this purpose (type). */
    public String getSmsCode(String mobile, String type) {
        return smsCodes.get(mobile + "|" + type);
    }

    public Account findAccount(String name) {
        for (Account a : accounts.values()) {
            if (name != null && (name.equals(a.username) || name.equals(a.mobile))) {
                return a;
            }
        }
        return null;
    }

    public List<Map<String, String>> eventsAt(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (events) {
            for (Map<String, String> e : events) {
                if (path.equals(e.get("_path"))) {
                    list.add(e);
                }
            }
        }
        return list;
    }

    public StubServer start(int port) throws Exception {
        keyStoreFile = makeKeyStore();
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        httpServer.createContext("/", ex -> handle(ex, "http"));
        httpServer.start();
        httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        httpsServer.createContext("/", ex -> handle(ex, "https"));
        httpsServer.start();
        proxySocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "stub-proxy");
        t.setDaemon(true);
        t.start();
        log("listening on 127.0.0.1:" + getPort());
        return this;
    }

    /** Points this JVM's HTTP and HTTPS clients at the server (once per JVM). */
    public void useAsProxy() {
        String port = String.valueOf(getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("javax.net.ssl.trustStore", keyStoreFile.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public void stop() throws Exception {
        proxySocket.close();
        httpServer.stop(0);
        httpsServer.stop(0);
    }

    static void log(String msg) {
        System.out.println("[stub-server] " + msg);
    }

    private static File makeKeyStore() throws Exception {
        File file = new File("target/stub-server.p12");
        if (file.exists()) {
            return file;
        }
        file.getParentFile().mkdirs();
        StringBuilder san = new StringBuilder("SAN=");
        for (String h : HOSTS) {
            san.append(san.length() > 4 ? "," : "").append("dns:").append(h);
        }
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "stub",
                "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", STORE_PASS, "-keypass", STORE_PASS,
                "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "3650", "-dname", "CN=api.studio.example",
                "-ext", san.toString()).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        return file;
    }

    /** Built with the JDK's own TLS even when Robolectric has put Conscrypt first. */
    private SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            ks.load(in, STORE_PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASS.toCharArray());
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) {
            Security.removeProvider("Conscrypt");
        }
        try {
            SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(kmf.getKeyManagers(), null, null);
            ctx.createSSLEngine();
            return ctx;
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, 1);
            }
        }
    }

    private void acceptLoop() {
        while (!proxySocket.isClosed()) {
            try {
                Socket client = proxySocket.accept();
                Thread t = new Thread(() -> proxy(client), "stub-proxy-conn");
                t.setDaemon(true);
                t.start();
            } catch (Exception e) {
                return;
            }
        }
    }

    private void proxy(Socket client) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                head.write(b);
                if (b == '\n') {
                    break;
                }
            }
            String line = head.toString("ISO-8859-1");
            Socket upstream;
            if (line.startsWith("CONNECT ")) {
                // read the rest of the CONNECT headers, then tunnel to the HTTPS server
                int last = 0, cur;
                while ((cur = in.read()) != -1) {
                    if (cur == '\n' && last == '\n') {
                        break;
                    }
                    if (cur != '\r') {
                        last = cur;
                    }
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                upstream = new Socket(InetAddress.getLoopbackAddress(), httpsServer.getAddress().getPort());
            } else {
                upstream = new Socket(InetAddress.getLoopbackAddress(), httpServer.getAddress().getPort());
                upstream.getOutputStream().write(head.toByteArray());
            }
            Socket up = upstream;
            Thread back = new Thread(() -> pipe(up, client), "stub-proxy-back");
            back.setDaemon(true);
            back.start();
            pipe(client, upstream);
        } catch (Exception e) {
            try {
                client.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (Exception ignored) {
        } finally {
            try {
                to.shutdownOutput();
            } catch (Exception ignored) {
            }
        }
    }

    // ---------------------------------------------------------------- requests

    private void handle(HttpExchange ex, String scheme) {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host != null && host.contains(":")) {
                host = host.substring(0, host.indexOf(':'));
            }
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                JSONObject json = new JSONObject(text);
                for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String k = it.next();
                    p.put(k, json.optString(k));
                }
            } else {
                parseForm(text, p);
            }
            String url = scheme + "://" + host + path;
            requests.add(url);
            log(ex.getRequestMethod() + " " + url + " " + p);
            if (down.contains(host + path)) {
                ex.sendResponseHeaders(503, -1);
                return;
            }
            Object reply = route(host, path, p);
            byte[] out = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply instanceof JSONObject ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
            ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            log("error " + e);
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws Exception {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    static JSONObject reply(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("codemsg", msg).put("msg", msg);
    }

    private void record(String path, Map<String, String> p) {
        Map<String, String> e = new LinkedHashMap<>(p);
        e.put("_path", path);
        events.add(e);
    }

    public synchronized Object route(String host, String path, Map<String, String> p) throws Exception {
        switch (host == null ? "" : host) {
            case "api.studio.example":
            case "account.platform.example":
            case "test-uc.example":
                if (path.startsWith("/record/") || path.startsWith("/analytics/") || path.equals("/sdkConfig")) {
                    return service(path, p);
                }
                if (host.equals("test-uc.example") && path.startsWith("/moli/")) {
                    return pay(path, p);
                }
                return account(path.replace("/index/", "/"), p);
            case "pay.platform.example":
            case "mmo-uc.pay-host.example":
            case "uc.pay-host.example":
            case "order-log.example":
            case "pay-notify.example":
            case "h5pay.example":
                return pay(path, p);
            case "www.publisher-site.example":
                return "<html><body>协议附件</body></html>";
            default:
                return null;
        }
    }

    private Object service(String path, Map<String, String> p) throws Exception {
        record(path, p);
        switch (path) {
            case "/sdkConfig":
                return new JSONObject().put("code", 2000).put("data", new JSONObject()
                        .put("sdk", new JSONObject().put("nChannelPay", true).put("is_realname_auth", 1))
                        .put("cp", new JSONObject().put("notice", "欢迎来到游戏")));
            case "/record/init":
                String userId = p.get("user_id");
                if (userId == null || userId.isEmpty()) {
                    userId = "R" + p.getOrDefault("device_id", "").hashCode();
                }
                return reply(2000, "ok").put("data", new JSONObject().put("user_id", userId));
            default:
                return reply(2000, "ok");
        }
    }

    // ---------------------------------------------------------------- accounts

    private String newSmsCode(String mobile, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "|" + type, code);
        log("SMS to " + mobile + " (type " + type + "): " + code);
        return code;
    }

    private boolean checkSms(String mobile, String type, String code) {
        return code != null && !code.isEmpty() && code.equals(smsCodes.get(mobile + "|" + type));
    }

    private Account newAccount(String username) {
        Account a = new Account();
        a.mid = String.valueOf(nextMid++);
        a.username = username;
        accounts.put(a.mid, a);
        return a;
    }

    private Account byToken(String token) {
        for (Account a : accounts.values()) {
            if (token != null && !token.isEmpty() && token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    private boolean isMinor(Account a) {
        return a.realname != null && !a.adult;
    }

    private boolean inCurfew() {
        int hour = LocalDateTime.now(clock).getHour();
        return hour >= 22 || hour < 8;
    }

    /** Seconds a minor may still play today; the seconds played start from zero when the date changes. */
    private long remainingSeconds(Account a) {
        long now = clock.millis() / 1000;
        if (a.sessionStart > 0) {
            a.playedSeconds += now - a.sessionStart;
            a.sessionStart = now;
        }
        LocalDate today = LocalDate.now(clock);
        if (a.playedDay != null && !today.equals(a.playedDay)) {
            a.playedSeconds = 0; // with it goes a session of an earlier day, which the curfew ended
        }
        a.playedDay = today;
        return Math.max(0, MINOR_DAILY_SECONDS - a.playedSeconds);
    }

    /** Anti-addiction answer for a minor, or null when play is allowed. */
    private JSONObject indulgeRefusal(Account a) throws Exception {
        if (!isMinor(a)) {
            return null;
        }
        if (inCurfew()) {
            return reply(1228, "根据规定，未成年人每日22时至次日8时不能进入游戏");
        }
        if (remainingSeconds(a) <= 0) {
            return reply(2121, "您今日的游戏时长已用完，请合理安排游戏时间");
        }
        return null;
    }

    private JSONObject loginReply(Account a) throws Exception {
        return loginReply(a, Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
    }

    /** A login with this token: a new one for a password or SMS login, the account's own for a quick login. */
    private JSONObject loginReply(Account a, String token) throws Exception {
        JSONObject refusal = indulgeRefusal(a);
        if (refusal != null) {
            return refusal;
        }
        a.token = token;
        a.loginid = String.valueOf(random.nextInt(900000) + 100000);
        a.sessionStart = clock.millis() / 1000;
        JSONObject indulge = new JSONObject().put("realname_status", a.realname != null).put("is_adult", a.adult)
                .put("name_sw", nameSwitch).put("online_seconds", isMinor(a) ? remainingSeconds(a) : 0)
                .put("callback_minutes", callbackMinutes);
        JSONObject data = new JSONObject().put("mid", a.mid).put("token", a.token).put("username", a.username)
                .put("loginid", a.loginid).put("mobile", a.mobile == null ? "" : a.mobile)
                .put("phone_status", a.mobile != null).put("pwd_status", a.pwd != null)
                .put("realname_status", a.realname != null).put("indulge_info", indulge);
        return reply(2000, "登录成功").put("data", data);
    }

    private Object account(String path, Map<String, String> p) throws Exception {
        String mobile = p.getOrDefault("mobile", "");
        String type = p.getOrDefault("type", "");
        Account a;
        switch (path) {
            case "/deviceActivation":
            case "/activation":
            case "/sAdv":
                record(path, p);
                return reply(2000, "ok");
            case "/register":
            case "/userReg":
                String username = p.getOrDefault("username", "");
                if ("1".equals(type)) {
                    if (!checkSms(username, "4", p.get("pwd"))) {
                        return reply(1006, "验证码错误");
                    }
                    a = findAccount(username);
                    if (a == null) {
                        a = newAccount(username);
                        a.mobile = username;
                    }
                    return loginReply(a);
                }
                if (findAccount(username) != null) {
                    return reply(1003, "账号已存在");
                }
                a = newAccount(username);
                a.pwd = p.get("pwd");
                return loginReply(a);
            case "/alogin":
            case "/getUser":
                a = findAccount(p.get("username"));
                if (a == null) {
                    return reply(1001, "账号不存在");
                }
                boolean ok = "1".equals(p.get("isMobile")) ? checkSms(a.mobile, "4", p.get("pwd"))
                        : a.pwd != null && a.pwd.equals(p.get("pwd"));
                return ok ? loginReply(a) : reply(1002, "账号或密码错误");
            case "/vLogin":
                a = findAccount(p.get("username"));
                if (a == null) {
                    a = newAccount(p.get("username"));
                    a.pwd = p.get("pwd");
                } else if (!p.getOrDefault("pwd", "").equals(a.pwd)) {
                    return reply(1002, "账号或密码错误");
                }
                return loginReply(a);
            case "/quickLogin":
                a = byToken(p.get("token"));
                return a == null ? reply(1004, "登录状态已过期，请重新登录") : loginReply(a, a.token);
            case "/getIndulgeTime":
                a = accounts.get(p.getOrDefault("mid", ""));
                if (a == null || !p.getOrDefault("loginid", "").equals(a.loginid)) {
                    return reply(1004, "登录状态已过期，请重新登录");
                }
                JSONObject refusal = indulgeRefusal(a);
                if (refusal != null) {
                    return refusal;
                }
                long left = isMinor(a) ? remainingSeconds(a) : 0;
                if (isMinor(a) && left <= callbackMinutes * 60L) {
                    return reply(1260, "您今日剩余游戏时长" + (left + 59) / 60 + "分钟，请合理安排游戏时间");
                }
                return reply(2000, "ok").put("online_seconds", left);
            case "/logout":
                a = accounts.get(p.getOrDefault("mid", ""));
                if (a != null && p.getOrDefault("loginid", "").equals(a.loginid)) {
                    remainingSeconds(a);
                    a.sessionStart = 0;
                    a.loginid = null;
                }
                return reply(2000, "注销成功");
            case "/uPwd":
                a = findAccount(p.get("username"));
                if (a == null) {
                    return reply(1001, "账号不存在");
                }
                if ("1".equals(type) && a.pwd != null) {
                    return reply(1002, "该账号已设置密码");
                }
                if (!"1".equals(type) && (a.pwd == null || !a.pwd.equals(p.get("pwd")))) {
                    return reply(1002, "原密码错误");
                }
                a.pwd = p.get("new_pwd");
                return reply(2000, "修改成功");
            case "/getSmsCode":
            case "/getSms":
            case "/getRegSms":
            case "/getoSms":
                Account owner = findAccount(mobile);
                if (path.equals("/getoSms")) {
                    if (owner == null) {
                        return reply(1001, "该手机号未绑定账号");
                    }
                    newSmsCode(mobile, "old");
                    return reply(2000, "验证码已发送");
                }
                if ("2".equals(type) && owner == null) {
                    return reply(1001, "该手机号未绑定账号");
                }
                if (("0".equals(type) || "1".equals(type)) && owner != null && !owner.username.equals(p.get("username"))) {
                    return reply(1025, "该手机号已被其他账号绑定");
                }
                newSmsCode(mobile, type);
                return reply(2000, "验证码已发送");
            case "/authSmsCode":
            case "/authSms":
                if (!checkSms(mobile, type, p.get("verify_code"))) {
                    return reply(1006, "验证码错误");
                }
                a = findAccount(mobile);
                return reply(2000, "ok").put("data", new JSONObject().put("mid", a == null ? "" : a.mid));
            case "/bMobile":
                a = findAccount(p.get("username"));
                if (a == null) {
                    return reply(1001, "账号不存在");
                }
                Account other = findAccount(mobile);
                if (other != null && other != a) {
                    return reply(1025, "该手机号已被其他账号绑定");
                }
                if (a.mobile != null) {
                    return reply(1021, "该账号已绑定手机");
                }
                if (!checkSms(mobile, "0", p.get("verify_code")) && !checkSms(mobile, "1", p.get("verify_code"))) {
                    return reply(1006, "验证码错误");
                }
                a.mobile = mobile;
                return reply(2000, "绑定成功");
            case "/unbMobile":
                a = findAccount(p.get("username"));
                if (a == null || !mobile.equals(a.mobile) || !(checkSms(mobile, "0", p.get("verify_code")) || checkSms(mobile, "1", p.get("verify_code")))) {
                    return reply(1006, "验证码错误");
                }
                a.mobile = null;
                return reply(2000, "解绑成功").put("data", new JSONObject().put("mid", a.mid));
            case "/fPwd":
                a = findAccount(p.get("username"));
                if (a == null || !mobile.equals(a.mobile) || !checkSms(mobile, "2", p.get("verify_code"))) {
                    return reply(1006, "验证码错误");
                }
                a.pwd = p.get("pwd");
                smsCodes.remove(mobile + "|2");
                return reply(2000, "密码重置成功");
            case "/authOldMobile":
                a = findAccount(mobile);
                if (a == null || !checkSms(mobile, "old", p.get("verify_code"))) {
                    return reply(1006, "验证码错误");
                }
                String retCode = Long.toHexString(random.nextLong());
                smsCodes.put("ret|" + retCode, a.mid);
                return reply(2000, "ok").put("data", new JSONObject().put("retcode", retCode));
            case "/authNewMobile":
                a = accounts.get(smsCodes.getOrDefault("ret|" + p.get("ret_code"), ""));
                if (a == null || !(checkSms(mobile, "0", p.get("verify_code")) || checkSms(mobile, "1", p.get("verify_code")))) {
                    return reply(1006, "验证码错误");
                }
                if (findAccount(mobile) != null) {
                    return reply(1025, "该手机号已被其他账号绑定");
                }
                a.mobile = mobile;
                return reply(2000, "换绑成功");
            case "/isRegistered":
                a = byToken(p.get("app_token"));
                return a == null ? reply(1001, "新用户") : reply(2000, "老用户").put("mid", a.mid);
            case "/androidOaidCert":
                // the certificate is the OAID provider's licence: this replacement issues none
                return reply(1030, "暂无可用的OAID证书");
            case "/sInitIcon":
                return reply(2000, "ok").put("functiondata", new JSONObject().put("config", "1234"));
            case "/bRealname":
                a = findAccount(p.get("username"));
                if (a == null) {
                    return reply(1001, "账号不存在");
                }
                if (a.realname != null) {
                    return reply(1005, "该账号已完成实名认证");
                }
                String name = p.getOrDefault("realname", "");
                LocalDate birth = IdCard.birthDate(p.get("idcard"));
                if (name.length() < 2 || birth == null) {
                    return reply(1010, "身份证号码或姓名有误");
                }
                a.realname = name;
                a.idcard = p.get("idcard");
                a.adult = !birth.plusYears(18).isAfter(LocalDate.now(clock));
                return reply(2000, "实名认证成功");
            case "/ixdeRia/sCallback":
            case "/game/sCallback":
                a = accounts.get(p.getOrDefault("mid", ""));
                if (a != null) {
                    a.roleData.putAll(p);
                }
                record(path, p);
                return reply(2000, "ok");
            case "/custom/index":
                return "<html><body>客服中心</body></html>";
            case "/sns/index":
                a = findAccount(p.get("username"));
                return a != null && a.pwd != null && a.pwd.equals(p.get("pwd")) ? reply(2000, "ok") : reply(1002, "账号或密码错误");
            case "/sInit":
                return reply(2000, "ok");
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- orders and pay

    private Object pay(String path, Map<String, String> p) throws Exception {
        record(path, p);
        String orderId = p.getOrDefault("app_order_id", p.getOrDefault("game_order", p.getOrDefault("order", "")));
        if (path.matches("/\\w+/order/.*")) {
            Map<String, String> order = orders.computeIfAbsent(orderId, k -> new LinkedHashMap<>(p));
            String status = p.getOrDefault("status", "0");
            if ("0".equals(status)) {
                Account a = accounts.get(p.getOrDefault("user_id", ""));
                if (a != null && isMinor(a) && Long.parseLong(p.getOrDefault("amount", "0")) > 5000) {
                    order.put("state", "refused");
                    return reply(1011, "未成年人单次充值不能超过50元");
                }
                order.put("state", "created");
                return reply(2000, "下单成功");
            }
            order.put("state", "1".equals(status) ? "paid" : "2".equals(status) ? "failed" : "cancelled");
            return reply(2000, "ok");
        }
        if (path.matches("/\\w+/notify/.*") || path.equals("/smspay/virtual")) {
            orders.computeIfAbsent(orderId, k -> new LinkedHashMap<>(p)).put("state", "1".equals(p.get("status")) ? "paid" : "failed");
            return reply(2000, "ok");
        }
        if (path.matches("/\\w+/check")) {
            Map<String, String> order = orders.get(orderId);
            return reply(2000, "ok").put("status", order != null && "paid".equals(order.get("state")) ? "1" : "0");
        }
        switch (path) {
            case "/pay/aliPay.php":
            case "/pay/wxPay.php":
                orders.computeIfAbsent(orderId, k -> new LinkedHashMap<>(p)).put("state", "created");
                return reply(2000, "ok").put("data", new JSONObject().put("order_info", "out_trade_no=" + orderId
                                + "&total_amount=" + p.get("price")).put("appid", "wx").put("partnerid", "1").put("prepayid", orderId)
                        .put("noncestr", "n").put("timestamp", String.valueOf(clock.millis() / 1000)).put("package", "Sign=WXPay").put("sign", "s"));
            case "/sdk/order/order_log.php":
            case "/sdk/game/order_log.php":
                orders.computeIfAbsent(orderId, k -> new LinkedHashMap<>(p)).put("state", "created");
                return "ok";
            case "/pay/alipay/resultquery.php":
            case "/":
                Map<String, String> order = orders.get(orderId);
                return order != null && "paid".equals(order.get("state")) ? reply(2000, "已支付") : reply(3000, "未支付");
            default:
                return reply(2000, "ok");
        }
    }

    public static void main(String[] args) throws Exception {
        new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        Thread.currentThread().join();
    }

    /** Chinese resident ID number: 18 characters, valid birth date, ISO 7064 check digit. */
    public static class IdCard {
        private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        private static final String CHECK = "10X98765432";

        private static char checkDigit(String first17) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (first17.charAt(i) - '0') * WEIGHTS[i];
            }
            return CHECK.charAt(sum % 11);
        }

        /** A valid number for someone born on this date (yyyyMMdd). */
        public static String make(String birth) {
            String first17 = "110101" + birth + "123";
            return first17 + checkDigit(first17);
        }

        public static LocalDate birthDate(String id) {
            if (id == null || !id.matches("\\d{17}[\\dXx]")) {
                return null;
            }
            if (Character.toUpperCase(id.charAt(17)) != checkDigit(id.substring(0, 17))) {
                return null;
            }
            try {
                return LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
