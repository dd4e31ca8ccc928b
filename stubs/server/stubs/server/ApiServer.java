// Stand-in for the app's API server and the other HTTP hosts the app calls (class comment below).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's API server and the other HTTP hosts the app calls, for tests and local
 * runs. One plain-HTTP listener (127.0.0.1, port from -Dstubs.port, default 80) answers every
 * host; the JVM hosts file (stubs/hosts) points the names at it and the Host header tells them
 * apart:
 * <ul>
 * <li>api.app.example (and any other name): the app's API, user/, live/, gift/, redEnvelop/,
 * chat/ and the root endpoints, with in-memory state (users, SMS codes, follows, blacklists,
 * lives, admins, muted users, gifts, balances, red packets, anchor checks, reports);</li>
 * <li>api.weixin.qq.com: the WeChat sign-in token exchange;</li>
 * <li>api.weibo.com: the Weibo user lookup after sign-in;</li>
 * <li>api.galdeza.com: the platform licence check (always refused) and billing (orders stay
 * unpaid);</li>
 * <li>app.stats.example, do.stats.example: usage reports, recorded;</li>
 * <li>api.timestamp.example: the time source of the galdeza library (Date header).</li>
 * </ul>
 * Money: chinesecoin (中国币) travels in hundredths, as the app divides it by 100; mecoin (蜜糖),
 * gift prices and red-packet amounts are whole units. Names and signatures travel Base64-encoded,
 * as the app sends them, and are stored as received.
 * On a user's first login the user's chat account and vCard are made on the chat server
 * (ChatAccounts). Optional HTTPS listener for https://api.app.example, https://api.weixin.qq.com and https://api.weibo.com: -Dstubs.httpsPort with
 * -Dstubs.keystore (JKS/PKCS12) and -Dstubs.keystorePass.
 */
public class ApiServer {

    static final String API = "http://api.app.example/";
    /** The loopback address to listen on (-Dstubs.addr), the one that the hosts file names. */
    static final String ADDR = System.getProperty("stubs.addr", "127.0.0.1");
    /** metochina = ME_NUM / ME_DEN 中国币 per 蜜糖. */
    static final int ME_NUM = 1, ME_DEN = 2;
    /** 中国币 per yuan. */
    static final int RMB_TO_CHINA = 10;
    static final int DANMU_PRICE = 100; // hundredths of a 中国币
    static final long LIVE_TIMEOUT_MS = 180_000; // a live without heartbeat for this long has ended
    static final int MAX_ADMINS = 10;

    // ------------------------------------------------------------------ state

    static class User {
        int id;
        String msisdn, password, chatPassword, name, avatar, sex = "male", signature, profession, hometown;
        int age, sentgiftcount, sentredenvelopcount;
        long exp, chinesecoin, mecoinbalance, mecointotal, sentgiftmoneycount, sentredenvelopmoneycount;
        Map<String, String> third = new LinkedHashMap<>();
        int anchorState = -1; // -1 none, 2 under review, 0 refused, 1 passed
        String anchorReason;
        Map<String, String> anchorInfo = new LinkedHashMap<>();
    }

    static class Live {
        int id, ownerId, likeNum;
        String name, tag, chatroomAddr, location;
        boolean living = true;
        long start, heartbeat, meTotal;
        Set<Integer> now = new LinkedHashSet<>(), all = new LinkedHashSet<>();
    }

    static class Red {
        int id, senderId, total;
        String liveId;
        List<Integer> left = new ArrayList<>();
        Map<Integer, Integer> grabbed = new LinkedHashMap<>();
    }

    static class Black {
        int id, userId, blockUserId;
    }

    static class Gift {
        final int id, price, exp, type;
        final String name;

