/*
 * Stand-in for the app's HTTP server (module "fizz" at ApiPaths.baseUrl), which cannot be had here.
 * One small in-memory server on the JDK's HttpServer that does the real work: accounts with salted,
 * hashed passwords, SMS codes that it issues, checks and prints, tokens, guests' and accounts' VIP
 * state with the price plans, orders (paid only on the billing stand-in's notice), usage counts, files
 * to download, the tips it shows and the analytics events it is sent. It also stands in for WeChat's API
 * host (sign-in tokens and user info for codes its WeChat-app stand-in asked for) and the liveness
 * service's host (signed token and upload calls), and it records real-name verifications, marking the
 * account validated. The system property app.server points the app at it. Runs in-process for the tests and the start command, or on its own:
 *   java standin.server.StandInServer [port]
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Routes every request through serve: files under /files/ first, then any failures queued by
 * failNext, then the handler for the exact path, which gets the body merged with the query string
 * and the account whose token is the Authorization header. All state lives in this object's maps
 * and lists, shared by the HTTP threads and the test code that seeds or inspects it. Accounts are
 * found by token, phone or unionid, and anything unknown becomes a guest, so VIP state and orders
 * work before sign-in.
 */
public class StandInServer {

    /** One call's answer: an HTTP status and a JSON body. */
    static class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }

        static Reply ok(Object body) {
            return new Reply(200, body);
        }

        static Reply fail(int status, String message) {
            JSONObject body = new JSONObject();
            body.put("message", message);
            return new Reply(status, body);
        }
    }

    interface Handler {
        Reply handle(JSONObject body, Account account) throws Exception;
    }

    /** A user's account and VIP state. */
    static class Account {
        String uid;
        String phone;
        String unionId;
        String passwordHash;
        String salt;
        String token;
        int userCode;
        String nickname;
        String icon;
        int isValidateUser;
        int isVip;
        int hisVip;
        long mfday;
        int vipType;
    }

    private static final Map<Integer, StandInServer> running = new HashMap<>();

    public final int port;
    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();

    final Map<String, Account> tokens = new ConcurrentHashMap<>();
    final Map<String, Account> byPhone = new ConcurrentHashMap<>();
    final Map<String, Account> byUnionId = new ConcurrentHashMap<>();
    /** SMS codes per "phone/reason". */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** WeChat's sign-in codes, access and refresh tokens, each naming a WeChat user's unionid. */
    final Map<String, String> weChatCodes = new ConcurrentHashMap<>();
    final Map<String, String> weChatAccess = new ConcurrentHashMap<>();
    final Map<String, String> weChatRefresh = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    final Map<String, Account> guests = new ConcurrentHashMap<>();
    /** Button types the VIP answers hide; empty means none. */
    public final List<Integer> hiddenButtons = new CopyOnWriteArrayList<>();
    /** Uses per "uid/btype". */
    public final Map<String, Integer> usage = new ConcurrentHashMap<>();
    /** How real names are checked: 1 name and ID number, 2 a face liveness check (system property server.realNameMode). */
    public volatile int realNameMode = Integer.getInteger("server.realNameMode", 1);
    /** The uid that last asked how to check its real name: the face photo's submit names no user. */
    private volatile String realNameAsker;
    /** Real-name verifications as recorded. */
    public final List<JSONObject> realNames = new CopyOnWriteArrayList<>();
    /** The liveness service's app keys and their secrets. */
    final Map<String, String> livenessKeys = new ConcurrentHashMap<>();
    final Map<String, String> livenessTokens = new ConcurrentHashMap<>();
    /** Analytics events as uploaded. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /** The tip of each kind (1 with a picture, 2 asking); a missing kind has none. */
    public final Map<Integer, JSONObject> tips = new ConcurrentHashMap<>();
    /** Orders as created: unpaid until a payment notice names them. */
    public final List<JSONObject> orders = new CopyOnWriteArrayList<>();
    /** Files served under /files/NAME. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = http.getAddress().getPort();
        files.put("icon.png", image(150, 150, new Color(0x2F7CF6)));
        files.put("tip.png", image(280, 140, new Color(0xF5A623)));
        tips.put(1, json("title", "新功能上线", "content", "货源共享已支持批量编辑图片", "img",
                "http://127.0.0.1:" + this.port + "/files/tip.png", "btnText", "去看看", "url", "hygx://image/editor"));
        tips.put(2, json("title", "开启通知", "content", "及时收到好友申请和订单提醒", "leftText", "暂不", "btnText", "开启",
                "url", "hygx://settings/notify"));
        handlers.put("/free/user/basicUserInfoYK", (body, account) -> Reply.ok(vip(guest(body.getString("uniqueid")))));
        handlers.put("/user/user/basicUserInfo", (body, account) ->
                account == null ? Reply.fail(401, "请先登录") : Reply.ok(vip(account)));
        handlers.put("/free/funUse/save/count", this::countUse);
        handlers.put("/free/sms/getSmsCode", this::sendSms);
        handlers.put("/analytics/upload", (body, account) -> {
            JSONArray uploaded = body.getJSONArray("events");
            for (int i = 0; uploaded != null && i < uploaded.size(); i++) {
                events.add(uploaded.getJSONObject(i));
            }
            return Reply.ok(json("state", "success", "count", events.size()));
        });
        handlers.put("/tip/get", (body, account) -> Reply.ok(tips.getOrDefault(body.getIntValue("kind"), new JSONObject())));
        handlers.put("/pay/pay/perOrder", (body, account) -> createOrder(body, account, true));
        handlers.put("/auth/pay/perOrder", (body, account) -> createOrder(body, account, false));
        handlers.put("/pay/notify", this::paymentNotice);
        handlers.put("/user/user/registerPhone", this::register);
        handlers.put("/user/user/account/login", this::login);
        handlers.put("/user/user/changeOrForgetPwd", this::resetPassword);
        handlers.put("/free/user/wechatLoginUm", this::weChatLogin);
        handlers.put("/wxapp/authorize", this::weChatAuthorize);
        handlers.put("/api/v1/real-validation/switch-channel", this::realNameChannel);
        handlers.put("/api/v1/real-validation/add-validate-user-in-server", (body, account) ->
                recordRealName(body.getString("unionId"), body.getString("realName"), body.getString("identityCardNo"), null));
        handlers.put("/api/v1/real-validation/add-link-face-validate-user-in-server", (body, account) ->
                recordRealName(null, body.getString("realName"), body.getString("identityCardNo"), body.getString("selfImage")));
        handlers.put("/api/auth/get_token", this::livenessToken);
        handlers.put("/api/hack/liveness", this::livenessUpload);
        handlers.put("/sns/oauth2/access_token", (body, account) -> weChatToken(weChatCodes.remove(body.getString("code")), "40029", "invalid code"));
        handlers.put("/sns/oauth2/refresh_token", (body, account) -> weChatToken(weChatRefresh.get(body.getString("refresh_token")), "40030", "invalid refresh_token"));
        handlers.put("/sns/userinfo", this::weChatUserInfo);
        http.createContext("/", this::serve);
        http.start();
    }

    /** The server for this port, started on the first call; port 0 takes a free one. */
    public static synchronized StandInServer start(int port) throws IOException {
        // Each server is filed under both the asked and the bound port, so a later start(0)
        // returns this same server rather than another free one.
        StandInServer server = running.get(port);
        if (server == null) {
            server = new StandInServer(port);
            running.put(port, server);
            running.put(server.port, server);
        }
        return server;
    }

    /** The server that the app.server property names. */
    public static StandInServer forApp() throws IOException {
        return start(URI.create(System.getProperty("app.server")).getPort());
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8790);
        System.out.println("server on http://127.0.0.1:" + server.port);
    }

    /** An account that signs in with phone and password. */
    public void addAccount(String phone, String password) throws Exception {
        Account account = newAccount();
        account.phone = phone;
        setPassword(account, password);
        byPhone.put(phone, account);
    }

    /** Sets the VIP state the server answers for the user or guest of that uid. */
    public void setVip(String uid, int isVip, int hisVip, long secondsLeft) {
        Account account = account(uid);
        account.isVip = isVip;
        account.hisVip = hisVip;
        account.mfday = secondsLeft;
    }

    /** The next times calls on path fail with HTTP 500. */
    public void failNext(String path, int times) {
        failures.put(path, times);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Reply reply;
        try {
            if (path.startsWith("/files/")) {
                byte[] file = files.get(path.substring("/files/".length()));
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
                return;
            }
            Handler handler = handlers.get(path);
            Integer failing = failures.get(path);
            if (failing != null && failing > 0) {
                failures.put(path, failing - 1);
                reply = Reply.fail(500, "服务器繁忙，请稍后再试");
            } else if (handler == null) {
                reply = Reply.fail(404, "no such path: " + path);
            } else {
                JSONObject body = body(exchange);
                String query = exchange.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    // Query fields are put after the body's, so a query field replaces a body
                    // field of the same name.
                    body.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                // String.valueOf turns a missing header into the key "null", since
                // ConcurrentHashMap rejects a null key; no account then means a guest call.
                reply = handler.handle(body, tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"))));
            }
        } catch (Exception e) {
            reply = Reply.fail(400, "bad request: " + e.getMessage());
        }
        send(exchange, reply.status, JSON.toJSONString(reply.body).getBytes(StandardCharsets.UTF_8));
    }

    /** The request's fields: a JSON object, a form, or a multipart form (a file part as its byte count). */
    private static JSONObject body(HttpExchange exchange) throws IOException {
        byte[] bytes;
        try (InputStream in = exchange.getRequestBody()) {
            bytes = in.readAllBytes();
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(bytes, StandardCharsets.UTF_8);
        JSONObject body = new JSONObject();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : text.isEmpty() ? new String[0] : text.split("&")) {
                String[] kv = pair.split("=", 2);
                body.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String raw = new String(bytes, StandardCharsets.ISO_8859_1);
            for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (split < 0 || nameAt < 0 || nameAt > split) {
                    continue;
                }
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                // Read as ISO-8859-1, each character is one byte, so a file part's length is its
                // byte count; the two characters dropped at the end are the CRLF before the next
                // boundary.
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                boolean file = part.substring(0, split).contains("filename=");
                body.put(name, file ? (Object) value.length() : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else if (!text.isEmpty()) {
            body = JSON.parseObject(text);
        }
        return body == null ? new JSONObject() : body;
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The account of that uid (a WeChat user's is its unionid), else the guest's. */
    private Account account(String uid) {
        for (Map<String, Account> accounts : List.of(byPhone, byUnionId)) {
            for (Account known : accounts.values()) {
                // Phone accounts are searched before WeChat ones; String.valueOf lets a null uid
                // match nothing here and fall to the guest keyed "null".
                if (known.uid.equals(uid) || String.valueOf(uid).equals(known.unionId)) {
                    return known;
                }
            }
        }
        return guest(uid);
    }

    private Account guest(String uniqueId) {
        return guests.computeIfAbsent(String.valueOf(uniqueId), id -> {
            Account account = new Account();
            account.uid = id;
            return account;
        });
    }

    private JSONObject vip(Account account) {
        JSONObject vip = new JSONObject();
        vip.put("IsVip", account.isVip);
        vip.put("Hisvip", account.hisVip);
        vip.put("mfday", account.mfday);
        vip.put("vipType", account.vipType);
        JSONArray prices = new JSONArray();
        for (Object[] plan : PLANS) {
            prices.add(plan((Integer) plan[0], (Double) plan[1], (Integer) plan[2]));
        }
        vip.put("prices", prices);
        if (!hiddenButtons.isEmpty()) {
            JSONArray hidden = new JSONArray();
            for (Integer type : hiddenButtons) {
                hidden.add(new JSONObject(Map.of("btype", type)));
            }
            vip.put("bhinfo", hidden);
        }
        return vip;
    }

    /** The price plans: type (1 month, 2 season, 3 year), price, priceNo and days. */
    private static final Object[][] PLANS = {{1, 30.0, 1, 30}, {2, 68.0, 2, 90}, {3, 198.0, 3, 365}};

    private static JSONObject plan(int type, double price, int priceNo) {
        JSONObject plan = new JSONObject();
        plan.put("type", type);
        plan.put("aliprice", price);
        plan.put("wxprice", price);
        plan.put("priceNo", priceNo);
        return plan;
    }

    /** Whose call it is: the caller's account, else the uid the field names, else the device's mduniqueid. */
    private static String owner(Account caller, JSONObject body, String field) {
        String uid = caller != null ? caller.uid : body.getString(field);
        return uid == null || uid.isEmpty() ? body.getString("mduniqueid") : uid;
    }

    private Reply countUse(JSONObject body, Account account) {
        String key = owner(account, body, "uniqueid") + "/" + body.getIntValue("btype");
        // merge adds num to the running count for this owner and button type: 3 and then 2 give 5.
        int count = usage.merge(key, body.getIntValue("num"), Integer::sum);
        JSONObject reply = new JSONObject();
        reply.put("state", "success");
        reply.put("count", count);
        return Reply.ok(reply);
    }

    private static JSONObject json(Object... pairs) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.put((String) pairs[i], pairs[i + 1]);
        }
        return object;
    }

    private String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    static String hash(String salt, String password) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private Account newAccount() {
        Account account = new Account();
        account.userCode = 100000 + random.nextInt(900000);
        account.uid = "U" + account.userCode;
        return account;
    }

    private void setPassword(Account account, String password) throws Exception {
        account.salt = newToken();
        account.passwordHash = hash(account.salt, password);
    }

    /** Takes a code that was sent to the phone for this reason; false when it does not match. */
    private boolean takeCode(String phone, int reason, String code) {
        // remove(key, value) drops the code only when it matches, so a right code works once and a
        // wrong one leaves it in place.
        return code != null && smsCodes.remove(phone + "/" + reason, code);
    }

    private Reply sendSms(JSONObject body, Account caller) {
        String phone = body.getString("phone");
        int reason = body.getIntValue("type");
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            return Reply.ok(json("state", "fail", "Message", "手机号格式不正确"));
        }
        if (reason == 0 && byPhone.containsKey(phone)) {
            return Reply.ok(json("state", "fail", "Message", "该手机号已注册"));
        }
        if (reason == 2 && !byPhone.containsKey(phone)) {
            return Reply.ok(json("state", "fail", "Message", "该手机号未注册"));
        }
        // Six digits with zeros in front; reason 0 needs an unregistered phone and 2 a registered
        // one, other reasons are not checked.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "/" + reason, code);
        System.out.println("server: SMS code " + code + " to " + phone + " (reason " + reason + ")");
        return Reply.ok(json("state", "success", "Message", "发送成功"));
    }

    /** The account as the login answers read it (PhoneRect). */
    private static JSONObject phoneUser(Account account) {
        return json("Authorization", account.token, "UserUnionId", account.uid, "NickName", account.nickname,
                "Mobile", account.phone, "Token", account.token, "ShareCode", String.valueOf(account.userCode),
                "userCode", account.userCode, "IsValidateUser", account.isValidateUser);
    }

    private Reply register(JSONObject body, Account caller) throws Exception {
        String phone = body.getString("phone");
        if (byPhone.containsKey(phone)) {
            return Reply.ok(json("state", "fail", "Message", "该手机号已注册"));
        }
        if (!takeCode(phone, 0, body.getString("phoneCode"))) {
            return Reply.ok(json("state", "fail", "Message", "验证码错误"));
        }
        Account account = newAccount();
        account.phone = phone;
        setPassword(account, body.getString("password"));
        account.token = newToken();
        byPhone.put(phone, account);
        tokens.put(account.token, account);
        return Reply.ok(phoneUser(account));
    }

    private Reply login(JSONObject body, Account caller) throws Exception {
        Account account = byPhone.get(String.valueOf(body.getString("mobile")));
        if (account == null || !account.passwordHash.equals(hash(account.salt, String.valueOf(body.getString("password"))))) {
            return Reply.ok(json("Message", "用户名或密码错误"));
        }
        account.token = newToken();
        tokens.put(account.token, account);
        return Reply.ok(phoneUser(account));
    }

    private Reply resetPassword(JSONObject body, Account caller) throws Exception {
        Account account = byPhone.get(String.valueOf(body.getString("phone")));
        if (account == null || !takeCode(account.phone, 2, body.getString("phoneCode"))) {
            return Reply.ok(json("Message", "验证码错误"));
        }
        setPassword(account, body.getString("password"));
        return Reply.ok(json("Message", "操作成功"));
    }

    private Reply weChatLogin(JSONObject body, Account caller) {
        String unionId = body.getString("unionId");
        if (unionId == null || unionId.isEmpty()) {
            return Reply.ok(json("state", 1, "message", "缺少unionId"));
        }
        Account account = byUnionId.computeIfAbsent(unionId, id -> {
            Account created = newAccount();
            created.unionId = id;
            created.nickname = body.getString("encodename");
            created.icon = body.getString("iconurl");
            return created;
        });
        account.token = newToken();
        tokens.put(account.token, account);
        return Reply.ok(json("state", 0, "Authorization", account.token, "nickname", account.nickname,
                "iconfile", account.icon, "ShareCode", String.valueOf(account.userCode), "userCode", account.userCode,
                "Token", account.token, "IsValidateUser", account.isValidateUser));
    }

    /** An order of the caller, or of the guest or user that the common parameters name. */
    private Reply createOrder(JSONObject body, Account caller, boolean vip) {
        String id = "O" + (orders.size() + 1);
        orders.add(json("id", id, "uid", owner(caller, body, "uid"), "vip", vip,
                "goods", body.getIntValue("goods"), "payType", body.getIntValue("payType"), "paid", false));
        System.out.println("server: order " + id + " for goods " + body.getIntValue("goods") + ", unpaid");
        return Reply.ok(json("state", "success", "orderId", id));
    }

    /** The payment provider's notice: the order is paid, and a VIP order makes its owner a member of the plan. */
    private Reply paymentNotice(JSONObject body, Account caller) {
        for (JSONObject order : orders) {
            if (!order.getString("id").equals(body.getString("orderId")) || order.getBooleanValue("paid")) {
                continue;
            }
            order.put("paid", true);
            System.out.println("server: order " + order.getString("id") + " paid");
            for (Object[] plan : PLANS) {
                // A VIP order's goods is matched to a plan's priceNo; the month plan, priceNo 1,
                // sets isVip and vipType to 1 and adds 30 × 86400 = 2,592,000 seconds to mfday.
                if (order.getBooleanValue("vip") && plan[2].equals(order.getInteger("goods"))) {
                    Account account = account(order.getString("uid"));
                    account.isVip = (Integer) plan[0];
                    account.vipType = (Integer) plan[0];
                    account.hisVip = 1;
                    account.mfday += (Integer) plan[3] * 24 * 3600L;
                }
            }
            return Reply.ok(json("state", "success"));
        }
        // Reached also for an order already paid, so a repeated notice gets 404.
        return Reply.fail(404, "没有待支付的订单");
    }

    private Reply realNameChannel(JSONObject body, Account caller) {
        realNameAsker = body.getString("UserUnionId");
        String key = "K" + newToken().substring(0, 12);
        String secret = newToken();
        livenessKeys.put(key, secret);
        return Reply.ok(json("InterfaceType", realNameMode, "ApiId", key, "ApiSecret", secret));
    }

    /** Whether the number has the form of a mainland ID card: 17 digits and a check digit (or X). */
    static boolean validIdNumber(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        // Seventeen ones weigh 100, and 100 mod 11 is 1, which picks '0': 111111111111111110
        // passes.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private Reply recordRealName(String uid, String name, String id, String image) {
        if (name == null || name.isEmpty() || !validIdNumber(id)) {
            return Reply.fail(400, "身份证号码格式不正确");
        }
        // A Base64 string that does not decode throws, which serve turns into a 400.
        if (image != null && java.util.Base64.getMimeDecoder().decode(image).length == 0) {
            return Reply.fail(400, "没有人脸照片");
        }
        uid = uid != null ? uid : realNameAsker;
        account(uid).isValidateUser = 1;
        realNames.add(json("uid", uid, "realName", name, "identityCardNo", id, "face", image != null));
        System.out.println("server: real name " + name + " recorded" + (image != null ? " with a face photo" : ""));
        return Reply.ok(json("state", "success", "Message", "认证成功"));
    }

    private boolean signed(JSONObject body, String requestId) throws Exception {
        String secret = livenessKeys.get(String.valueOf(body.getString("app_key")));
        // The signature is the SHA-256 hex, with no salt, of app_key, the request or sequence id,
        // timestamp and the secret that realNameChannel issued for that key.
        return secret != null && hash("", body.getString("app_key") + requestId + body.getString("timestamp") + secret)
                .equals(body.getString("sign"));
    }

    private Reply livenessToken(JSONObject body, Account caller) throws Exception {
        if (!signed(body, body.getString("request_id"))) {
            return Reply.ok(json("code", "1001", "message", "sign error"));
        }
        String token = newToken();
        livenessTokens.put(body.getString("request_id"), token);
        return Reply.ok(json("code", "0000", "data", json("token", token)));
    }

    private Reply livenessUpload(JSONObject body, Account caller) throws Exception {
        if (!signed(body, body.getString("sequence_id")) || !livenessTokens.containsKey(body.getString("sequence_id"))) {
            return Reply.ok(json("code", "1001", "message", "sign error"));
        }
        // A multipart file part arrives as its byte count, so an empty upload reads as 0.
        if (body.getIntValue("liveness_encrypt_data") == 0) {
            return Reply.ok(json("code", "1002", "message", "no liveness data"));
        }
        return Reply.ok(json("code", "0000", "data", json("liveness", true, "score", 0.98)));
    }

    /** The WeChat app's side: a sign-in code for its user. */
    private Reply weChatAuthorize(JSONObject body, Account caller) {
        // Each code names the unionid "unionid_" plus the user, and the access_token call removes
        // it, so a code is good once.
        String code = newToken();
        weChatCodes.put(code, "unionid_" + body.getString("user"));
        return Reply.ok(json("code", code));
    }

    /**
     * Unlike WeChat's API, no appid, secret or grant_type is checked, and the tokens never expire
     * although expires_in says 7200 seconds.
     */
    private Reply weChatToken(String unionId, String errcode, String errmsg) {
        if (unionId == null) {
            return Reply.ok(json("errcode", errcode, "errmsg", errmsg));
        }
        String access = newToken();
        String refresh = newToken();
        weChatAccess.put(access, unionId);
        weChatRefresh.put(refresh, unionId);
        return Reply.ok(json("access_token", access, "expires_in", 7200, "refresh_token", refresh,
                "openid", "o" + unionId, "scope", "snsapi_userinfo", "unionid", unionId));
    }

    private Reply weChatUserInfo(JSONObject body, Account caller) {
        String unionId = weChatAccess.get(String.valueOf(body.getString("access_token")));
        if (unionId == null) {
            return Reply.ok(json("errcode", 40001, "errmsg", "invalid credential"));
        }
        return Reply.ok(json("openid", "o" + unionId, "nickname", "微信用户" + unionId.substring(unionId.length() - 4),
                "sex", 1, "province", "广东", "city", "深圳", "country", "中国",
                "headimgurl", "http://127.0.0.1:" + port + "/files/icon.png", "privilege", new JSONArray(), "unionid", unionId));
    }

    /** A PNG of one colour. */
    static byte[] image(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
