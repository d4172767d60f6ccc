/*
 * Stand-in for the app's backend (the server behind Api.BASE_URL), which can't be had here: a small
 * real HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1, state in memory. It keeps accounts and
 * passwords, one device per account with its token, settings backups, FCM device tokens, orders and
 * their payment (the only thing that adds plan days: verifypayment accepts only a payment id that
 * stubs/payment's Checkout answered paid for that very order), and serves daily posts from data.json with
 * plain placeholder PNGs it draws itself.
 */
package com.pelrito.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.pelrito.payment.Checkout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Backend {

    private static final String PREFIX = "/public/api/";
    private static final Set<String> GETS = Set.of("getusersettings", "getpackages", "getdailyposts");
    private static final Set<String> PUBLIC = Set.of("registeruser", "checkmobile", "userapplogin",
            "resetpasswordotp", "getpackages");
    private static final Set<String> AUTHED = Set.of("getusersettings", "saveusersettings",
            "updateDeviceToken", "logoutDevice", "createorder", "verifypayment", "getdailyposts");
    private static final String[] SETTING_KEYS = {"sms_template", "wa_template", "wa_image",
            "service_on", "sms_on", "wa_on", "interval_days", "sim_slot", "wa_package"};
    private static final int[] COLOURS = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC,
            0xF06292, 0x7986CB, 0xAED581, 0xFFD54F, 0x9575CD, 0x4FC3F7};

    private static Backend shared;

    private static final class Account {
        int id;
        String name, mobile, password, address, referralCode, packageId, deviceId, deviceName, token, deviceToken;
        JSONObject settings;
        LocalDate planEnd;
    }

    private static final class Token {
        final Account account;
        String revokedCode;
        Token(Account account) { this.account = account; }
    }

    private static final class Order {
        final String id;
        final Account account;
        final JSONObject pkg;
        boolean paid;
        Order(String id, Account account, JSONObject pkg) { this.id = id; this.account = account; this.pkg = pkg; }
    }

    private static final class Reply {
        final int code;
        final JSONObject json;
        Reply(int code, JSONObject json) { this.code = code; this.json = json; }
    }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stub");
        t.setDaemon(true);
        return t;
    });
    private final JSONArray packages;
    private final JSONArray posts;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<Integer, byte[]> images = new ConcurrentHashMap<>();
    private int nextAccountId = 1;
    private int nextOrderId = 1;

    private Backend() throws IOException, JSONException {
        JSONObject data;
        try (InputStream in = Backend.class.getResourceAsStream("data.json")) {
            if (in == null) throw new IOException("com/pelrito/stub/data.json is not on the class path");
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        packages = data.getJSONArray("packages");
        posts = data.getJSONArray("posts");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PREFIX, this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** One server per JVM (per class loader); points the app at it through "pelrito.api". */
    public static synchronized Backend shared() {
        if (shared == null) {
            shared = start();
            System.setProperty("pelrito.api", shared.baseUrl());
        }
        return shared;
    }

    public static Backend start() {
        try {
            return new Backend();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("backend stub did not start", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    // ---------- inspection for tests ----------

    public synchronized JSONObject settingsOf(String mobile) {
        Account a = accounts.get(mobile);
        try {
            return a == null || a.settings == null ? null : new JSONObject(a.settings.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized String deviceTokenOf(String mobile) {
        Account a = accounts.get(mobile);
        return a == null ? null : a.deviceToken;
    }

    public synchronized int remainDays(String mobile) {
        Account a = accounts.get(mobile);
        return a == null ? 0 : days(a);
    }

    // ---------- HTTP ----------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring(PREFIX.length());
            byte[] raw = ex.getRequestBody().readAllBytes();
            if (name.startsWith("postimage/")) {
                image(ex, name.substring("postimage/".length()));
                return;
            }
            Reply r;
            try {
                if (!PUBLIC.contains(name) && !AUTHED.contains(name)) {
                    r = fail(404, "Not found");
                } else if (!ex.getRequestMethod().equals(GETS.contains(name) ? "GET" : "POST")) {
                    r = fail(405, "Method not allowed");
                } else {
                    JSONObject body = raw.length == 0 ? new JSONObject()
                            : new JSONObject(new String(raw, StandardCharsets.UTF_8));
                    synchronized (this) {
                        r = route(ex, name, body);
                    }
                }
            } catch (JSONException e) {
                r = fail(400, "Invalid JSON: " + e.getMessage());
            }
            send(ex, r.code, "application/json; charset=utf-8", r.json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private Reply route(HttpExchange ex, String name, JSONObject b) throws JSONException {
        switch (name) {
            case "registeruser": return register(b);
            case "checkmobile":
                return accounts.containsKey(str(b, "mobile")) ? ok("message", "Account found")
                        : fail(404, "No account found for this number");
            case "userapplogin": return login(b);
            case "resetpasswordotp": return resetPassword(b);
            case "getpackages": return ok("packages", packages);
            default: break;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Token t = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        if (t == null) return fail(401, "Unauthenticated");
        if ("session_revoked".equals(t.revokedCode)) {
            return fail(401, "This session has ended. Please sign in again", "code", "session_revoked");
        }
        Account a = t.account;
        if (t.revokedCode != null || !a.deviceId.equals(ex.getRequestHeaders().getFirst("X-Device-Id"))) {
            return fail(401, "This account is now signed in on another device", "code", "device_mismatch");
        }
        switch (name) {
            case "getusersettings": return settings(a);
            case "saveusersettings":
                a.settings = new JSONObject(b.toString());
                return ok("message", "Settings saved");
            case "updateDeviceToken":
                if (str(b, "device_token").isEmpty()) return fail(422, "device_token is required");
                a.deviceToken = str(b, "device_token");
                return ok("message", "Device token saved");
            case "logoutDevice":
                t.revokedCode = "session_revoked";
                a.token = null;
                return ok("message", "Logged out");
            case "createorder": return createOrder(a, b);
            case "verifypayment": return verifyPayment(a, b);
            default: return dailyPosts(a, ex.getRequestURI().getRawQuery());
        }
    }

    // ---------- accounts ----------

    private Reply register(JSONObject b) throws JSONException {
        String mobile = str(b, "mobile");
        if (str(b, "name").isEmpty()) return fail(422, "Name is required");
        if (!mobile.matches("\\d{10}")) return fail(422, "Enter a valid 10-digit mobile number");
        if (b.optString("password", "").isEmpty()) return fail(422, "Password is required");
        if (accounts.containsKey(mobile)) return fail(422, "Mobile number already registered");
        String packageId = str(b, "package_id");
        if (!packageId.isEmpty() && findPackage(packageId) == null) return fail(422, "Unknown package");
        Account a = new Account();
        a.id = nextAccountId++;
        a.name = str(b, "name");
        a.mobile = mobile;
        a.password = b.optString("password", "");
        a.address = str(b, "address");
        a.referralCode = str(b, "referral_code");
        a.packageId = packageId;
        accounts.put(mobile, a);
        return ok("message", "Registration successful");
    }

    private Reply login(JSONObject b) throws JSONException {
        Account a = accounts.get(str(b, "mobile"));
        if (a == null || !a.password.equals(b.optString("password", ""))) {
            return fail(401, "Invalid mobile number or password");
        }
        String device = str(b, "device_id");
        if (device.isEmpty()) return fail(422, "device_id is required");
        String force = String.valueOf(b.opt("force_login"));
        boolean forced = force.equals("1") || force.equals("true");
        boolean otherDevice = !device.equals(a.deviceId);
        if (a.token != null && otherDevice && !forced) {
            return fail(409, "This account is active on another device", "code", "device_in_use");
        }
        if (a.token != null) tokens.get(a.token).revokedCode = otherDevice ? "device_mismatch" : "session_revoked";
        a.deviceId = device;
        a.deviceName = str(b, "device_name");
        a.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(a.token, new Token(a));
        return ok("message", "Login successful", "token", a.token, "user",
                obj("id", a.id, "name", a.name, "mobile", a.mobile, "RemainDays", days(a)));
    }

    private Reply resetPassword(JSONObject b) throws JSONException {
        String mobile = str(b, "mobile");
        Account a = accounts.get(mobile);
        if (a == null) return fail(404, "No account found for this number");
        String idToken = str(b, "firebase_id_token");
        String phone = idToken.startsWith("phone:") ? idToken.substring(6).replaceAll("\\D", "") : "";
        if (phone.length() < 10 || !phone.endsWith(mobile)) {
            return fail(422, "Phone verification does not match this number");
        }
        String password = b.optString("password", "");
        if (password.length() < 8) return fail(422, "Password must be at least 8 characters");
        if (!password.equals(b.optString("password_confirmation", ""))) {
            return fail(422, "Passwords do not match");
        }
        a.password = password;
        return ok("message", "Password changed");
    }

    private Reply settings(Account a) throws JSONException {
        JSONObject s = null;
        JSONArray blocked = new JSONArray();
        if (a.settings != null) {
            s = new JSONObject();
            for (String k : SETTING_KEYS) if (a.settings.has(k)) s.put(k, a.settings.get(k));
            JSONArray saved = a.settings.optJSONArray("blocked");
            if (saved != null) blocked = saved;
        }
        return ok("RemainDays", days(a), "settings", s, "blocked", blocked);
    }

    // ---------- plans ----------

    private static int days(Account a) {
        return a.planEnd == null ? 0 : (int) ChronoUnit.DAYS.between(LocalDate.now(), a.planEnd);
    }

    private JSONObject findPackage(String id) throws JSONException {
        for (int i = 0; i < packages.length(); i++) {
            JSONObject p = packages.getJSONObject(i);
            if (String.valueOf(p.opt("id")).equals(id)) return p;
        }
        return null;
    }

    private Reply createOrder(Account a, JSONObject b) throws JSONException {
        JSONObject pkg = findPackage(str(b, "package_id"));
        if (pkg == null) return fail(422, "Unknown package");
        Order o = new Order("order_" + nextOrderId++, a, pkg);
        orders.put(o.id, o);
        return ok("order_id", o.id, "amount", pkg.get("amount"), "package_id", pkg.get("id"));
    }

    private Reply verifyPayment(Account a, JSONObject b) throws JSONException {
        Order o = orders.get(str(b, "order_id"));
        if (o == null || o.account != a) return fail(422, "Unknown order");
        if (o.paid) return fail(409, "Order already paid", "RemainDays", days(a));
        if (str(b, "payment_id").isEmpty()) return fail(422, "payment_id is required");
        if (!Checkout.isPaid(o.id, str(b, "payment_id"))) return fail(402, "No such payment for this order");
        o.paid = true;
        LocalDate today = LocalDate.now();
        LocalDate base = a.planEnd == null || a.planEnd.isBefore(today) ? today : a.planEnd;
        a.planEnd = base.plusDays(o.pkg.getInt("duration_days"));
        return ok("message", "Payment verified", "RemainDays", days(a));
    }

    // ---------- daily posts ----------

    private Reply dailyPosts(Account a, String rawQuery) throws JSONException {
        int days = days(a);
        if (days <= 0) {
            return fail(403, "Your plan has expired", "code", "plan_expired", "RemainDays", days);
        }
        Map<String, String> q = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        LocalDate today = LocalDate.now(), from, to;
        try {
            from = q.containsKey("from") ? LocalDate.parse(q.get("from")) : today;
            to = q.containsKey("to") ? LocalDate.parse(q.get("to")) : from;
        } catch (RuntimeException e) {
            return fail(422, "Dates must be yyyy-MM-dd");
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject p = posts.getJSONObject(i);
            LocalDate date = today.plusDays(p.getInt("day"));
            if (date.isBefore(from) || date.isAfter(to)) continue;
            list.put(obj("id", i + 1, "title", p.getString("title"), "category", p.getString("category"),
                    "date", date.toString(), "image", baseUrl() + "postimage/" + (i + 1) + ".png"));
        }
        return ok("RemainDays", days, "posts", list);
    }

    /** GET postimage/<id>.png: a 540x540 PNG in one solid colour per post. */
    private void image(HttpExchange ex, String file) throws IOException {
        int id;
        try {
            id = Integer.parseInt(file.replaceFirst("\\.png$", ""));
        } catch (NumberFormatException e) {
            id = 0;
        }
        if (id < 1 || id > posts.length() || !file.endsWith(".png")) {
            send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "image/png", images.computeIfAbsent(id, Backend::draw));
    }

    /** A minimal PNG encoder (no AWT): 8-bit RGB, every row the same colour. */
    private static byte[] draw(int id) {
        int rgb = COLOURS[(id - 1) % COLOURS.length], size = 540;
        byte[] row = new byte[1 + size * 3];
        for (int x = 0; x < size; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16);
            row[2 + 3 * x] = (byte) (rgb >> 8);
            row[3 + 3 * x] = (byte) rgb;
        }
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < size; y++) z.write(row);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    // ---------- JSON helpers ----------

    private static String str(JSONObject b, String key) {
        return b.isNull(key) ? "" : b.optString(key, "").trim();
    }

    private static JSONObject put(JSONObject o, Object... kv) throws JSONException {
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        return o;
    }

    private static JSONObject obj(Object... kv) throws JSONException {
        return put(new JSONObject(), kv);
    }

    private static Reply ok(Object... kv) throws JSONException {
        return new Reply(200, put(new JSONObject().put("status", true), kv));
    }

    private static Reply fail(int code, String message, Object... kv) {
        try {
            return new Reply(code, put(new JSONObject().put("status", false).put("message", message), kv));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
