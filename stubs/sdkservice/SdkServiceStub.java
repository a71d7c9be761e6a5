package sdkservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the SDK service (the remote HTTP service behind https://data.sdk-service.example),
 * used by tests and the example. Keeps all state in memory; {@link #start(int)} resets it.
 */
public final class SdkServiceStub {

    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer server;
    private static String baseUrl;
    private static JSONObject settings = new JSONObject();
    private static int userCounter;
    private static int orderCounter;
    private static final Map<String, String[]> configKeys = new HashMap<>();
    private static final Map<String, User> logins = new HashMap<>();
    private static final Map<String, User> byToken = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String> phones = new HashMap<>();
    private static final Map<User, JSONObject> gameData = new HashMap<>();
    private static final Map<String, JSONObject> records = new HashMap<>();
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final Map<User, JSONArray> events = new HashMap<>();
    private static final Map<String, JSONObject> properties = new HashMap<>();
    private static final Map<User, Set<String>> redeemed = new HashMap<>();
    private static final class User {
        String uid, userId, password;
    }

    private static final class Order {
        JSONObject info;
        User owner;
        boolean paid, consumed;
    }

    private static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static synchronized String start(int port) {
        stop();
        try {
            byte[] text = Files.readAllBytes(Paths.get("stubs/sdk-service-settings.json"));
            settings = new JSONObject(new String(text, StandardCharsets.UTF_8));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the SDK service stub", e);
        }
        userCounter = 0;
        orderCounter = 0;
        for (Map<?, ?> map : List.of(configKeys, logins, byToken, codes, phones, gameData, records, orders,
                events, properties, redeemed)) {
            map.clear();
        }
        server.createContext("/", SdkServiceStub::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        System.out.println(start(port));
    }

    public static synchronized JSONObject settings() {
        return settings;
    }

    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public static synchronized JSONObject userProperties(String uid) {
        return properties.getOrDefault(uid, new JSONObject());
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (!path.startsWith("/api/v2.")) {
                log(path, 404);
                ex.sendResponseHeaders(404, -1);
                return;
            }
            boolean notify = path.equals("/api/v2.Pay/notify");
            String key = header(ex, "key");
            String iv = header(ex, "iv");
            JSONObject payload;
            try {
                payload = new JSONObject(new String(body, StandardCharsets.UTF_8));
                if (!notify) {
                    byte[] data = Base64.getDecoder().decode(payload.getString("data"));
                    byte[] plain = crypt(Cipher.DECRYPT_MODE, key, iv, data);
                    payload = new JSONObject(new String(plain, StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                reply(ex, path, status(400, "bad request"));
                return;
            }
            if (notify) {
                Order order = orders.get(payload.optString("order_id"));
                if (order != null) {
                    order.paid = true;
                }
                reply(ex, path, order != null ? status(200, "ok") : status(404, "order not found"));
                return;
            }
            JSONObject answer;
            try {
                JSONObject result = dispatch(path, ex, payload);
                byte[] enc = crypt(Cipher.ENCRYPT_MODE, key, iv, result.toString().getBytes(StandardCharsets.UTF_8));
                answer = status(200, "ok").put("data", Base64.getEncoder().encodeToString(enc));
            } catch (Fail f) {
                answer = status(f.status, f.getMessage());
            }
            reply(ex, path, answer);
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            ex.close();
        }
    }

    private static JSONObject dispatch(String path, HttpExchange ex, JSONObject p) throws Exception {
        String action = path.substring(8);
        String appid = header(ex, "appid");
        User user = byToken.get(header(ex, "token"));
        boolean open = action.startsWith("Config/") || action.startsWith("Oauth/") || action.endsWith("_record");
        if (user == null && !open) {
            throw new Fail(401, "not logged in");
        }
        switch (action) {
            case "Config/get_config": {
                String[] keys = configKeys.computeIfAbsent(require(appid, "appid is empty"),
                        a -> new String[] {randomHex(), randomHex()});
                return new JSONObject().put("key", keys[0]).put("xml_key", keys[1]);
            }
            case "Config/get_params": {
                String[] keys = configKeys.get(appid);
                if (keys == null || !keys[0].equals(p.optString("key"))) {
                    throw new Fail(403, "invalid config key");
                }
                JSONObject param = new JSONObject().put("gm", settings.opt("gm"))
                        .put("uid", settings.opt("gm_uid")).put("redeem_switch", settings.opt("redeem_switch"));
                return new JSONObject().put("real_name_type", settings.opt("real_name_type"))
                        .put("param", param.toString());
            }
            case "Oauth/device_login": {
                String device = require(p.optString("device_id"), "device id is empty");
                return login(logins.computeIfAbsent("device:" + device, d -> newUser()));
            }
            case "Oauth/server_login": {
                String data = require(p.optString("game_server_data"), "game server data is empty");
                return login(logins.computeIfAbsent("server:" + data, d -> newUser()));
            }
            case "Oauth/account_login": {
                String account = p.optString("account");
                String password = p.optString("password");
                if (account.isEmpty() || password.isEmpty()) {
                    throw new Fail(400, "account or password is empty");
                }
                User owner = logins.computeIfAbsent("account:" + account, a -> newUser());
                if (owner.password == null) {
                    owner.password = password;
                } else if (!owner.password.equals(password)) {
                    throw new Fail(401, "wrong password");
                }
                return login(owner);
            }
            case "Oauth/send_code": {
                String phone = require(p.optString("phone"), "phone is empty");
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                System.out.println("[sdk-service] SMS to " + phone + ": " + code);
                codes.put(phone, code);
                return new JSONObject();
            }
            case "Oauth/bind_phone": {
                String phone = p.optString("phone");
                String code = codes.get(phone);
                if (code == null || !code.equals(p.optString("verify_code"))) {
                    throw new Fail(400, "wrong verify code");
                }
                phones.put(p.optString("uid"), phone);
                codes.remove(phone);
                return new JSONObject().put("is_bind", 1);
            }
            case "Oauth/query_phone_bind": {
                String phone = phones.get(p.optString("uid"));
                return new JSONObject().put("is_bind", phone != null ? 1 : 0).put("phone", phone != null ? phone : "");
            }
            case "GameData/set_record":
                records.put(header(ex, "device-id"), new JSONObject()
                        .put("login_md5", p.opt("login_md5")).put("is_pay", p.opt("is_pay")));
                return new JSONObject();
            case "GameData/get_record": {
                JSONObject record = records.get(header(ex, "device-id"));
                if (record == null) {
                    throw new Fail(404, "no record");
                }
                return record;
            }
            case "GameData/upload": {
                long now = now();
                gameData.put(user, new JSONObject().put("game_data", p.opt("game_data"))
                        .put("ver", p.opt("ver")).put("last_time", now));
                return new JSONObject().put("last_time", now);
            }
            case "GameData/request": {
                JSONObject data = gameData.get(user);
                if (data == null) {
                    throw new Fail(404, "no game data");
                }
                return data;
            }
            case "GameData/delete":
                gameData.remove(user);
                return new JSONObject();
            case "Pay/create_order": {
                Order order = new Order();
                String id = "O" + now() + (++orderCounter);
                order.info = new JSONObject().put("order_id", id).put("product_id", p.opt("product_id"))
                        .put("product_name", p.opt("product_name")).put("price", p.opt("price"));
                order.owner = user;
                orders.put(id, order);
                return new JSONObject().put("order_id", id).put("notify_url", baseUrl + "/api/v2.Pay/notify");
            }
            case "Pay/query_order": {
                JSONArray list = new JSONArray();
                for (Order o : orders.values()) {
                    if (o.owner == user && o.paid && !o.consumed) {
                        list.put(o.info);
                    }
                }
                return new JSONObject().put("data", list);
            }
            case "Pay/consume": {
                Order order = orders.get(p.optString("order_id"));
                if (order == null || order.owner != user) {
                    throw new Fail(404, "order not found");
                }
                if (!order.paid) {
                    throw new Fail(400, "order not paid");
                }
                if (order.consumed) {
                    throw new Fail(400, "order already consumed");
                }
                order.consumed = true;
                return new JSONObject();
            }
            case "Tracking/track": {
                JSONObject props = p.optJSONObject("properties");
                events.computeIfAbsent(user, u -> new JSONArray()).put(new JSONObject()
                        .put("event", p.optString("event"))
                        .put("properties", props != null ? props : new JSONObject()).put("time", now()));
                return new JSONObject();
            }
            case "Tracking/user_set": {
                JSONObject target = properties.computeIfAbsent(user.uid, u -> new JSONObject());
                JSONObject props = p.optJSONObject("properties");
                boolean once = p.optBoolean("once");
                if (props != null) {
                    for (Iterator<String> it = props.keys(); it.hasNext(); ) {
                        String name = it.next();
                        if (!once || !target.has(name)) {
                            target.put(name, props.get(name));
                        }
                    }
                }
                return new JSONObject();
            }
            case "Tracking/query_event": {
                String name = p.optString("event");
                JSONArray all = events.getOrDefault(user, new JSONArray());
                JSONArray found = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    if (name.equals(all.getJSONObject(i).optString("event"))) {
                        found.put(all.getJSONObject(i));
                    }
                }
                return new JSONObject().put("events", found);
            }
            case "Redeem/use_code": {
                String code = p.optString("code");
                JSONObject codesTable = settings.optJSONObject("redeem_codes");
                if (codesTable == null || !codesTable.has(code)) {
                    throw new Fail(404, "unknown redeem code");
                }
                if (!redeemed.computeIfAbsent(user, u -> new HashSet<>()).add(code)) {
                    throw new Fail(409, "redeem code already used");
                }
                return new JSONObject().put("rewards", codesTable.getJSONArray(code));
            }
            default:
                throw new Fail(404, "not found");
        }
    }

    private static User newUser() {
        userCounter++;
        User user = new User();
        user.uid = "u" + (100000 + userCounter);
        user.userId = String.valueOf(900000 + userCounter);
        return user;
    }

    private static JSONObject login(User user) throws Exception {
        String token = randomHex() + randomHex();
        byToken.put(token, user);
        return new JSONObject().put("uid", user.uid).put("user_id", user.userId)
                .put("token", token).put("cur_time", now());
    }

    private static byte[] crypt(int mode, String key, String iv, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(input);
    }

    private static void reply(HttpExchange ex, String path, JSONObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        log(path, answer.optInt("status"));
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static JSONObject status(int status, String message) throws Exception {
        return new JSONObject().put("status", status).put("message", message);
    }

    private static void log(String path, int status) {
        System.out.println("[sdk-service] " + path + " -> " + status);
    }

    private static String header(HttpExchange ex, String name) {
        String value = ex.getRequestHeaders().getFirst(name);
        return value != null ? value : "";
    }

    private static String require(String value, String message) throws Fail {
        if (value.isEmpty()) {
            throw new Fail(400, message);
        }
        return value;
    }

    private static String randomHex() {
        return String.format("%016x", RANDOM.nextLong());
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
