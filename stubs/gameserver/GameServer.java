package gameserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's servers (not the real service): one small server on 127.0.0.1:443 (HTTPS)
 * and 127.0.0.1:80 (HTTP) that answers the project's requests whatever the host name, by path and
 * by the c/a/action query parameters. stubs/hosts points every host the code names here, and the
 * build makes the TLS key pair for those names (target/gameserver/server.p12).
 * Accounts, tokens, SMS codes and orders are kept in memory and every answer is computed from the
 * request and that state; only the init config is data, read from stubs/gameserver/init-config.json
 * (a test may replace it with {@link #setInitConfig}). Every request is kept, so a run can read what
 * the project sent ({@link #received}). An order stays unpaid until {@link #markPaid} is called.
 */
public final class GameServer {

    public static final String CONFIG_FILE = "stubs/gameserver/init-config.json";
    private static final String KEY_STORE = System.getProperty("gameserver.keystore", "target/gameserver/server.p12");
    private static final char[] KEY_STORE_PASSWORD = "changeit".toCharArray();
    private static final long DAY_SECONDS = 24 * 3600;

    private static HttpServer http;
    private static HttpsServer https;
    private static final SecureRandom random = new SecureRandom();
    /** Guards the state below; never held while the servers stop, which waits for their handlers. */
    private static final Object STATE = new Object();

    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, Account> tokens = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final Set<String> usedCdkeys = new HashSet<>();
    private static final Set<String> prompted = new HashSet<>();
    /** Online seconds of each login, as its anti-addiction polls add them up. */
    private static final Map<String, Integer> online = new HashMap<>();
    private static final List<Map<String, String>> received = new ArrayList<>();
    private static String initConfig;
    private static int lastUid;
    private static int lastOrder;

    private static final class Account {
        String uid, name, password, phone, guestDevice, idCard;
        boolean cdkeyActive;
    }

    private static final class Order {
        String id, cpOrderNo, uid, money, subject;
        boolean paid;
    }

    private GameServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
    }

    /** Binds both ports with empty state and the init config of the file. */
    public static synchronized void start() throws Exception {
        stop();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, KEY_STORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEY_STORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        // Another test JVM on this machine may hold the ports for the length of a test: wait for them.
        long deadline = System.currentTimeMillis() + 60000;
        while (https == null) {
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            } catch (BindException e) {
                if (http != null) {
                    http.stop(0);
                    http = null;
                }
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", GameServer::handle);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (https != null) {
            https.stop(0);
            http.stop(0);
            https = null;
            http = null;
        }
        synchronized (STATE) {
            accounts.clear();
            tokens.clear();
            smsCodes.clear();
            orders.clear();
            usedCdkeys.clear();
            prompted.clear();
            online.clear();
            received.clear();
            initConfig = null;
        }
    }

    /** The SMS code last sent to this phone, as its owner would read it; null if none is pending. */
    public static String smsCode(String phone) {
        synchronized (STATE) {
            return smsCodes.get(phone);
        }
    }

    /** Marks the order with this order id or game order number paid; false if there is none. */
    public static boolean markPaid(String orderNo) {
        synchronized (STATE) {
            Order order = findOrder(orderNo);
            if (order != null) {
                order.paid = true;
            }
            return order != null;
        }
    }

    /**
     * The parameters (query and form) of every request received so far whose URL, without its
     * scheme, starts with the given URL without its scheme, oldest first; "_url" holds the URL.
     */
    public static List<Map<String, String>> received(String url) {
        String prefix = url.replaceFirst("^https?://", "");
        List<Map<String, String>> result = new ArrayList<>();
        synchronized (STATE) {
            for (Map<String, String> request : received) {
                if (request.get("_url").startsWith(prefix)) {
                    result.add(request);
                }
            }
        }
        return result;
    }

    /** Replaces the init config file's content until stop(); the same shape as the file. */
    public static void setInitConfig(String json) {
        synchronized (STATE) {
            initConfig = json;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, String> route = new HashMap<>();
            parseForm(query, route);
            Map<String, String> params = new LinkedHashMap<>(route);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getRawPath();
            params.put("_url", host + path + (query == null ? "" : "?" + query));
            synchronized (STATE) {
                received.add(params);
            }
            if (path.endsWith(".html") || "yssdk_jump".equals(route.get("action"))) {
                String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path
                        + "</title></head><body><p>" + path + "</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", page);
                return;
            }
            JSONObject answer;
            synchronized (STATE) {
                answer = answer(path, route.get("c") + "&" + route.get("a"), route.get("action"), params);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "not found");
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toJSONString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    private static JSONObject answer(String path, String route, String action, Map<String, String> p) {
        if ("act_verify_phone".equals(action)) {
            return p.getOrDefault("phone_code", "").equals(smsCodes.get(phone(p))) ? result(1, "验证码正确", null)
                    : result(0, "验证码错误", null);
        }
        switch (route) {
            case "app-pakageinfo&null":
                // The H5 layer sends cGameId, GameUSDK sends c_game_id: each gets its own section.
                return result(1, "ok", config().getJSONObject(p.containsKey("cGameId") ? "h5" : "usdk"));
            case "h5-showassistant&apptimerate":
                JSONObject interval = new JSONObject();
                interval.put("interval", config().getJSONObject("server").getIntValue("onlineInterval"));
                return result(1, "ok", interval);
            case "api-youke&act_try":
                return guestLogin(p);
            case "api-youke&check_youke":
                return guestAccount(p.get("device_id")) != null ? result(1, "已有游客账号", null) : result(0, "没有游客账号", null);
            case "api-youke&get_account":
                JSONObject free = new JSONObject();
                free.put("account", freeName("tgzh"));
                return result(1, "ok", free);
            case "api-check&check_account":
                return checkAccount(plain(p.get("account")));
            case "api-register&act_register":
                return register(p);
            case "api-login&act_login":
                return login(p);
            case "api-login&check_pst":
                Account owner = tokens.get(p.get("app_pst"));
                return owner == null ? result(0, "登录已失效，请重新登录", null) : loginResult(owner, false);
            case "api-phone_login&act_send_phone_code":
                return sendSmsCode(phone(p));
            case "api-phone_login&act_login":
                return phoneLogin(p);
            case "api-flashad&login":
                // One-key login tokens come from the carrier, which is not reachable here.
                JSONObject phone = new JSONObject();
                phone.put("phone", "");
                return result(20002, "请使用手机号登录", phone);
            case "api-check&active_key_status":
                Account user = byUid(p.get("uid"));
                return user != null && user.cdkeyActive ? result(1, "已激活", null) : result(0, "请输入激活码", null);
            case "api-check&check_active_key":
                return checkCdkey(byUid(p.get("uid")), p.get("active_key"));
            case "sdk-login&act_login":
                return verifyToken(p);
            case "api-realname&set_realname":
            case "user-userinfo&act_real_name":
                return realName(account(p), p.get("realname"), p.get("idcard"));
            case "api-push&send":
                return antiAddiction(account(p), token(p) != null ? token(p) : p.get("uid"));
            case "order_android_sdk&create_order_v2":
                return createOrder(p, byUid(p.get("uid")), false);
            case "h5sdk&create_order":
                return createOrder(p, account(p), true);
            case "h5sdk&go_pay":
                return goPay(orders.get(p.get("order_id")));
            case "order_android_sdk&get_order_status":
            case "order&get_order_status":
                Order order = findOrder(p.get("order_no"));
                return order == null ? result(-1, "订单不存在", null)
                        : order.paid ? result(1, "支付成功", null) : result(0, "订单未支付", null);
            case "rebate&list":
                return result(1, "ok", new JSONArray());
            case "h5-entergame&null":
            case "h5-push&enter_game_after":
            case "h5-push&create_role":
            case "h5-push&enter_game_server":
            case "android_sdk&null":
            case "app-messagepush&userpush":
            case "app-messagepush&heartbeat":
                return result(1, "ok", null);
            default:
                // Statistics, event, monitor, click and effect reports.
                return path.startsWith("/api/v1/") || path.equals("/controller/pt.php") || path.equals("/clt/an")
                        || path.equals("/ps.gif") || path.startsWith("/log/effect/") ? result(1, "ok", null) : null;
        }
    }

    private static JSONObject guestLogin(Map<String, String> p) {
        String device = p.get("device_id");
        if (device == null || device.isEmpty()) {
            return result(0, "设备标识不能为空", null);
        }
        Account guest = guestAccount(device);
        boolean created = guest == null;
        if (created) {
            guest = newAccount(freeName("yk"));
            guest.guestDevice = device;
        }
        return loginResult(guest, created);
    }

    private static JSONObject checkAccount(String name) {
        JSONObject data = new JSONObject();
        data.put("is_phone", isPhone(name) ? 1 : 0);
        if (isPhone(name)) {
            return result(0, "您输入的是手机号，请使用手机登录", data);
        }
        if (name == null || !name.matches("[A-Za-z0-9_]{4,20}")) {
            return result(0, "账号须为4-20位字母、数字或下划线", data);
        }
        return accounts.containsKey(name) ? result(0, "该账号已被注册", data) : result(2, "该账号可以注册", data);
    }

    private static JSONObject register(Map<String, String> p) {
        String name = p.get("login_account");
        JSONObject check = checkAccount(name);
        if (check.getIntValue("code") != 2) {
            return check;
        }
        if (p.getOrDefault("password", "").isEmpty()) {
            return result(0, "密码不能为空", null);
        }
        Account account = newAccount(name);
        account.password = p.get("password");
        // A phone number sent with the SMS code last sent to it is bound to the account.
        String phone = plain(p.get("phone_account"));
        if (isPhone(phone) && p.getOrDefault("phone_code", "").equals(smsCodes.get(phone))) {
            account.phone = phone;
        }
        return loginResult(account, true);
    }

    private static JSONObject login(Map<String, String> p) {
        String name = p.get("login_account");
        Account account = accounts.get(name);
        if (account == null) {
            for (Account each : accounts.values()) {
                if (name != null && name.equals(each.phone)) {
                    account = each;
                }
            }
        }
        if (account == null || account.password == null || !password(account.password).equals(password(p.get("password")))) {
            return result(0, "账号或密码错误", null);
        }
        return loginResult(account, false);
    }

    private static JSONObject sendSmsCode(String phone) {
        if (!isPhone(phone)) {
            return result(0, "手机号码格式不正确", null);
        }
        // The code is only stored for smsCode() to read. No message reaches the phone, unlike the
        // real service this answers for, which sends the code by SMS.
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        JSONObject data = new JSONObject();
        data.put("protect_phone", phone.substring(0, 3) + "****" + phone.substring(7));
        return result(1, "验证码已发送", data);
    }

    private static JSONObject phoneLogin(Map<String, String> p) {
        String phone = phone(p);
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(p.get("phone_code"))) {
            return result(0, "验证码错误", null);
        }
        smsCodes.remove(phone);
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone)) {
                return loginResult(account, false);
            }
        }
        Account account = newAccount(accounts.containsKey(phone) ? freeName("sj") : phone);
        account.phone = phone;
        return loginResult(account, true);
    }

    private static JSONObject checkCdkey(Account account, String key) {
        if (account == null) {
            return result(0, "请先登录", null);
        }
        List<String> keys = config().getJSONObject("server").getJSONArray("cdkeys").toJavaList(String.class);
        if (!keys.contains(key) || !usedCdkeys.add(key)) {
            return result(0, "激活码无效", null);
        }
        account.cdkeyActive = true;
        return result(1, "激活成功", null);
    }

    /** GameUSDK's check of the H5 login: its token (ptoken) must belong to the account named puid. */
    private static JSONObject verifyToken(Map<String, String> p) {
        Account account = tokens.get(p.get("ptoken"));
        if (account == null || !account.name.equals(p.get("puid"))) {
            return result(0, "登录校验失败，请重新登录", null);
        }
        JSONObject user = new JSONObject();
        user.put("uid", account.uid);
        user.put("puid", account.name);
        user.put("login_account", account.name);
        JSONObject data = new JSONObject();
        data.put("userinfo", user);
        data.put("app_pst", p.get("ptoken"));
        data.put("pdata", p.get("ptoken"));
        return result(1, "ok", data);
    }

    private static JSONObject realName(Account account, String name, String idCard) {
        if (account == null) {
            return result(0, "请先登录", null);
        }
        if (name == null || name.trim().length() < 2) {
            return result(0, "请输入真实姓名", null);
        }
        if (age(idCard) < 0) {
            return result(0, "身份证号码不正确", null);
        }
        account.idCard = idCard;
        JSONObject data = new JSONObject();
        data.put("is_adult", age(idCard) >= 18 ? 1 : 0);
        return result(1, "实名认证成功", data);
    }

    /**
     * The periodic anti-addiction check of a login: whether the user is known by real name and is
     * adult (GameUSDK decides from these), and for the H5 SDK the state to show: once per login, a
     * user without real name is asked for it (103) and a minor is reminded of the limits (201); a
     * minor whose login is online for minorOnlineLimit seconds is sent off (202).
     */
    private static JSONObject antiAddiction(Account account, String login) {
        if (account == null) {
            return result(0, "请先登录", null);
        }
        int age = age(account.idCard);
        JSONObject server = config().getJSONObject("server");
        // The first poll comes at login, each next one an interval later.
        int seconds = online.merge(login, 0, (was, first) -> was + server.getIntValue("antiAddictionInterval"));
        int state = age < 0 ? 103 : age >= 18 ? 0 : seconds >= server.getIntValue("minorOnlineLimit") ? 202 : 201;
        JSONObject data = new JSONObject();
        data.put("is_realname", age < 0 ? 0 : 1);
        data.put("is_adult", age >= 18 ? 1 : 0);
        data.put("interval", server.getIntValue("antiAddictionInterval"));
        data.put("state", state == 202 || state != 0 && prompted.add(login + "/" + state) ? state : 0);
        data.put("title", state == 103 ? "实名认证" : "健康游戏提示");
        data.put("content", state == 103 ? "根据国家规定，游戏用户需完成实名认证"
                : state == 202 ? "您本次游戏时间已满，请下线休息" : "您是未成年人，请合理安排游戏时间");
        // The tips state (201) shows the description alone.
        data.put("desc", state == 201 ? "您是未成年人，请合理安排游戏时间" : "");
        return result(1, "ok", data);
    }

    /**
     * Orders of GameUSDK (create_order_v2, answered with the pay data the H5 pay page takes) and of
     * the H5 pay page (create_order, which finds the order by its order_no or makes one). Both refuse
     * a user without real name while realnameBeforePay is on, and a minor by age group.
     */
    private static JSONObject createOrder(Map<String, String> p, Account account, boolean h5) {
        if (account == null) {
            return result(0, "请先登录", null);
        }
        int age = age(account.idCard);
        if (age < 0 && config().getJSONObject("server").getIntValue("realnameBeforePay") == 1) {
            JSONObject data = new JSONObject();
            data.put("myrn", "2");
            return h5 ? result(-24, "根据国家规定，充值前请先完成实名认证", null) : result(-1001, "根据国家规定，充值前请先完成实名认证", data);
        }
        if (age >= 0 && age < 18) {
            return result(age < 8 ? (h5 ? 10001 : -1002) : age < 16 ? (h5 ? 10002 : -1003) : (h5 ? 10003 : -1004), "根据国家规定，您的年龄暂不能充值或已超出充值限额", null);
        }
        Order order = h5 ? orders.get(p.get("order_no")) : null;
        if (order == null) {
            try {
                if (Double.parseDouble(p.get("money")) <= 0) {
                    return result(0, "充值金额不正确", null);
                }
            } catch (RuntimeException e) {
                return result(0, "充值金额不正确", null);
            }
            order = new Order();
            order.id = String.format("SQ%s%04d", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), ++lastOrder);
            order.cpOrderNo = p.get("order_no");
            order.uid = account.uid;
            order.money = p.get("money");
            order.subject = p.getOrDefault("subject", "");
            orders.put(order.id, order);
        }
        JSONObject data = new JSONObject();
        data.put("order_id", order.id);
        if (!h5) {
            Map<String, String> pay = new LinkedHashMap<>();
            for (String key : new String[]{"uid", "game_id", "sid", "actor_id", "money", "subject", "time", "sign", "product_id"}) {
                pay.put(key, p.getOrDefault(key, ""));
            }
            pay.put("order_no", order.id);
            // The pay page URL carries this as is, so it is ASCII-only Base64 of ASCII-only JSON.
            String json = JSON.toJSONString(pay, SerializerFeature.BrowserCompatible);
            JSONObject pdata = new JSONObject();
            pdata.put("paydata", Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
            data.put("pdata", pdata);
        }
        return result(1, "下单成功", data);
    }

    /** The order string handed to the payment app. */
    private static JSONObject goPay(Order order) {
        if (order == null) {
            return result(0, "订单不存在", null);
        }
        JSONObject answer = result(1, "ok", null);
        answer.put("data", "out_trade_no=" + order.id + "&total_amount=" + order.money + "&subject=" + order.subject);
        return answer;
    }

    private static JSONObject loginResult(Account account, boolean created) {
        String token = String.format("%016x%016x", random.nextLong(), random.nextLong());
        tokens.put(token, account);
        JSONObject forShow = new JSONObject();
        forShow.put("IS_ADULT", age(account.idCard) >= 18 ? 1 : 0);
        forShow.put("SHOW_NAME", account.name);
        JSONObject user = new JSONObject();
        user.put("uid", account.uid);
        user.put("login_account", account.name);
        user.put("for_show", forShow);
        JSONObject data = new JSONObject();
        data.put("app_pst", token);
        data.put("request_type", created ? 1 : 0);
        data.put("userinfo", user);
        JSONObject answer = result(1, created ? "注册成功" : "登录成功", data);
        answer.put("expire_time", System.currentTimeMillis() / 1000 + 30 * DAY_SECONDS);
        return answer;
    }

    private static JSONObject result(int code, String msg, Object data) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("data", data == null ? new JSONObject() : data);
        return answer;
    }

    private static Account newAccount(String name) {
        Account account = new Account();
        account.uid = String.valueOf(100000 + ++lastUid);
        account.name = name;
        accounts.put(name, account);
        return account;
    }

    private static Account guestAccount(String device) {
        for (Account account : accounts.values()) {
            if (device != null && device.equals(account.guestDevice)) {
                return account;
            }
        }
        return null;
    }

    private static Account byUid(String uid) {
        for (Account account : accounts.values()) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    /** The user a request speaks for: by its login token, or by uid. */
    private static Account account(Map<String, String> p) {
        String token = token(p);
        return token != null ? tokens.get(token) : byUid(p.get("uid"));
    }

    /** A login token of the request, under any of the names the callers send it. */
    private static String token(Map<String, String> p) {
        for (String key : new String[]{"app_pst", "token", "user_token", "passport", "ptoken", "pdata"}) {
            if (tokens.containsKey(p.get(key))) {
                return p.get(key);
            }
        }
        return null;
    }

    private static String freeName(String prefix) {
        String name;
        do {
            name = prefix + (100000 + random.nextInt(900000));
        } while (accounts.containsKey(name));
        return name;
    }

    private static String phone(Map<String, String> p) {
        String phone = plain(p.get("phone_account"));
        return isPhone(phone) ? phone : p.getOrDefault("login_account", "");
    }

    private static boolean isPhone(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    /** An account or phone number as the client sends it (EncUtil.enc: Base64 of the UTF-8 text). */
    private static String plain(String sent) {
        try {
            return new String(Base64.getDecoder().decode(String.valueOf(sent)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return sent;
        }
    }

    /**
     * The password without the random characters that the client's encoding (CommonUtils.encryptPwd:
     * 8 random, 3 of the password, 5 random, the rest, 2 random, in Base64) adds on every send.
     */
    private static String password(String sent) {
        try {
            String padded = new String(Base64.getMimeDecoder().decode(sent), StandardCharsets.UTF_8);
            return padded.substring(8, 11) + padded.substring(16, padded.length() - 2);
        } catch (RuntimeException e) {
            return String.valueOf(sent);
        }
    }

    /** Age in whole years from an 18-character id number's birth date; -1 if it is not one. */
    private static int age(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        Calendar birth = Calendar.getInstance();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            format.setLenient(false);
            birth.setTime(format.parse(idCard.substring(6, 14)));
        } catch (ParseException e) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return birth.after(now) ? -1 : age;
    }

    private static Order findOrder(String orderNo) {
        for (Order order : orders.values()) {
            if (order.id.equals(orderNo) || order.cpOrderNo != null && order.cpOrderNo.equals(orderNo)) {
                return order;
            }
        }
        return null;
    }

    private static JSONObject config() {
        try {
            return JSON.parseObject(initConfig != null ? initConfig
                    : new String(Files.readAllBytes(Paths.get(CONFIG_FILE)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
