// Stand-in for the company server (WorkGroupServer, the news service, the mobile message
// interface, the language service and the update service), which can't be had here: a small HTTP server on 127.0.0.1 with its data in memory, seeded from
// data.json beside this file. Every answer is made from the request and that data. See README.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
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
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class CompanyServer {

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, String[]> notes = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();
    private JsonObject data;
    private int nextNoteId = 1;

    public CompanyServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        }));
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
        pictures.clear();
        held.clear();
    }

    /** Holds this endpoint's answers until the latch is counted down, as a slow network does. */
    public CountDownLatch hold(String endpoint) {
        CountDownLatch latch = new CountDownLatch(1);
        held.put(endpoint, latch);
        return latch;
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
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            params.putAll(multipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length())));
        } else {
            params.putAll(form(new String(body, StandardCharsets.UTF_8)));
        }
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/download/")) {
            // Any download gets a few bytes of text naming the file rather than an installable
            // package, so an update fetched from this server can't be installed, whereas the real
            // update service serves the package itself.
            send(exchange, 200, "application/vnd.android.package-archive", ("APK " + endpoint).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.endsWith(".png")) {
            byte[] picture;
            synchronized (this) {
                picture = pictures.containsKey(path) ? pictures.get(path) : picture(path);
            }
            send(exchange, 200, "image/png", picture);
            return;
        }
        if (path.startsWith("/page/")) {
            send(exchange, 200, "text/html;charset=UTF-8", ("<html><body>" + endpoint + "</body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        CountDownLatch latch = held.get(endpoint);
        try {
            if (latch != null) latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        JsonObject reply;
        synchronized (this) {
            reply = endpoint.equals("setMsgPerSubscribeNew") ? subscribe(new String(body, StandardCharsets.UTF_8))
                    : answer(endpoint, params);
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
                if (user == null) return error("用户不存在", "80001");
                JsonObject reply = publicUser(user);
                reply.addProperty("isAttention", follows(me).contains(user.get("id")));
                return ok(reply);
            }
            case "user_checkPhone":
                return findUser(p.get("phone")) == null ? ok(null) : error("该手机号已被注册", "80005");
            case "note_sendNote": {
                String phone = p.get("phone");
                if (phone == null || phone.isEmpty()) return error("手机号为空", "80002");
                String code = String.format("%06d", random.nextInt(1000000));
                int id = nextNoteId++;
                notes.put(id, new String[]{phone, code});
                // No message leaves this host: the code is only printed and kept in notes, where
                // sentCode finds it, whereas the real note service has it texted to the phone.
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
                for (String key : new String[]{"sex", "age", "departmentId", "departmentName", "roleId", "roleName", "education", "nation", "entryTime", "brithday", "picPath", "postTime"}) {
                    user.add(key, find(users(), "loginName", "ZHAOLIU").get(key));
                }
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
            case "user_updatePasswordByPwd": {
                JsonObject user = me(p);
                if (user == null) return error("登录已失效", "80003");
                if (!user.get("password").getAsString().equalsIgnoreCase(String.valueOf(p.get("oldPwd")))) return error("原密码错误", "80006");
                user.addProperty("password", p.get("newPwd"));
                return ok(null);
            }
            case "user_logout": {
                JsonObject user = me(p);
                if (user == null) return error("登录已失效", "80003");
                user.remove("loginCode");
                user.remove("loginToken");
                return ok(null);
            }
            case "user_updateInfo": {
                JsonObject user = me(p);
                if (user == null) return error("登录已失效", "80003");
                for (String key : new String[]{"code", "education", "nation", "phone"}) {
                    if (p.containsKey(key)) user.addProperty(key, p.get(key));
                }
                if (p.containsKey("sex")) user.addProperty("sex", Boolean.parseBoolean(p.get("sex")));
                if (p.containsKey("age")) user.addProperty("age", Integer.parseInt(p.get("age")));
                if (p.containsKey("birthday")) user.addProperty("brithday", Long.parseLong(p.get("birthday")));
                if (p.containsKey("departmentId")) {
                    JsonObject department = department(p.get("departmentId"));
                    if (department == null) return error("部门不存在", "80007");
                    user.addProperty("departmentId", department.get("id").getAsInt());
                    user.addProperty("departmentName", department.get("name").getAsString());
                }
                return ok(null);
            }
            case "user_updatePic": {
                JsonObject user = me(p);
                if (user == null || !p.containsKey("photo")) return error("登录已失效", "80003");
                String path = "/pic/u" + user.get("id").getAsString() + "_" + (pictures.size() + 1) + ".png";
                pictures.put("/WorkGroupServer" + path, p.get("photo").getBytes(StandardCharsets.ISO_8859_1));
                user.addProperty("picPath", path);
                return ok(loginUser(user));
            }
            case "user_loadAttention": {
                JsonObject user = me(p);
                if (user == null) return error("登录已失效", "80003");
                JsonArray list = new JsonArray();
                for (JsonElement id : follows(user)) list.add(publicUser(byId(id.getAsString())));
                return ok(list);
            }
            case "user_addAttention":
            case "user_deleteAttention": {
                JsonObject user = me(p);
                if (user == null) return error("登录已失效", "80003");
                JsonArray follows = follows(user);
                for (String id : String.valueOf(p.get("idList")).split(",")) {
                    if (byId(id) == null) return error("用户不存在", "80001");
                    JsonPrimitive value = new JsonPrimitive(Integer.parseInt(id));
                    follows.remove(value);
                    if (endpoint.equals("user_addAttention")) follows.add(value);
                }
                return ok(null);
            }
            case "user_loadList": {
                if (me(p) == null) return error("登录已失效", "80003");
                String search = p.get("search");
                JsonArray found = new JsonArray();
                for (JsonElement e : users()) {
                    JsonObject user = e.getAsJsonObject();
                    boolean match = search != null ? contains(user, search, "realName", "loginName", "phone", "code")
                            : String.valueOf(p.get("departmentId")).equals(user.get("departmentId").getAsString());
                    if (match) found.add(publicUser(user));
                }
                if (search != null && found.size() == 0) return error("没有该联系人", "80001");
                JsonObject page = new JsonObject();
                page.add("dataList", page(found, p.get("pageIndex"), p.get("pageSize")));
                return ok(page);
            }
            case "department_loadList": {
                if (me(p) == null) return error("登录已失效", "80003");
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("departments")) {
                    JsonObject department = e.getAsJsonObject();
                    if (!department.get("parentId").getAsString().equals(p.get("parentId"))) continue;
                    JsonObject item = department.deepCopy();
                    item.addProperty("userCount", count(users(), "departmentId", department.get("id").getAsString()));
                    item.addProperty("children", count(data.getAsJsonArray("departments"), "parentId", department.get("id").getAsString()) > 0);
                    list.add(item);
                }
                return ok(list);
            }
            case "department_loadById": {
                if (me(p) == null) return error("登录已失效", "80003");
                JsonObject department = department(p.get("id"));
                return department == null ? error("部门不存在", "80007") : ok(department);
            }
            case "userSetting_loadUserSetting": {
                JsonObject user = me(p);
                if (user == null) return error("登录已失效", "80003");
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("userSettings")) {
                    if (e.getAsJsonObject().get("userId").equals(user.get("id"))) {
                        JsonObject item = e.getAsJsonObject().deepCopy();
                        item.addProperty("url", base() + item.get("url").getAsString());
                        list.add(item);
                    }
                }
                return ok(list);
            }
            case "workItem_loadWorkItemType":
                return me(p) == null ? error("登录已失效", "80003") : ok(data.getAsJsonArray("workTypes"));
            case "workItem_loadWorkItem": {
                JsonObject user = me(p);
                if (user == null) return error("登录已失效", "80003");
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("workItems")) {
                    JsonObject item = e.getAsJsonObject();
                    boolean match = p.containsKey("typeId") ? item.get("typeId").getAsString().equals(p.get("typeId"))
                            : contains(item, String.valueOf(p.get("search")), "name", "description");
                    if (!match) continue;
                    JsonObject row = new JsonObject();
                    row.addProperty("haved", collect(user, item.get("id").getAsInt()) != null);
                    row.add("workItem", workItem(item));
                    list.add(row);
                }
                return ok(list);
            }
            case "workItem_loadWorkItemCollect": {
                JsonObject user = me(p);
                if (user == null) return error("登录已失效", "80003");
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("collects")) {
                    JsonObject collect = e.getAsJsonObject();
                    if (!collect.get("userId").equals(user.get("id"))) continue;
                    JsonObject row = new JsonObject();
                    row.addProperty("id", collect.get("id").getAsInt());
                    row.add("workItem", workItem(find(data.getAsJsonArray("workItems"), "id", collect.get("workItemId").getAsString())));
                    list.add(row);
                }
                return ok(list);
            }
            case "workItem_add": {
                JsonObject user = me(p);
                if (user == null) return error("登录已失效", "80003");
                JsonObject item = find(data.getAsJsonArray("workItems"), "id", p.get("id"));
                if (item == null) return error("工作项不存在", "80008");
                if (collect(user, item.get("id").getAsInt()) == null) {
                    JsonObject collect = new JsonObject();
                    int id = 1;
                    for (JsonElement e : data.getAsJsonArray("collects")) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
                    collect.addProperty("id", id);
                    collect.add("userId", user.get("id"));
                    collect.add("workItemId", item.get("id"));
                    data.getAsJsonArray("collects").add(collect);
                }
                return ok(null);
            }
            case "workItem_delete": {
                JsonObject user = me(p);
                if (user == null) return error("登录已失效", "80003");
                JsonObject collect = find(data.getAsJsonArray("collects"), "id", p.get("userWorkItemId"));
                if (collect == null || !collect.get("userId").equals(user.get("id"))) return error("工作项不存在", "80008");
                data.getAsJsonArray("collects").remove(collect);
                return ok(null);
            }
            case "workItem_orderBy": {
                JsonObject user = me(p);
                if (user == null) return error("登录已失效", "80003");
                JsonArray collects = data.getAsJsonArray("collects");
                for (String id : String.valueOf(p.get("id")).split(",")) {
                    JsonObject collect = find(collects, "id", id);
                    if (collect == null || !collect.get("userId").equals(user.get("id"))) continue;
                    collects.remove(collect);
                    collects.add(collect);
                }
                return ok(null);
            }
            case "iMESNews.ashx": {
                JsonElement reader = new JsonPrimitive(Integer.parseInt(p.get("userID")));
                JsonObject reply = new JsonObject();
                reply.addProperty("newsPicURL", base() + "/yr/newsPic");
                reply.addProperty("detailURL", base() + "/page/newsDetail.html");
                reply.addProperty("listURL", base() + "/page/newsList.html?type=news");
                JsonArray details = new JsonArray();
                int unread = 0;
                for (JsonElement e : data.getAsJsonArray("news")) {
                    if (details.size() < 6) details.add(e.deepCopy());
                    if (!e.getAsJsonObject().getAsJsonArray("readBy").contains(reader)) unread++;
                }
                reply.addProperty("newestCounts", unread);
                reply.add("details", details);
                return reply;
            }
            case "getNoticeInfo": {
                JsonObject user = byId(p.get("fUserCode"));
                if (user == null || !has(user, "loginCode") || !user.get("loginCode").getAsString().equals(p.get("loginCode"))) {
                    return mobile("0", null);
                }
                JsonObject reply = mobile("1", null);
                reply.addProperty("listURL", base() + "/page/noticeList.html");
                reply.addProperty("detailURL", base() + "/page/noticeDetail.html?from=app");
                JsonArray details = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("notices")) {
                    if (e.getAsJsonObject().get("fDsName").getAsString().equals(p.get("fDsName"))) details.add(e);
                }
                reply.add("details", details);
                return reply;
            }
            case "getMobileMessage": {
                JsonObject user = byId(p.get("fUserCode"));
                if (user == null || !has(user, "loginCode") || !user.get("loginCode").getAsString().equals(p.get("loginCode"))) {
                    return mobile("0", null);
                }
                JsonArray found = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("messages")) {
                    JsonObject message = e.getAsJsonObject();
                    if (!message.get("userId").equals(user.get("id"))) continue;
                    if (!String.valueOf(p.get("fMessageType")).isEmpty() && !message.get("fMessageType").getAsString().equals(p.get("fMessageType"))) continue;
                    if (!contains(message, String.valueOf(p.get("fTitle")), "fTitle")) continue;
                    JsonObject row = message.deepCopy();
                    row.addProperty("fUrl", base() + row.get("fUrl").getAsString());
                    found.add(row);
                }
                List<JsonElement> sorted = found.asList();
                sorted.sort((a, b) -> b.getAsJsonObject().get("fSendTime").getAsString().compareTo(a.getAsJsonObject().get("fSendTime").getAsString()));
                return mobile("1", page(found, p.get("currentPageIndex"), p.get("pageSize")));
            }
            case "getMsgPerSubscribe": {
                JsonObject user = byId(p.get("fUserCode"));
                if (user == null || !has(user, "loginCode") || !user.get("loginCode").getAsString().equals(p.get("loginCode"))) {
                    return mobile("0", null);
                }
                JsonObject shown = data.getAsJsonObject("msgSubscribe").getAsJsonObject(user.get("id").getAsString());
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("messageTypes")) {
                    JsonObject type = e.getAsJsonObject().deepCopy();
                    String name = type.get("fMsgTypeName").getAsString();
                    type.addProperty("fIsShow", shown != null && shown.has(name) ? shown.get(name).getAsInt() : 1);
                    type.addProperty("fImageUrl", base() + type.get("fImageUrl").getAsString());
                    list.add(type);
                }
                return mobile("1", list);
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
        return ok(loginUser(user));
    }

    /** The user as login answers: with the codes, the company and the addresses of this server. */
    private JsonObject loginUser(JsonObject user) {
        JsonObject reply = publicUser(user);
        reply.addProperty("loginCode", user.get("loginCode").getAsString());
        reply.addProperty("loginToken", user.get("loginToken").getAsString());
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("company").entrySet()) reply.add(e.getKey(), e.getValue());
        reply.addProperty("fMobileInterfaceUrl", base() + "/imom");
        reply.addProperty("fMobileUIUrl", base() + "/imomui");
        return reply;
    }

    /** The user whose userId and loginCode the request carries, or null. */
    private JsonObject me(Map<String, String> p) {
        JsonObject user = byId(p.get("userId"));
        return user != null && has(user, "loginCode") && user.get("loginCode").getAsString().equals(p.get("loginCode")) ? user : null;
    }

    private JsonArray follows(JsonObject user) {
        JsonObject attention = data.getAsJsonObject("attention");
        String id = user.get("id").getAsString();
        if (!attention.has(id)) attention.add(id, new JsonArray());
        return attention.getAsJsonArray(id);
    }

    private JsonObject department(String id) {
        return find(data.getAsJsonArray("departments"), "id", id);
    }

    private JsonObject collect(JsonObject user, int workItemId) {
        for (JsonElement e : data.getAsJsonArray("collects")) {
            JsonObject collect = e.getAsJsonObject();
            if (collect.get("userId").equals(user.get("id")) && collect.get("workItemId").getAsInt() == workItemId) return collect;
        }
        return null;
    }

    private JsonObject workItem(JsonObject item) {
        JsonObject copy = item.deepCopy();
        copy.remove("typeId");
        copy.addProperty("url", base() + copy.get("url").getAsString());
        return copy;
    }

    /** Stores the types a user shows, from {fUserCode, fDsName, msgTypelist [{fIsShow, fMsgType}]}. */
    private JsonObject subscribe(String body) {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        JsonObject reply = new JsonObject();
        JsonObject user = byId(request.get("fUserCode").getAsString());
        if (user == null) {
            reply.addProperty("message", "unknown user");
            return reply;
        }
        JsonObject shown = new JsonObject();
        for (JsonElement e : request.getAsJsonArray("msgTypelist")) {
            shown.addProperty(e.getAsJsonObject().get("fMsgType").getAsString(), e.getAsJsonObject().get("fIsShow").getAsInt());
        }
        data.getAsJsonObject("msgSubscribe").add(user.get("id").getAsString(), shown);
        reply.addProperty("message", "success");
        return reply;
    }

    private static JsonObject mobile(String success, JsonElement resultList) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        if (resultList != null) reply.add("resultList", resultList);
        return reply;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static int count(JsonArray list, String key, String value) {
        int n = 0;
        for (JsonElement e : list) if (e.getAsJsonObject().get(key).getAsString().equals(value)) n++;
        return n;
    }

    /** Whether one of these fields holds the text, in any case. */
    private static boolean contains(JsonObject o, String text, String... keys) {
        for (String key : keys) {
            if (has(o, key) && o.get(key).getAsString().toLowerCase().contains(text.toLowerCase())) return true;
        }
        return false;
    }

    /** One page of the list, pages counted from 1. */
    private static JsonArray page(JsonArray list, String index, String size) {
        int n = Integer.parseInt(size), from = (Integer.parseInt(index) - 1) * n;
        JsonArray page = new JsonArray();
        for (int i = from; i < list.size() && i < from + n; i++) page.add(list.get(i));
        return page;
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

    /** The fields of a multipart/form-data body; a file's bytes as ISO-8859-1 text. */
    private static Map<String, String> multipart(byte[] body, String boundary) {
        Map<String, String> map = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4, part.length() - 2);
            map.put(key, part.substring(0, head).contains("filename=") ? value
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** A small picture, its colour made from the path. */
    private static byte[] picture(String path) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(path.hashCode() & 0xffffff));
        graphics.fillRect(0, 0, 16, 16);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
