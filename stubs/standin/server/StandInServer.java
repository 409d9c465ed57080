/*
 * Stand-in for the app's HTTP server (module "fizz" at ApiPaths.baseUrl), which cannot be had here.
 * One small in-memory server on the JDK's HttpServer that does the real work: guests' and accounts'
 * VIP state with the price plans, usage counts and files to download. The system property app.server
 * points the app at it. Runs in-process for the tests and the start command, or on its own:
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
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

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
        String nickname;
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
    final Map<String, Account> guests = new ConcurrentHashMap<>();
    /** Button types the VIP answers hide; empty means none. */
    public final List<Integer> hiddenButtons = new CopyOnWriteArrayList<>();
    /** Uses per "uid/btype". */
    public final Map<String, Integer> usage = new ConcurrentHashMap<>();
    /** Files served under /files/NAME. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = http.getAddress().getPort();
        files.put("icon.png", image(150, 150, new Color(0x2F7CF6)));
        handlers.put("/free/user/basicUserInfoYK", (body, account) -> Reply.ok(vip(guest(body.getString("uniqueid")))));
        handlers.put("/user/user/basicUserInfo", (body, account) ->
                account == null ? Reply.fail(401, "请先登录") : Reply.ok(vip(account)));
        handlers.put("/free/funUse/save/count", this::countUse);
        http.createContext("/", this::serve);
        http.start();
    }

    /** The server for this port, started on the first call; port 0 takes a free one. */
    public static synchronized StandInServer start(int port) throws IOException {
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
                reply = handler.handle(body(exchange), tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"))));
            }
        } catch (Exception e) {
            reply = Reply.fail(400, "bad request: " + e.getMessage());
        }
        send(exchange, reply.status, JSON.toJSONString(reply.body).getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = text.isEmpty() ? null : JSON.parseObject(text);
            return body == null ? new JSONObject() : body;
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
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
        prices.add(plan(1, 30.0, 1));
        prices.add(plan(2, 68.0, 2));
        prices.add(plan(3, 198.0, 3));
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

    private static JSONObject plan(int type, double price, int priceNo) {
        JSONObject plan = new JSONObject();
        plan.put("type", type);
        plan.put("aliprice", price);
        plan.put("wxprice", price);
        plan.put("priceNo", priceNo);
        return plan;
    }

    private Reply countUse(JSONObject body, Account account) {
        String uid = account != null ? account.uid : body.getString("uniqueid");
        String key = (uid == null || uid.isEmpty() ? body.getString("mduniqueid") : uid) + "/" + body.getIntValue("btype");
        int count = usage.merge(key, body.getIntValue("num"), Integer::sum);
        JSONObject reply = new JSONObject();
        reply.put("state", "success");
        reply.put("count", count);
        return Reply.ok(reply);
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