        Gift(int id, String name, int price, int exp, int type) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.exp = exp;
            this.type = type;
        }
    }

    static final Gift[] GIFTS = {
        new Gift(1, "棒棒糖", 1, 10, 0), new Gift(2, "玫瑰", 2, 20, 0), new Gift(3, "么么哒", 5, 50, 0),
        new Gift(4, "钻戒", 10, 100, 0), new Gift(5, "跑车", 100, 1000, 1), new Gift(6, "游艇", 500, 5000, 1)};

    /** The one state object: every request runs under its lock. */
    static class State {
        int nextUser = 10001, nextLive = 1001, nextRed = 1, nextBlack = 1, nextOrder = 1;
        final Map<Integer, User> users = new LinkedHashMap<>();
        final Map<String, String> smsCodes = new HashMap<>();
        final Map<Integer, Set<Integer>> follows = new HashMap<>();
        final Map<Integer, Map<Integer, Long>> given = new HashMap<>(); // from -> to -> 中国币
        final List<Black> blacks = new ArrayList<>();
        final Map<Integer, Live> lives = new LinkedHashMap<>();
        final Map<String, Set<Integer>> admins = new HashMap<>(), muted = new HashMap<>();
        final Map<Integer, Red> reds = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final List<Map<String, Object>> reports = new ArrayList<>(), feedback = new ArrayList<>(),
                orders = new ArrayList<>();
        final List<String> stats = new ArrayList<>();
        final Random random = new Random();
    }

    static State st = new State();
    private static HttpServer server;
    private static HttpsServer httpsServer;

    // ------------------------------------------------------------------ lifecycle and test access

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("stubs.port", 80);
        start(port);
        System.out.println("api server on port " + port);
    }

    public static synchronized void start(int port) throws Exception {
        System.setProperty("java.awt.headless", "true");
        st = new State();
        server = HttpServer.create(new InetSocketAddress(ADDR, port), 0);
        server.createContext("/", ApiServer::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        Integer httpsPort = Integer.getInteger("stubs.httpsPort");
        String ks = System.getProperty("stubs.keystore");
        if (httpsPort != null && ks != null) {
            char[] pass = System.getProperty("stubs.keystorePass", "changeit").toCharArray();
            KeyStore store = KeyStore.getInstance(ks.endsWith(".jks") ? "JKS" : "PKCS12");
            try (InputStream in = new FileInputStream(ks)) {
                store.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            httpsServer = HttpsServer.create(new InetSocketAddress(ADDR, httpsPort), 0);
            httpsServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
            httpsServer.createContext("/", ApiServer::serve);
            httpsServer.setExecutor(server.getExecutor());
            httpsServer.start();
            log("https on port " + httpsPort);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (httpsServer != null) {
            httpsServer.stop(0);
            httpsServer = null;
        }
    }

    /** The last SMS code issued for a phone number, or null. */
    public static String smsCode(String phone) {
        synchronized (st) {
            return st.smsCodes.get(phone);
        }
    }

    /** Reports received (live/report and live/report.json), oldest first. */
    public static List<Map<String, Object>> reports() {
        synchronized (st) {
            return new ArrayList<>(st.reports);
        }
    }

    /** Feedback received (feedback), oldest first. */
    public static List<Map<String, Object>> feedback() {
        synchronized (st) {
            return new ArrayList<>(st.feedback);
        }
    }

    /** What app.stats.example and do.stats.example received: "METHOD host path?query body". */
    public static List<String> statsRecords() {
        synchronized (st) {
            return new ArrayList<>(st.stats);
        }
    }

    /** Orders made at the billing host; their status stays unpaid. */
    public static List<Map<String, Object>> orders() {
        synchronized (st) {
            return new ArrayList<>(st.orders);
        }
    }

    /** The review of an anchor application (the back office's part): passed or refused. */
    public static void reviewAnchor(int userId, boolean passed, String reason) {
        synchronized (st) {
            User u = st.users.get(userId);
            if (u != null) {
                u.anchorState = passed ? 1 : 0;
                u.anchorReason = reason;
            }
        }
    }

    // ------------------------------------------------------------------ HTTP plumbing

    static class Req {
        String host, method, path;
        final Map<String, String> query = new LinkedHashMap<>(), form = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        byte[] body = new byte[0];

        String p(String k) {
            String v = form.get(k);
            return v != null ? v : query.get(k);
        }

        String p(String k, String def) {
            String v = p(k);
            return v == null || v.isEmpty() ? def : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(p(k).trim());
            } catch (Exception e) {
                return def;
            }
        }
    }

    /** A raw answer (not JSON). */
    static class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    static final Map<String, Handler> ROUTES = new HashMap<>();

    static void serve(HttpExchange ex) {
        try {
            Req r = new Req();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            parseQuery(ex.getRequestURI().getRawQuery(), r.query, false);
            try (InputStream in = ex.getRequestBody()) {
                r.body = in.readAllBytes();
            }
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
                parseMultipart(ct, r);
            } else if (ct != null && ct.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(r.body, StandardCharsets.UTF_8), r.form, true);
            }
            Object out;
            synchronized (st) {
                out = route(r);
            }
            if (out instanceof Deferred) { // the chat server's part, then the answer
                out = ((Deferred) out).run2();
            }
            Raw raw = out instanceof Raw ? (Raw) out
                    : new Raw(200, "application/json;charset=UTF-8",
                            Json.write(out).getBytes(StandardCharsets.UTF_8));
            log(r.method + " " + r.host + r.path + (r.query.isEmpty() ? "" : "?" + rawQuery(r)) + " -> "
                    + raw.status + (raw.type.contains("json") && raw.body.length < 600
                            ? " " + new String(raw.body, StandardCharsets.UTF_8) : ""));
            ex.getResponseHeaders().set("Content-Type", raw.type);
            ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
            if (raw.body.length > 0) {
                ex.getResponseBody().write(raw.body);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                byte[] b = Json.write(Json.obj("code", 500, "description", String.valueOf(e)))
                        .getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (Exception ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    /** An answer that needs a slow step (the chat server) done outside the state lock. */
    abstract static class Deferred {
        abstract Object run2();
    }

    static Object route(Req r) throws Exception {
        String p = r.path;
        switch (r.host) {
            case "api.weixin.qq.com":
                return weixin(r);
            case "api.weibo.com":
                return weibo(r);
            case "api.galdeza.com":
                return galdeza(r);
            case "app.stats.example":
            case "do.stats.example": {
                String rec = r.method + " " + r.host + p + (r.query.isEmpty() ? "" : "?" + rawQuery(r))
                        + (r.body.length > 0 ? " " + new String(r.body, StandardCharsets.UTF_8) : "");
                st.stats.add(rec);
                log("stats: " + rec);
                return new Raw(200, "text/plain;charset=UTF-8", "OK".getBytes(StandardCharsets.UTF_8));
            }
            case "api.timestamp.example":
                return Json.obj("errorCode", "0", "timestamp", System.currentTimeMillis() / 1000);
            default:
                break;
        }
        if (p.startsWith("/api/")) { // the debug base address (demo.app.example/api/)
            p = p.substring(4);
        }
        if (p.startsWith("/static/") || p.startsWith("/files/") || p.startsWith("/share/")) {
            return staticFile(p);
        }
        String key = p.replaceAll("^/+", "").replaceAll("\\.json$", "");
        if ("live/report".equals(key) && !r.files.isEmpty()) {
            key = "live/report.multipart";
        }
        Handler h = ROUTES.get(key);
        if (h == null) {
            return new Raw(404, "application/json;charset=UTF-8",
                    Json.write(Json.obj("code", 404, "description", "no such endpoint: " + key))
                            .getBytes(StandardCharsets.UTF_8));
        }
        return h.handle(r);
    }

    static String rawQuery(Req r) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : r.query.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** Query strings are built by concatenation in the app, so '+' stays '+' unless form-encoded. */
    static void parseQuery(String q, Map<String, String> into, boolean form) {
        if (q == null) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            if (form) {
                k = k.replace('+', ' ');
                v = v.replace('+', ' ');
            }
            into.put(pct(k), pct(v));
        }
    }

    static String pct(String s) {
        if (s.indexOf('%') < 0) {
            return s;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    static void parseMultipart(String ct, Req r) {
        int bi = ct.toLowerCase().indexOf("boundary=");
        if (bi < 0) {
            return;
        }
        String boundary = ct.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = r.body;
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(b, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2); // CRLF before the delimiter
            byte[] data = java.util.Arrays.copyOfRange(b, dataStart, dataEnd);
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            if (name != null) {
                if (filename != null) {
                    String k = r.files.containsKey(name) ? name + "#" + r.files.size() : name;
                    r.files.put(k, data);
                    r.fileNames.put(k, filename);
                } else {
                    r.form.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    static String headerParam(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static void log(String s) {
        System.out.println("[api] " + s);
    }

    // ------------------------------------------------------------------ answers

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = Json.obj("code", 0, "description", "成功");
        m.putAll(Json.obj(kv));
        return m;
    }

    static Map<String, Object> fail(int code, String desc, Object... kv) {
        Map<String, Object> m = Json.obj("code", code, "description", desc);
        m.putAll(Json.obj(kv));
        return m;
    }

    static final Map<String, Object> NO_USER = fail(1004, "用户不存在");
    static final Map<String, Object> BAD_AUTH = fail(1003, "验证失败,请重新登录");
    static final Map<String, Object> BAD_PARAM = fail(1001, "参数错误");

    static User user(String id) {
        try {
            return id == null ? null : st.users.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static User userByPhone(String msisdn) {
        for (User u : st.users.values()) {
            if (msisdn != null && msisdn.equals(u.msisdn)) {
                return u;
            }
        }
        return null;
    }

    /** The acting user when username/captcha are right, else null. */
    static User auth(Req r) {
        User u = user(r.p("username"));
        return u != null && u.password != null && u.password.equals(r.p("captcha")) ? u : null;
    }

    static int level(long exp) {
        return (int) Math.min(100, 1 + exp / 1000);
    }

    static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** The text behind a Base64 name, or the value itself when it is not Base64 of UTF-8. */
    static String plain(String s) {
        if (s == null) {
            return "";
        }
        String t = s.trim().replace(' ', '+');
        for (Base64.Decoder d : new Base64.Decoder[] {Base64.getMimeDecoder(), Base64.getUrlDecoder()}) {
            try {
                byte[] b = d.decode(t);
                if (b.length > 0) {
                    return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                            .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(b)).toString();
                }
            } catch (IllegalArgumentException | CharacterCodingException e) {
                // not this alphabet
            }
        }
        return s;
    }

    static int fans(int id) {
        int n = 0;
        for (Set<Integer> s : st.follows.values()) {
            n += s.contains(id) ? 1 : 0;
        }
        return n;
    }

    static Set<Integer> following(int id) {
        return st.follows.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    /** A user as the app's UserEntity reads it; self adds phone and captcha. */
    static Map<String, Object> userJson(User u, boolean self) {
        Map<String, Object> m = Json.obj("id", u.id, "userId", u.id, "name", u.name, "userName", u.name,
                "avatar", u.avatar, "firstavatar", u.avatar, "sex", u.sex, "level", String.valueOf(level(u.exp)),
                "age", u.age, "exp", u.exp, "fanscount", fans(u.id), "followercount", following(u.id).size(),
                "likecount", 0, "livecount", livesOf(u.id).size(), "chinesecoin", u.chinesecoin,
                "mecoinbalance", u.mecoinbalance, "mecointotal", u.mecointotal, "sentgiftcount", u.sentgiftcount,
                "sentgiftmoneycount", u.sentgiftmoneycount, "sentredenvelopcount", u.sentredenvelopcount,
                "sentredenvelopmoneycount", u.sentredenvelopmoneycount, "servertime", System.currentTimeMillis());
        m.put("signature", u.signature == null ? "" : u.signature); // the app reads "" as no signature
        if (u.profession != null) {
            m.put("profession", u.profession);
        }
        List<Object> third = new ArrayList<>();
        for (Map.Entry<String, String> e : u.third.entrySet()) {
            third.add(Json.obj("key", e.getKey(), "value", e.getValue()));
        }
        m.put("thirdpartAccount", third);
        if (self) {
            m.put("msisdn", u.msisdn);
            m.put("captcha", u.password);
        }
        return m;
    }

    static List<Object> usersJson(List<User> us) {
        List<Object> l = new ArrayList<>();
        for (User u : us) {
            l.add(userJson(u, false));
        }
        return l;
    }

    static <T> List<T> page(List<T> all, Req r) {
        int page = Math.max(1, r.i("page", 1)), size = r.i("size", 20);
        if (size <= 0) {
            size = 20;
        }
        int from = (page - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static User newUser(String msisdn) {
        User u = new User();
        u.id = st.nextUser++;
        u.msisdn = msisdn;
        u.name = b64("用户" + (msisdn.length() > 4 ? msisdn.substring(msisdn.length() - 4) : u.id));
        u.avatar = API + "static/avatar.png";
        st.users.put(u.id, u);
        log("new user " + u.id + " for " + msisdn);
        return u;
    }

    /** The vCard fields the app reads from the chat server. */
    static Map<String, String> card(User u) {
        Map<String, String> c = new LinkedHashMap<>();
        c.put("NICKNAME", u.name);
        c.put("sex", u.sex);
        c.put("exp", String.valueOf(u.exp));
        c.put("signature", u.signature == null ? "" : u.signature);
        c.put("avatarUrl", u.avatar);
        c.put("level", String.valueOf(level(u.exp)));
        return c;
    }

    /**
     * The answer after the user's chat account has been made or brought up to date (outside the
     * lock): account with password = the user's captcha, and the vCard.
     */
    static Object withChat(User u, Map<String, Object> answer) {
        final String id = String.valueOf(u.id), known = u.chatPassword, pw = u.password;
        final Map<String, String> card = card(u);
        return new Deferred() {
            Object run2() {
                if (ChatAccounts.sync(id, known, pw, card)) {
                    synchronized (st) {
                        u.chatPassword = pw;
                    }
                }
                return answer;
            }
        };
    }

    /** A correct code: the last one sent to the phone, or the captcha of the phone's last login. */
    static boolean codeOk(String msisdn, String captcha) {
        if (msisdn == null || captcha == null || captcha.isEmpty()) {
            return false;
        }
        User u = userByPhone(msisdn);
        return captcha.equals(st.smsCodes.get(msisdn)) || (u != null && captcha.equals(u.password));
    }

    static Object loggedIn(User u) {
        Map<String, Object> a = ok("data", userJson(u, true));
        return u.password.equals(u.chatPassword) ? a : withChat(u, a);
    }

    // ------------------------------------------------------------------ user/

    static {
        ROUTES.put("user/sendsms", r -> {
            String phone = r.p("msisdn", "");
            if (!phone.matches("\\d{5,15}")) {
                return fail(1001, "手机号码有误");
            }
            String code = String.format("%04d", st.random.nextInt(10000));
            st.smsCodes.put(phone, code);
            System.out.println("SMS code for " + phone + ": " + code);
            return ok();
        });
        ROUTES.put("user/login", r -> {
            String phone = r.p("msisdn", ""), captcha = r.p("captcha", "");
            if (!codeOk(phone, captcha)) {
                return fail(1002, "验证码错误");
            }
            User u = userByPhone(phone);
            if (u == null) {
                u = newUser(phone);
            }
            u.password = captcha;
            return loggedIn(u);
        });
        ROUTES.put("user/thridpartLogin", r -> {
            String key = r.p("key", ""), value = r.p("value", "");
            if (key.isEmpty() || value.isEmpty()) {
                return BAD_PARAM;
            }
            for (User u : st.users.values()) {
                if (value.equals(u.third.get(key))) {
                    return loggedIn(u);
                }
            }
            return fail(1, "需要绑定手机号");
        });
        ROUTES.put("user/boundingThirdPartAccount", r -> {
            String phone = r.p("username", ""), captcha = r.p("captcha", "");
            String key = r.p("key", ""), value = r.p("value", "");
            if (key.isEmpty() || value.isEmpty()) {
                return BAD_PARAM;
            }
            if (!codeOk(phone, captcha)) {
                return fail(1002, "验证码错误");
            }
            User u = userByPhone(phone);
            for (User o : st.users.values()) {
                if (o != u && value.equals(o.third.get(key))) {
                    return fail(1005, "该账号已绑定其他用户");
                }
            }
            if (u == null) {
                u = newUser(phone);
            }
            u.password = captcha;
            u.third.put(key, value);
            return ok("data", userJson(u, false));
        });
        ROUTES.put("user/requestUserInfo", r -> {
            User u = user(r.p("userid"));
            if (u == null) {
                return NO_USER;
            }
            User me = auth(r);
            return ok("data", userJson(u, me == u));
        });
        ROUTES.put("user/updateInfo", r -> {
            User u = auth(r);
            if (u == null) {
                return BAD_AUTH;
            }
            for (String k : new String[] {"name", "sex", "signature", "profession", "hometown", "avatar", "age"}) {
                String v = r.p(k);
                if (v == null) {
                    continue;
                }
                switch (k) {
                    case "name":
                        if (plain(v).trim().isEmpty()) {
                            return fail(1001, "昵称不能为空");
                        }
                        u.name = v;
                        break;
                    case "sex":
                        u.sex = v;
                        break;
                    case "signature":
                        u.signature = v;
                        break;
                    case "profession":
                        u.profession = v;
                        break;
                    case "hometown":
                        u.hometown = v;
                        break;
                    case "avatar":
                        u.avatar = v;
                        break;
                    default:
                        u.age = r.i("age", u.age);
                }
            }
            return withChat(u, ok("data", userJson(u, true)));
        });
        ROUTES.put("user/updateAvatar", r -> {
            if (r.files.isEmpty()) {
                return fail(1001, "没有图片");
            }
            String k = r.files.keySet().iterator().next();
            String url = store(r.files.get(k), r.fileNames.get(k));
            User u = actor(r);
            if (u == null) {
                return fail(1004, "用户不存在", "filePath", url);
            }
            u.avatar = url;
            Map<String, Object> a = ok("filePath", url, "data", userJson(u, false));
            return u.chatPassword != null ? withChat(u, a) : a;
        });
        ROUTES.put("user/dofollow", r -> {
            User u = auth(r), t = user(r.p("followerid"));
            if (u == null) {
                return BAD_AUTH;
            }
            if (t == null) {
                return NO_USER;
            }
            if (t == u) {
                return fail(1001, "不能关注自己");
            }
            following(u.id).add(t.id);
            return ok();
        });
        ROUTES.put("user/cancleFollow", r -> {
            User u = auth(r), t = user(r.p("followerid"));
            if (u == null) {
                return BAD_AUTH;
            }
            if (t == null) {
                return NO_USER;
            }
            following(u.id).remove(t.id);
            return ok();
        });
        ROUTES.put("user/getMyFollowerList", r -> {
            User u = user(r.p("username"));
            if (u == null) {
                return NO_USER;
            }
            List<User> l = new ArrayList<>();
            for (int id : following(u.id)) {
                l.add(st.users.get(id));
            }
            return l.isEmpty() ? fail(1008, "没有关注") : ok("data", usersJson(l)); // 1008: the app's empty list
        });
        ROUTES.put("user/getMyFansList", r -> {
            User u = user(r.p("username"));
            if (u == null) {
                return NO_USER;
            }
            List<User> l = new ArrayList<>();
            for (Map.Entry<Integer, Set<Integer>> e : st.follows.entrySet()) {
                if (e.getValue().contains(u.id)) {
                    l.add(st.users.get(e.getKey()));
                }
            }
            return ok("data", usersJson(l));
        });
        ROUTES.put("user/recharge", r -> {
            User u = auth(r);
            if (u == null) {
                return BAD_AUTH;
            }
            int money = r.i("money", 0);
            if (money <= 0) {
                return fail(1001, "充值金额有误");
            }
            u.chinesecoin += (long) money * RMB_TO_CHINA * 100;
            log("recharge " + u.id + ": " + money + " yuan, mark " + r.p("mark"));
            return ok("data", userJson(u, true));
        });
        ROUTES.put("user/withdraw", r -> {
            User u = auth(r);
            if (u == null) {
                return BAD_AUTH;
            }
            int money = r.i("money", -1);
            if (money <= 0) {
                return fail(1001, "提现金额有误");
            }
            if (money > u.mecoinbalance) {
                return fail(8000, "蜜糖币余额不足");
            }
            if ((long) money * ME_NUM % ME_DEN != 0) {
                return fail(8001, "提现金额必须为" + ((double) ME_NUM / ME_DEN) + "的倍数");
            }
            u.mecoinbalance -= money;
            u.chinesecoin += (long) money * ME_NUM / ME_DEN * 100;
            return ok("data", userJson(u, true));
        });
        ROUTES.put("user/getCheckAnchorInfo", r -> {
            User u = user(r.p("userId"));
            if (u == null) {
                return NO_USER;
            }
            if (u.anchorState < 0) {
                return ok();
            }
            Map<String, Object> info = Json.obj("userId", u.id, "isChecked", u.anchorState, "reason",
                    u.anchorReason == null ? "" : u.anchorReason);
            info.putAll(u.anchorInfo);
            return ok("checkInfoList", info);
        });
        ROUTES.put("user/uploadCheckAnchorInfo", r -> {
            User u = actor(r);
            if (u == null) {
                return NO_USER;
            }
            if (r.files.size() < 3) {
                return fail(1001, "请上传三张照片");
            }
            u.anchorInfo.clear();
            for (Map.Entry<String, String> e : r.form.entrySet()) {
                if (!e.getKey().matches("(?i)username|userid|captcha|platform")) {
                    u.anchorInfo.put(e.getKey(), e.getValue());
                }
            }
            int n = 0;
            for (Map.Entry<String, byte[]> e : r.files.entrySet()) {
                u.anchorInfo.put("photo" + (++n), store(e.getValue(), r.fileNames.get(e.getKey())));
            }
            u.anchorState = 2;
            u.anchorReason = null;
            log("anchor application of " + u.id + ": " + u.anchorInfo);
            return ok();
        });

        // -------------------------------------------------------------- root

        ROUTES.put("requestAppInfo", r -> ok("list", List.of(
                cfg(2, null, (double) ME_NUM / ME_DEN + "", null),
                cfg(3, null, String.valueOf(RMB_TO_CHINA), null),
                cfg(4, "1", API + "static/advert.png", API + "static/advert.html"),
                cfg(5, null, "30", null),
                cfg(6, null, "1", null),
                cfg(7, null, String.valueOf(1.0 / RMB_TO_CHINA), null),
                cfg(8, null, "欢迎来到直播间！请文明发言，禁止发布色情、暴力、广告等违规内容。", null),
                cfg(9, null, String.valueOf((double) ME_NUM / ME_DEN / RMB_TO_CHINA), null))));
        ROUTES.put("getConversionPrice", r -> {
            List<Object> l = new ArrayList<>();
            for (int price : new int[] {1, 6, 30, 98, 298, 588}) {
                l.add(Json.obj("price", price, "chineseCoin", price * RMB_TO_CHINA));
            }
            return ok("list", l);
        });
        ROUTES.put("search", r -> {
            String key = plain(r.p("keyword", "")).trim().toLowerCase();
            List<User> l = new ArrayList<>();
            if (!key.isEmpty()) {
                for (User u : st.users.values()) {
                    if (plain(u.name).toLowerCase().contains(key) || key.equals(String.valueOf(u.id))) {
                        l.add(u);
                    }
                }
            }
            List<User> p = page(l, r);
            return p.isEmpty() ? ok() : ok("data", usersJson(p)); // no data: the app's no-result hint
        });
        ROUTES.put("getLoopBannerList", r -> ok("list", List.of(
                Json.obj("fmid", 1, "type", 1, "enabled", 1, "conKey", "banner1", "conValue", "1",
                        "additionData", API + "static/banner1.png", "conUrl", API + "static/advert.html"),
                Json.obj("fmid", 2, "type", 1, "enabled", 1, "conKey", "banner2", "conValue", "2",
                        "additionData", API + "static/banner2.png", "conUrl", API + "static/advert.html"))));
        ROUTES.put("feedback", r -> {
            Map<String, Object> f = new LinkedHashMap<>(r.form);
            f.putAll(r.query);
            for (Map.Entry<String, byte[]> e : r.files.entrySet()) {
                f.put("file:" + e.getKey(), store(e.getValue(), r.fileNames.get(e.getKey())));
            }
            st.feedback.add(f);
            log("feedback: " + f);
            return ok();
        });

        // -------------------------------------------------------------- live/

        ROUTES.put("live/startLive", r -> {
            User u = auth(r);
            if (u == null) {
                return BAD_AUTH;
            }
            for (Live l : st.lives.values()) {
                if (l.ownerId == u.id && l.living) {
                    end(l);
                }
            }
            Live l = new Live();
            l.id = st.nextLive++;
            l.ownerId = u.id;
            l.name = r.p("name", "");
            l.tag = r.p("tag", "");
            l.chatroomAddr = r.p("chatroomAddr", "");
            if (r.i("isAllowLocation", 0) == 1) {
                l.location = r.p("latitude") + "," + r.p("longitude");
            }
            l.start = l.heartbeat = System.currentTimeMillis();
            st.lives.put(l.id, l);
            return ok("liveId", l.id, "uplive", "rtmp://127.0.0.1/live/" + l.id, "recordAddr", record(l));
        });
        ROUTES.put("live/stopLive", r -> {
            User u = auth(r);
            Live l = live(r.p("liveId"));
            if (u == null) {
                return BAD_AUTH;
            }
            if (l == null || l.ownerId != u.id) {
                return fail(3002, "直播不存在");
            }
            int nowNum = l.now.size();
            end(l);
            return ok("audienceNowNum", nowNum, "audienceTotalNum", l.all.size(), "meTotal", l.meTotal);
        });
        ROUTES.put("live/updateLiveHeartbeat", r -> {
            Live l = live(r.p("liveId"));
            if (l == null || !alive(l)) {
                return fail(3001, "直播已结束");
            }
            l.heartbeat = System.currentTimeMillis();
            return ok();
        });
        ROUTES.put("live/loginLiveRoom", r -> {
            Live l = live(r.p("liveId"));
            User u = user(r.p("username"));
            if (l == null) {
                return fail(3001, "直播已结束", "audienceTotalNum", 0, "meTotal", 0);
            }
            if (!alive(l)) {
                return fail(3001, "直播已结束", "audienceTotalNum", l.all.size(), "meTotal", l.meTotal);
            }
            if (u != null && u.id != l.ownerId) {
                l.now.add(u.id);
                l.all.add(u.id);
            }
            User o = st.users.get(l.ownerId);
            return ok("data", Json.obj("userId", o.id, "nick", o.name, "avatar", o.avatar, "sex", o.sex,
                    "age", o.age, "exp", o.exp, "level", String.valueOf(level(o.exp)),
                    "mecointotal", o.mecointotal, "signature", o.signature),
                    "audienceTotalNum", l.all.size(), "meTotal", l.meTotal);
        });
        ROUTES.put("live/logoutLiveRoom", r -> {
            Live l = live(r.p("liveId"));
            User u = user(r.p("username"));
            if (l != null && u != null) {
                l.now.remove(u.id);
            }
            return ok();
        });
        ROUTES.put("live/requestHotLiveList", r -> {
            List<Live> l = living();
            l.sort(Comparator.comparingInt((Live x) -> -x.now.size()).thenComparingInt(x -> -x.all.size()));
            return livesAnswer(page(l, r));
        });
        ROUTES.put("live/requestNewLiveList", r -> {
            List<Live> l = living();
            l.sort(Comparator.comparingLong((Live x) -> -x.start));
            return livesAnswer(page(l, r));
        });
        ROUTES.put("live/requestStarLiveList", r -> {
            List<Live> l = new ArrayList<>();
            for (Live x : living()) {
                if (st.users.get(x.ownerId).anchorState == 1) {
                    l.add(x);
                }
            }
            l.sort(Comparator.comparingInt((Live x) -> -x.now.size()));
            return livesAnswer(page(l, r));
        });
        ROUTES.put("live/requestFollowerVideoLiveList", r -> {
            User u = user(r.p("username"));
            if (u == null) {
                return NO_USER;
            }
            List<Live> l = new ArrayList<>();
            for (Live x : living()) {
                if (following(u.id).contains(x.ownerId)) {
                    l.add(x);
                }
            }
            l.sort(Comparator.comparingLong((Live x) -> -x.start));
            return livesAnswer(page(l, r));
        });
        ROUTES.put("live/requestUserLiveList", r -> {
            User u = user(r.p("userId"));
            if (u == null) {
                return NO_USER;
            }
            List<Live> l = livesOf(u.id);
            Collections.reverse(l);
            return livesAnswer(page(l, r));
        });
        ROUTES.put("live/share", r -> {
            Live l = live(r.p("liveId"));
            if (l == null) {
                return fail(3002, "直播不存在");
            }
            User o = st.users.get(l.ownerId);
            return ok("data", Json.obj("title", plain(o.name) + "正在直播", "message",
                    "我正在看" + plain(o.name) + "的直播：" + plain(l.name) + "，快来一起看吧！",
                    "url", API + "share/" + l.id));
        });
        ROUTES.put("live/report", r -> {
            Map<String, Object> rep = Json.obj("userId", r.p("username"), "liveId", r.p("liveid"),
                    "reason", r.p("message"), "time", System.currentTimeMillis());
            st.reports.add(rep);
            log("report: " + rep);
            return ok();
        });
        ROUTES.put("live/report.multipart", r -> {
            Map<String, Object> rep = Json.obj("userId", r.p("userId"), "liveId", r.p("liveId"),
                    "reason", r.p("reason"), "time", System.currentTimeMillis());
            for (Map.Entry<String, byte[]> e : r.files.entrySet()) {
                rep.put("file", store(e.getValue(), r.fileNames.get(e.getKey())));
                rep.put("fileSize", e.getValue().length);
            }
            st.reports.add(rep);
            log("report: " + rep);
            return ok();
        });
        ROUTES.put("live/sendBulletScreenMessage", r -> {
            User u = auth(r);
            if (u == null) {
                return BAD_AUTH;
            }
            Live l = live(r.p("liveId"));
            if (l == null || !alive(l)) {
                return fail(3001, "直播已结束");
            }
            if (u.chinesecoin < DANMU_PRICE) {
                return fail(1009, "中国币不足");
            }
            u.chinesecoin -= DANMU_PRICE;
            return ok("data", userJson(u, true));
        });
        ROUTES.put("live/addBlacklist", r -> {
            User u = user(r.p("userId")), t = user(r.p("blockUserId"));
            if (u == null || t == null) {
                return NO_USER;
            }
            if (u == t) {
                return fail(1001, "不能拉黑自己");
            }
            Black b = black(u.id, t.id);
            if (b == null) {
                b = new Black();
                b.id = st.nextBlack++;
                b.userId = u.id;
                b.blockUserId = t.id;
                st.blacks.add(b);
            }
            return ok("id", b.id, "blacklistId", b.id);
        });
        ROUTES.put("live/cancleBlacklist", r -> {
            int id = r.i("blacklistId", -1);
            return st.blacks.removeIf(b -> b.id == id) ? ok() : fail(1, "不在黑名单中");
        });
        ROUTES.put("live/checkBlacklist", r -> {
            User u = user(r.p("userId")), t = user(r.p("blockUserId"));
            Black b = u == null || t == null ? null : black(u.id, t.id);
            return b == null ? fail(1, "不在黑名单中") : ok("id", b.id, "blacklistId", b.id);
        });
        ROUTES.put("live/getBlacklist", r -> {
            User u = user(r.p("userId"));
            if (u == null) {
                return NO_USER;
            }
            List<Object> l = new ArrayList<>();
            for (Black b : st.blacks) {
                if (b.userId == u.id) {
                    Map<String, Object> m = userJson(st.users.get(b.blockUserId), false);
                    m.put("id", b.id);
                    m.put("blockUserId", b.blockUserId);
                    l.add(m);
                }
            }
            return ok("list", l, "data", l);
        });
        ROUTES.put("live/getUserGiftStatList", r -> {
            User u = user(r.p("userId"));
            if (u == null) {
                return NO_USER;
            }
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map.Entry<Integer, Map<Integer, Long>> e : st.given.entrySet()) {
                Long sum = e.getValue().get(u.id);
                if (sum != null) {
                    l.add(priced(st.users.get(e.getKey()), sum));
                }
            }
            return ok("data", page(byPrice(l), r));
        });
        ROUTES.put("live/getUserGiftToOtherList", r -> {
            User u = user(r.p("userId"));
            if (u == null) {
                return NO_USER;
            }
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map.Entry<Integer, Long> e : st.given.getOrDefault(u.id, new HashMap<>()).entrySet()) {
                l.add(priced(st.users.get(e.getKey()), e.getValue()));
            }
            return ok("data", page(byPrice(l), r));
        });
        ROUTES.put("live/addChatAuth", r -> {
            User u = user(r.p("userId"));
            if (u == null) {
                return NO_USER;
            }
            st.muted.computeIfAbsent(roomKey(r.p("liveId")), k -> new LinkedHashSet<>()).add(u.id);
            return ok();
        });
        ROUTES.put("live/cancleChatAuth", r -> {
            User u = user(r.p("userId"));
            if (u == null) {
                return NO_USER;
            }
            st.muted.computeIfAbsent(roomKey(r.p("liveId")), k -> new LinkedHashSet<>()).remove(u.id);
            return ok();
        });
        ROUTES.put("live/chechChatAuth", r -> {
            User u = user(r.p("userId"));
            Set<Integer> m = st.muted.get(roomKey(r.p("liveId")));
            return ok("state", u != null && m != null && m.contains(u.id));
        });

        // -------------------------------------------------------------- gift/

        ROUTES.put("gift/requestGiftList", r -> {
            List<Object> l = new ArrayList<>();
            for (Gift g : GIFTS) {
                l.add(Json.obj("id", g.id, "name", g.name, "price", g.price, "exp", g.exp, "type", g.type,
                        "active", true, "support_degree", g.price, "icon", API + "static/gift/" + g.id + ".png",
                        "gif", API + "static/gift/" + g.id + ".gif"));
            }
            return ok("data", l);
        });
        ROUTES.put("gift/sendGiftDetail", r -> {
            User from = user(r.p("fromUserId")), to = user(r.p("toUserId"));
            Gift g = null;
            for (Gift x : GIFTS) {
                g = String.valueOf(x.id).equals(r.p("giftId")) ? x : g;
            }
            int count = r.i("count", 0);
            if (from == null || to == null) {
                return NO_USER;
            }
            if (g == null || count <= 0 || from == to) {
                return BAD_PARAM;
            }
            long price = (long) g.price * count;
            if (from.chinesecoin < price * 100) {
                return fail(2003, "中国币不足");
            }
            from.chinesecoin -= price * 100;
            from.exp += (long) g.exp * count;
            from.sentgiftcount += count;
            from.sentgiftmoneycount += price * 100;
            to.mecoinbalance += price;
            to.mecointotal += price;
            st.given.computeIfAbsent(from.id, k -> new HashMap<>()).merge(to.id, price, Long::sum);
            Live l = live(r.p("liveId"));
            if (l != null && l.ownerId == to.id) {
                l.meTotal += price;
            }
            return ok("data", List.of(Json.obj("chineseCoin", from.chinesecoin, "meCoin", to.mecointotal)));
        });

        // -------------------------------------------------------------- redEnvelop/

        ROUTES.put("redEnvelop/sendRedEnvelop", r -> {
            User u = user(r.p("userId"));
            int money = r.i("money", 0), count = r.i("count", 0);
            if (u == null) {
                return NO_USER;
            }
            if (money > 1000) {
                return fail(4002, "红包钱数不能超过1000");
            }
            if (count <= 0 || money < count) {
                return fail(1001, "红包个数或钱数有误");
            }
            if (u.chinesecoin < money * 100L) {
                return ok("redId", 0, "description", "中国币不足");
            }
            u.chinesecoin -= money * 100L;
            u.sentredenvelopcount++;
            u.sentredenvelopmoneycount += money;
            Red red = new Red();
            red.id = st.nextRed++;
            red.senderId = u.id;
            red.total = money;
            red.liveId = r.p("liveId");
            int rest = money; // each share at least 1, the rest spread at random
            for (int i = count; i > 0; i--) {
                int share = i == 1 ? rest : 1 + st.random.nextInt(Math.max(1, (rest - i) * 2 / i + 1));
                share = Math.min(share, rest - (i - 1));
                red.left.add(share);
                rest -= share;
            }
            Collections.shuffle(red.left, st.random);
            st.reds.put(red.id, red);
            return ok("redId", red.id, "state", 0);
        });
        ROUTES.put("redEnvelop/grabRedEnvelop", r -> {
            User u = user(r.p("userId"));
            Red red = st.reds.get(r.i("redEnvelopId", -1));
            if (u == null) {
                return NO_USER;
            }
            if (red == null) {
                return fail(98, "红包不存在或已抢完", "list", List.of());
            }
            List<Object> list = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : red.grabbed.entrySet()) {
                Map<String, Object> m = userJson(st.users.get(e.getKey()), false);
                m.put("money", e.getValue());
                list.add(m);
            }
            if (red.grabbed.containsKey(u.id)) {
                return fail(97, "已经领取过", "list", list, "redId", red.id, "state", 1);
            }
            if (red.left.isEmpty()) {
                return fail(98, "红包已抢完", "list", list, "redId", red.id, "state", 2);
            }
            int share = red.left.remove(0);
            red.grabbed.put(u.id, share);
            u.chinesecoin += share * 100L;
            Map<String, Object> me = userJson(u, false);
            me.put("money", share);
            list.add(me);
            return ok("redId", red.id, "state", red.left.isEmpty() ? 2 : 0, "randomMoney", share, "map", me,
                    "list", list);
        });

        // -------------------------------------------------------------- chat/

        ROUTES.put("chat/addAdmin", r -> {
            User u = auth(r), t = user(r.p("userId"));
            if (u == null) {
                return BAD_AUTH;
            }
            if (t == null) {
                return NO_USER;
            }
            Live l = live(r.p("liveId"));
            if (l != null && l.ownerId != u.id) {
                return fail(1006, "您没有权限");
            }
            Set<Integer> a = st.admins.computeIfAbsent(roomKey(r.p("liveId")), k -> new LinkedHashSet<>());
            if (!a.contains(t.id) && a.size() >= MAX_ADMINS) {
                return fail(1007, "管理员已满" + MAX_ADMINS + "人");
            }
            a.add(t.id);
            return ok();
        });
        ROUTES.put("chat/removeAdmin", r -> {
            User u = auth(r), t = user(r.p("userId"));
            if (u == null) {
                return BAD_AUTH;
            }
            Live l = live(r.p("liveId"));
            if (l != null && l.ownerId != u.id) {
                return fail(1006, "您没有权限");
            }
            Set<Integer> a = st.admins.get(roomKey(r.p("liveId")));
            return t != null && a != null && a.remove(t.id) ? ok() : fail(1008, "不是管理员");
        });
        ROUTES.put("chat/listAdmins", r -> {
            List<String> l = new ArrayList<>();
            for (int id : st.admins.getOrDefault(roomKey(r.p("liveId")), new LinkedHashSet<>())) {
                l.add(id + "@" + ChatAccounts.DOMAIN);
            }
            return ok("data", l);
        });
    }

    static Map<String, Object> cfg(int type, String value, String additionData, String conUrl) {
        return Json.obj("type", type, "value", value, "additionData", additionData, "conUrl", conUrl);
    }

    /** The acting user of a multipart post: a user id field (or query parameter). */
    static User actor(Req r) {
        for (String k : new String[] {"username", "userId", "userid", "id"}) {
            User u = user(r.p(k));
            if (u != null) {
                return u;
            }
        }
        return null;
    }

    static String store(byte[] data, String filename) {
        String ext = filename != null && filename.contains(".") ? filename.substring(filename.lastIndexOf('.')) : ".jpg";
        String name = (st.files.size() + 1) + ext.replaceAll("[^.A-Za-z0-9]", "");
        st.files.put(name, data);
        return API + "files/" + name;
    }

    static Black black(int userId, int blockUserId) {
        for (Black b : st.blacks) {
            if (b.userId == userId && b.blockUserId == blockUserId) {
                return b;
            }
        }
        return null;
    }

    static Map<String, Object> priced(User u, long price) {
        Map<String, Object> m = userJson(u, false);
        m.put("price", price);
        return m;
    }

    static List<Map<String, Object>> byPrice(List<Map<String, Object>> l) {
        l.sort(Comparator.comparingLong(m -> -((Long) m.get("price"))));
        return l;
    }

    /** A live by its id or by its chat room address (room JID or its name part). */
    static Live live(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        try {
            Live l = st.lives.get(Integer.parseInt(key.trim()));
            if (l != null) {
                return l;
            }
        } catch (NumberFormatException e) {
            // a room address
        }
        for (Live l : st.lives.values()) {
            if (key.equals(l.chatroomAddr) || l.chatroomAddr.startsWith(key + "@")) {
                return l;
            }
        }
        return null;
    }

    /** Admins and muted users are kept per live (or per the room name given, if no live has it). */
    static String roomKey(String key) {
        Live l = live(key);
        return l != null ? String.valueOf(l.id) : String.valueOf(key);
    }

    static boolean alive(Live l) {
        if (l.living && System.currentTimeMillis() - l.heartbeat > LIVE_TIMEOUT_MS) {
            log("live " + l.id + " ended: no heartbeat");
            end(l);
        }
        return l.living;
    }

    static void end(Live l) {
        l.living = false;
        l.now.clear();
    }

    static List<Live> living() {
        List<Live> l = new ArrayList<>();
        for (Live x : st.lives.values()) {
            if (alive(x)) {
                l.add(x);
            }
        }
        return l;
    }

    static List<Live> livesOf(int userId) {
        List<Live> l = new ArrayList<>();
        for (Live x : st.lives.values()) {
            if (x.ownerId == userId) {
                l.add(x);
            }
        }
        return l;
    }

    static String record(Live l) {
        return API + "record/" + l.id + ".m3u8";
    }

    static Map<String, Object> livesAnswer(List<Live> lives) {
        List<Object> l = new ArrayList<>();
        for (Live x : lives) {
            User o = st.users.get(x.ownerId);
            l.add(Json.obj("id", x.id, "name", x.name, "userid", o.id, "userId", o.id, "nick", o.name,
                    "avatar", o.avatar, "signature", o.signature, "thumbnail", o.avatar,
                    "recordAddr", record(x), "videoAddr", "rtmp://127.0.0.1/live/" + x.id,
                    "chatroomAddr", x.chatroomAddr, "location", x.location, "audienceTotalNum", x.all.size(),
                    "audienceNowNum", x.now.size(), "likeNum", x.likeNum, "type", alive(x) ? 1 : 0,
                    "tag", x.tag));
        }
        return ok("data", l);
    }

    // ------------------------------------------------------------------ static files

    static final Map<String, byte[]> IMAGES = new HashMap<>();

    static synchronized byte[] image(String name, String format, int w, int h, Color c) {
        return IMAGES.computeIfAbsent(name, k -> {
            try {
                BufferedImage img = new BufferedImage(w, h, "gif".equals(format)
                        ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = img.createGraphics();
                g.setColor(c);
                g.fillRect(0, 0, w, h);
                g.setColor(Color.WHITE);
                g.fillOval(w / 4, h / 4, w / 2, h / 2);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, format, out);
                return out.toByteArray();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    static Object staticFile(String p) {
        if (p.startsWith("/files/")) {
            byte[] b = st.files.get(p.substring(7));
            return b == null ? new Raw(404, "text/plain", new byte[0])
                    : new Raw(200, p.endsWith(".png") ? "image/png" : "image/jpeg", b);
        }
        if (p.startsWith("/share/") || p.endsWith(".html")) {
            String html = "<html><head><meta charset='utf-8'><title>直播</title></head><body><h1>"
                    + (p.startsWith("/share/") ? "直播 " + p.substring(7) : "活动") + "</h1></body></html>";
            return new Raw(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }
        String name = p.substring(8);
        if (name.equals("advert.png")) {
            return new Raw(200, "image/png", image(name, "png", 360, 640, new Color(0xE0, 0x40, 0x60)));
        }
        if (name.matches("banner\\d\\.png")) {
            return new Raw(200, "image/png", image(name, "png", 640, 240, new Color(0x40, 0x80, 0xE0)));
        }
        if (name.equals("avatar.png")) {
            return new Raw(200, "image/png", image(name, "png", 120, 120, Color.GRAY));
        }
        if (name.matches("gift/\\d+\\.(png|gif)")) {
            String fmt = name.substring(name.length() - 3);
            return new Raw(200, "image/" + fmt, image(name, fmt, 96, 96,
                    Color.getHSBColor(name.charAt(5) / 7f, 0.7f, 0.9f)));
        }
        return new Raw(404, "text/plain", new byte[0]);
    }

    // ------------------------------------------------------------------ other hosts

    /**
     * WeChat sign-in: the code (the WeChat account, a dot, then what makes it one-time) is exchanged for a token and
     * an openid, which belongs to that account and the app (appid).
     */
    static Object weixin(Req r) throws Exception {
        if (!r.path.startsWith("/sns/oauth2/access_token")) {
            return Json.obj("errcode", 40001, "errmsg", "invalid request");
        }
        // Any non-empty code is exchanged, and appid only feeds the openid. WeChat's endpoint also
        // requires the app secret and grant_type=authorization_code, neither of which is read
        // here. It also refuses a code that has expired or has already been used.
        String code = r.p("code", "");
        if (code.isEmpty()) {
            return Json.obj("errcode", 40029, "errmsg", "invalid code");
        }
        String account = code.split("\\.")[0];
        String h = hex(MessageDigest.getInstance("SHA-1").digest(code.getBytes(StandardCharsets.UTF_8)));
        String id = hex(MessageDigest.getInstance("SHA-1").digest(("wx:" + r.p("appid", "") + ":" + account)
                .getBytes(StandardCharsets.UTF_8)));
        // The tokens are hashes of the code, so exchanging the same code again gives the same
        // tokens, whereas WeChat accepts each code only once.
        return Json.obj("access_token", "AT" + h.substring(0, 30), "expires_in", 7200,
                "refresh_token", "RT" + h.substring(10, 40), "openid", "o" + id.substring(0, 27),
                "scope", "snsapi_userinfo", "unionid", "u" + hex(MessageDigest.getInstance("SHA-1")
                        .digest(account.getBytes(StandardCharsets.UTF_8))).substring(0, 27));
    }

    /** Weibo sign-in: the user lookup (users/show) after an authorisation gives the uid back as the user's id. */
    static Object weibo(Req r) {
        String uid = r.p("uid", "");
        // Any non-empty access_token passes, with no check that it was issued or that it belongs
        // to this uid, unlike the Weibo API, which rejects an invalid or expired token.
        if (!r.path.startsWith("/2/users/show") || !uid.matches("\\d+") || r.p("access_token", "").isEmpty()) {
            return new Raw(400, "application/json;charset=UTF-8", Json.write(Json.obj("error", "invalid request",
                    "error_code", 10008)).getBytes(StandardCharsets.UTF_8));
        }
        // Only id, idstr and screen_name come back. The Weibo API's user object also carries
        // fields such as profile_image_url and gender, which are absent here.
        return Json.obj("id", Long.parseLong(uid), "idstr", uid, "screen_name", "微博用户" + uid);
    }

    static Object galdeza(Req r) {
        if (r.path.startsWith("/open/api2/platform/valid")) {
            log("licence check refused for appId " + r.p("appId"));
            return new Raw(403, "application/json;charset=UTF-8", Json.write(Json.obj(
                    "errorCode", "40301", "errorMessage", "认证失败: 该应用未获授权 (licence refused)"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        if (r.path.startsWith("/open/api/unifypay/prepay")) {
            String orderId = "GZ" + System.currentTimeMillis() + (st.nextOrder++);
            String fee = r.p("total_fee", "0"), no = r.p("out_trade_no", "");
            Map<String, Object> order = Json.obj("order_id", orderId, "out_trade_no", no, "total_fee", fee,
                    "type", r.p("type"), "body", r.p("body"), "status", "NOTPAY");
            st.orders.add(order);
            log("order " + order);
            return Json.obj("errorCode", 0, "errorMessage", "", "order_id", orderId,
                    "notify_url", "http://api.galdeza.com/open/api/unifypay/notify",
                    "alipay_app", "partner=\"galdeza\"&out_trade_no=\"" + no + "\"&order_id=\"" + orderId
                            + "\"&total_fee=\"" + fee + "\"&trade_status=\"WAIT_BUYER_PAY\"",
                    "wx_app", Json.obj("appid", "galdeza", "partnerid", "galdeza", "prepayid", orderId,
                            "packages", "Sign=WXPay", "noncestr", orderId.substring(2),
                            "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "UNPAID"));
        }
        return new Raw(404, "application/json;charset=UTF-8",
                Json.write(Json.obj("errorCode", "404", "errorMessage", "not found")).getBytes(StandardCharsets.UTF_8));
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
