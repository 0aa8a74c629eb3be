// Stand-in for the company server (WorkGroupServer, the language service and the update service),
// which can't be had here: a small HTTP server on 127.0.0.1 with its data in memory, seeded from
// data.json beside this file. Every answer is made from the request and that data. See README.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompanyServer {

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, String[]> notes = new HashMap<>();
    private JsonObject data;
    private int nextNoteId = 1;

    public CompanyServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        CompanyServer server = new CompanyServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("company server on " + server.base());
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Points the app's server settings (Constant.HTTP) at this server. */
    public void setAppProperties() {
        System.setProperty("serverUrl", base() + "/WorkGroupServer");
        System.setProperty("languageUrl", base() + "/wechat/imominterface/GetLanguageInfo");
        System.setProperty("newsPicURL", base() + "/111");
        System.setProperty("upDataVersion", base() + "/WorkGroupServer/user_getAppVersion?appType=android");
    }

    /** Puts the data back as data.json has it. */
    public synchronized void reset() {
        InputStream in = CompanyServer.class.getResourceAsStream("data.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        notes.clear();
    }

    public synchronized JsonObject data() {
        return data;
    }

    /** The last code that the SMS gateway sent to this phone, or null. */
    public synchronized String sentCode(String phone) {
        String code = null;
        for (int id = 1; id < nextNoteId; id++) {
            String[] note = notes.get(id);
            if (note != null && note[0].equals(phone)) code = note[1];
        }
        return code;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        params.putAll(form(new String(body, StandardCharsets.UTF_8)));
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/download/")) {
            send(exchange, 200, "application/vnd.android.package-archive", ("APK " + endpoint).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject reply;
        synchronized (this) {
            reply = answer(endpoint, params);
        }
        if (reply == null) {
            send(exchange, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "GetLanguageInfo": {
                JsonObject reply = new JsonObject();
                reply.addProperty("success", "1");
                reply.add("result", data.get("languages"));
                return reply;
            }
            case "user_getAppVersion": {
                JsonObject version = data.getAsJsonObject("appVersion").deepCopy();
                String path = version.get("path").getAsString();
                if (path.startsWith("/")) version.addProperty("path", base() + path);
                return ok(version);
            }
            case "user_loadServerAddress": {
                JsonObject user = findUser(p.get("loginName"));
                if (user == null) return error("用户不存在", "80001");
                JsonObject address = new JsonObject();
                String host = base().substring("http://".length());
                address.addProperty("wtServerAddress", host + "/WorkGroupServer");
                address.addProperty("yrServerAddress", host + "/yr");
                address.addProperty("rID", data.get("rID").getAsString());
                return ok(address);
            }
            case "user_login":
                return login(p);
            case "user_loadById": {
                JsonObject user = byId(p.get("userId"));
                if (user == null || !has(user, "loginCode") || !user.get("loginCode").getAsString().equals(p.get("loginCode"))) {
                    return error("登录已失效", "80003");
                }
                return ok(publicUser(user));
            }
            case "user_loadByName": {
                JsonObject me = byId(p.get("userId"));
                if (me == null || !has(me, "loginCode") || !me.get("loginCode").getAsString().equals(p.get("loginCode"))) {
                    return error("登录已失效", "80003");
                }
                JsonObject user = findUser(p.get("loginName"));
                return user == null ? error("用户不存在", "80001") : ok(publicUser(user));
            }
            case "user_checkPhone":
                return findUser(p.get("phone")) == null ? ok(null) : error("该手机号已被注册", "80005");
            case "note_sendNote": {
                String phone = p.get("phone");
                if (phone == null || phone.isEmpty()) return error("手机号为空", "80002");
                String code = String.format("%06d", random.nextInt(1000000));
                int id = nextNoteId++;
                notes.put(id, new String[]{phone, code});
                System.out.println("SMS to " + phone + ": code " + code + " (id " + id + ")");
                JsonObject reply = new JsonObject();
                reply.addProperty("status", true);
                reply.addProperty("data", id);
                return reply;
            }
            case "note_checkNote":
                return noteMatches(p.get("id"), p.get("code"), p.get("phone")) ? ok(null) : error("验证码错误", "80004");
            case "user_register": {
                String phone = p.get("phone");
                if (phone == null || phone.isEmpty() || findUser(phone) != null) return error("该手机号已被注册", "80005");
                JsonObject user = new JsonObject();
                int id = 1;
                for (JsonElement e : users()) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
                user.addProperty("id", id);
                user.addProperty("loginName", phone);
                user.addProperty("phone", phone);
                user.addProperty("code", "");
                user.addProperty("realName", p.get("realName"));
                user.addProperty("password", p.get("password"));
                users().add(user);
                return ok(null);
            }
            case "user_updatePassword": {
                JsonObject user = findUser(p.get("phone"));
                if (user == null) return error("用户不存在", "80001");
                if (!noteMatches(p.get("codeId"), p.get("code"), p.get("phone"))) return error("验证码错误", "80004");
                user.addProperty("password", p.get("newPwd"));
                return ok(null);
            }
            default:
                return null;
        }
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject user;
        if (p.containsKey("loginToken")) {
            user = byId(p.get("id"));
            if (user == null || !has(user, "loginToken") || !user.get("loginToken").getAsString().equals(p.get("loginToken"))) {
                return error("登录已失效，请重新登录", "80003");
            }
        } else if (p.containsKey("codeId")) {
            user = findUser(p.get("loginName"));
            if (user == null) return error("用户不存在", "80001");
            if (!noteMatches(p.get("codeId"), p.get("code"), user.get("phone").getAsString())) return error("验证码错误", "80004");
        } else {
            user = findUser(p.get("loginName"));
            if (user == null) return error("用户不存在", "80001");
            if (!user.get("password").getAsString().equalsIgnoreCase(String.valueOf(p.get("password")))) return error("密码错误", "80006");
        }
        user.addProperty("loginCode", UUID.randomUUID().toString());
        user.addProperty("loginToken", UUID.randomUUID().toString());
        JsonObject reply = publicUser(user);
        reply.addProperty("loginCode", user.get("loginCode").getAsString());
        reply.addProperty("loginToken", user.get("loginToken").getAsString());
        return ok(reply);
    }

    private boolean noteMatches(String id, String code, String phone) {
        try {
            String[] note = notes.get(Integer.parseInt(id));
            return note != null && note[0].equals(phone) && note[1].equals(code);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private JsonArray users() {
        return data.getAsJsonArray("users");
    }

    /** A user by login name, phone or work number, in any case. */
    private JsonObject findUser(String name) {
        if (name == null) return null;
        for (JsonElement e : users()) {
            JsonObject user = e.getAsJsonObject();
            for (String key : new String[]{"loginName", "phone", "code"}) {
                if (has(user, key) && !user.get(key).getAsString().isEmpty() && user.get(key).getAsString().equalsIgnoreCase(name)) return user;
            }
        }
        return null;
    }

    private JsonObject byId(String id) {
        for (JsonElement e : users()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("loginCode");
        copy.remove("loginToken");
        if (has(copy, "picPath")) copy.addProperty("picPath", base() + copy.get("picPath").getAsString());
        return copy;
    }

    private static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull();
    }

    private static JsonObject ok(JsonElement payload) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", true);
        if (payload != null) reply.add("data", payload);
        return reply;
    }

    private static JsonObject error(String message, String code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", false);
        reply.addProperty("errorMsg", message);
        reply.addProperty("errorCode", code);
        return reply;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty() || text.startsWith("{")) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
