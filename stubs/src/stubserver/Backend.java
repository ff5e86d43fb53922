/*
 * Server replacement: the backends the app talks to can't be had here, so this one small server
 * does their work in memory, seeded from stubs/backend.json, on this machine (stubs/hosts points
 * the host names there):
 * - the version server over https alone, /UpdateServer/services/version/get_latest, comparing
 *   the sent version with the latest;
 * - the app-key server, /sdk/pushList, answering a known key with its JSON server and push URLs
 *   (Base64 of the JSON, as PublicUtils.appkeyDecode reads it), and the SDK's key check;
 * - the JSON server, /cloud/services/...: login, keepalive, activities (create, readyList in
 *   pages, update, delete, checkLiveTime), logo, timestamp; parameters may come as JSON, a form,
 *   multipart parts or a query;
 * - files, over http and https: the logos in stubs/files and the latest APK, sent without its
 *   length when latestVersion's "apkChunked" is true;
 * - a TCP sink for the push that counts the bytes it receives for each stream;
 * - WeChat's token endpoint over https, a plain stand-in of a sign-in service: any non-empty
 *   code for the configured app id gets a token made from it.
 * With "proxyPage" in the seed, every service answers 200 with that page instead, as a proxy would.
 * The https server shows the test certificate stubs/https-test.p12, made for these host names.
 * Errors answer with the codes and RESULT_* names the app maps (HttpUtil, PriLoginT2Main).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    public static final int HTTP_PORT = 8080;
    public static final int HTTPS_PORT = 443;
    public static final int PUSH_PORT = 1935;
    static final int PAGE_SIZE = 10;
    private static final File DIR = new File(System.getProperty("stubs.dir", "stubs"));
    private static Backend instance;

    private JSONObject seed;
    /** session or token -> user name */
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private final Map<String, AtomicLong> keepalives = new ConcurrentHashMap<String, AtomicLong>();
    private final Map<Long, JSONObject> activities = new ConcurrentHashMap<Long, JSONObject>();
    private final AtomicLong nextId = new AtomicLong(1);
    /** push path -> bytes received, and the paths with a connection open now */
    private final Map<String, AtomicLong> pushed = new ConcurrentHashMap<String, AtomicLong>();
    private final Map<String, Integer> pushing = new ConcurrentHashMap<String, Integer>();

    /** Starts the one server of this JVM, or returns it reset to the seed. */
    public static synchronized Backend start() throws Exception {
        if (instance == null) {
            instance = new Backend();
            instance.reset();
            instance.listen();
        } else {
            instance.reset();
        }
        return instance;
    }

    public synchronized void reset() throws IOException {
        seed = JSON.parseObject(new String(Files.readAllBytes(new File(DIR, "backend.json").toPath()), StandardCharsets.UTF_8));
        sessions.clear();
        tokens.clear();
        keepalives.clear();
        activities.clear();
        nextId.set(1);
        pushed.clear();
    }

    /** Seed value at a key of backend.json, for instance "latestVersion". */
    public JSONObject seed() {
        return seed;
    }

    public long keepaliveCount(String session) {
        AtomicLong count = keepalives.get(session);
        return count == null ? 0 : count.get();
    }

    public long bytesPushed(String path) {
        AtomicLong count = pushed.get(path);
        return count == null ? 0 : count.get();
    }

    public boolean isPushing(String path) {
        return pushing.containsKey(path);
    }

    /** Adds an activity of user as the create call would, with no time checks. */
    public synchronized long addActivity(String user, String name, Date start, Date end) {
        long id = nextId.getAndIncrement();
        JSONObject a = new JSONObject();
        a.put("id", id);
        a.put("user", user);
        a.put("name", name);
        a.put("startTime", start.getTime());
        a.put("endTime", end.getTime());
        activities.put(id, a);
        return id;
    }

    public JSONObject activity(long id) {
        return activities.get(id);
    }

    private void listen() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
        for (String context : new String[]{"/sdk/", "/cloud/", "/files/"}) {
            http.createContext(context, this::handle);
        }
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "https-test.p12"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (String context : new String[]{"/UpdateServer/", "/files/", "/sns/oauth2/access_token"}) {
            https.createContext(context, this::handle);
        }
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();

        final ServerSocket sink = new ServerSocket();
        sink.bind(new InetSocketAddress("127.0.0.1", PUSH_PORT));
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = sink.accept();
                    new Thread(() -> receive(socket), "push-sink").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Reads the stream's path line, then counts every byte until the pusher closes. */
    private void receive(Socket socket) {
        String path = null;
        try (Socket s = socket; DataInputStream in = new DataInputStream(s.getInputStream())) {
            StringBuilder line = new StringBuilder();
            for (int c = in.read(); c != '\n' && c >= 0; c = in.read()) {
                line.append((char) c);
            }
            path = line.toString();
            pushing.merge(path, 1, Integer::sum);
            AtomicLong count = pushed.computeIfAbsent(path, p -> new AtomicLong());
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                count.addAndGet(n);
            }
        } catch (IOException ignored) {
        } finally {
            if (path != null) {
                pushing.computeIfPresent(path, (p, n) -> n == 1 ? null : n - 1);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                file(exchange, path.substring("/files/".length()));
                return;
            }
            if (seed.containsKey("proxyPage")) {
                send(exchange, 200, "text/html", seed.getString("proxyPage"));
                return;
            }
            JSONObject params = params(exchange);
            Object reply = route(path, params);
            if (reply == null) {
                send(exchange, 404, "text/plain", "no such service: " + path);
            } else {
                send(exchange, 200, "application/json;charset=utf-8", JSON.toJSONString(reply));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private Object route(String path, JSONObject p) {
        switch (path) {
            case "/UpdateServer/services/version/get_latest":
                return version(p);
            case "/sdk/pushList":
                return pushList(p);
            case "/sdk/services/appkey/check":
                return keyCheck(p);
            case "/sns/oauth2/access_token":
                return wechatToken(p);
            case "/cloud/services/user/login":
                return login(p);
            case "/cloud/services/user/keepalive":
                return keepalive(p);
            case "/cloud/services/global/timestamp":
                return ok(System.currentTimeMillis());
            default:
                break;
        }
        if (!path.startsWith("/cloud/services/activity/") && !path.equals("/cloud/services/function/logo")) {
            return null;
        }
        String user = tokens.get(p.getString("token") == null ? "" : p.getString("token"));
        if (user == null) {
            return code("RESULT_NO_LOGIN", "用户会话失效或用户已在其他地方登录");
        }
        switch (path) {
            case "/cloud/services/function/logo":
                return logo(user);
            case "/cloud/services/activity/create":
                return saveActivity(user, p, null);
            case "/cloud/services/activity/update":
                return saveActivity(user, p, own(user, p));
            case "/cloud/services/activity/readyList":
                return readyList(user, p.getIntValue("page"));
            case "/cloud/services/activity/delete":
                return delete(own(user, p));
            case "/cloud/services/activity/checkLiveTime":
                return checkLiveTime(own(user, p));
            default:
                return null;
        }
    }

    private JSONObject version(JSONObject p) {
        JSONObject reply = new JSONObject();
        if (!seed.getString("appName").equals(p.getString("app_name"))) {
            reply.put("result", "RESULT_PARAM_ERR");
            return reply;
        }
        JSONObject latest = seed.getJSONObject("latestVersion");
        JSONObject version = new JSONObject();
        version.put("is_current", compareVersions(p.getString("version"), latest.getString("version_string")) >= 0 ? 1 : 0);
        version.put("update_force", latest.getIntValue("update_force"));
        version.put("server_url", seed.getString("appKeyServer"));
        version.put("download_url", seed.getString("files") + latest.getString("apk"));
        version.put("version_string", latest.getString("version_string"));
        version.put("remark", latest.getString("remark"));
        reply.put("result", "RESULT_OK");
        reply.put("value", version);
        return reply;
    }

    /** Compares dotted versions number by number; a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length ? parseLong(x[i]) : 0;
            long v = i < y.length ? parseLong(y[i]) : 0;
            if (u != v) {
                return Long.compare(u, v);
            }
        }
        return 0;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JSONObject appKey(String key) {
        for (Object o : seed.getJSONArray("appKeys")) {
            if (((JSONObject) o).getString("key").equals(key)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject pushList(JSONObject p) {
        JSONObject key = appKey(p.getString("appKey"));
        if (key == null) {
            return code("RESULT_OBJECT_NOT_EXIST", "目标不存在");
        }
        JSONObject reply = new JSONObject();
        reply.put("version", "1.0");
        reply.put("company", key.getString("company"));
        reply.put("jsonUri", seed.getString("jsonServer"));
        reply.put("pushList", key.getJSONArray("pushList"));
        return ok(Base64.getEncoder().encodeToString(reply.toJSONString().getBytes(StandardCharsets.UTF_8)));
    }

    private JSONObject keyCheck(JSONObject p) {
        JSONObject reply = new JSONObject();
        boolean known = appKey(p.getString("appKey")) != null;
        reply.put("code", known ? 0 : 1);
        reply.put("msg", known ? "ok" : "unknown app key");
        reply.put("data", known ? seed.getString("jsonServer") : null);
        return reply;
    }

    private JSONObject user(String name) {
        for (Object o : seed.getJSONArray("users")) {
            if (((JSONObject) o).getString("userName").equals(name)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject login(JSONObject p) {
        JSONObject user = user(p.getString("userName"));
        JSONObject key = appKey(p.getString("appKey"));
        if (key == null) {
            return code("RESULT_PARAM_ERR", "参数错误");
        }
        if (user == null || !user.getString("password").equals(p.getString("password"))
                || !user.getString("appKey").equals(key.getString("key"))) {
            return code("30000", "用户名或密码不存在");
        }
        String token = UUID.randomUUID().toString();
        String session = UUID.randomUUID().toString();
        tokens.put(token, user.getString("userName"));
        sessions.put(session, user.getString("userName"));
        JSONObject res = new JSONObject();
        res.put("token", token);
        res.put("session", session);
        res.put("keepaliveInterval", user.getIntValue("keepaliveInterval"));
        res.put("isPrivate", user.getIntValue("isPrivate"));
        res.put("appKey", key.getString("key"));
        res.put("privateServerUrl", "");
        res.put("pushList", key.getJSONArray("pushList"));
        return ok(res);
    }

    private JSONObject keepalive(JSONObject p) {
        String session = p.getString("session");
        if (session == null || !sessions.containsKey(session)) {
            return code("RESULT_NO_LOGIN", "用户会话失效或用户已在其他地方登录");
        }
        keepalives.computeIfAbsent(session, s -> new AtomicLong()).incrementAndGet();
        return ok(null);
    }

    private JSONObject logo(String user) {
        JSONObject logo = user(user).getJSONObject("logo");
        JSONObject value = new JSONObject();
        for (String side : new String[]{"left", "right"}) {
            String name = logo.getString(side);
            if (name != null) {
                JSONObject info = new JSONObject();
                for (String size : new String[]{"32", "64", "100", "128"}) {
                    info.put("logo" + size, seed.getString("files") + name + "-" + size + ".png");
                }
                value.put(side, info);
            }
        }
        return ok(value);
    }

    /** The activity named by p's id when it belongs to user, else null. */
    private JSONObject own(String user, JSONObject p) {
        JSONObject a = activities.get(p.getLongValue("id"));
        return a != null && a.getString("user").equals(user) ? a : null;
    }

    private synchronized JSONObject saveActivity(String user, JSONObject p, JSONObject existing) {
        if (p.containsKey("id") && existing == null) {
            return code("RESULT_OBJECT_NOT_EXIST", "目标不存在");
        }
        String name = p.getString("name");
        if (name == null || name.trim().isEmpty()) {
            return code("RESULT_PARAM_ERR", "参数错误");
        }
        long start;
        long end;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            start = format.parse(p.getString("startTime")).getTime();
            end = format.parse(p.getString("endTime")).getTime();
        } catch (ParseException | NullPointerException e) {
            return code("RESULT_PARAM_ERR", "参数错误");
        }
        if (existing == null && start < System.currentTimeMillis() - 60 * 1000) {
            return code("RESULT_ACTIVITY_TIME_BEFORE_NOW", "开始时间必须大于当前时间");
        }
        if (end <= start) {
            return code("RESULT_PARAM_ERR", "参数错误");
        }
        for (JSONObject other : activities.values()) {
            if (other != existing && other.getString("user").equals(user)
                    && start < other.getLongValue("endTime") && other.getLongValue("startTime") < end) {
                return code("RESULT_ACTIVITY_TIME_CONFLICT", "活动时间冲突");
            }
        }
        long id = existing == null ? addActivity(user, name, new Date(start), new Date(end)) : existing.getLongValue("id");
        JSONObject a = activities.get(id);
        a.put("name", name);
        a.put("startTime", start);
        a.put("endTime", end);
        return ok(null);
    }

    /** The user's activities that have not ended, by start time, PAGE_SIZE a page from page 1. */
    private JSONObject readyList(String user, int page) {
        long now = System.currentTimeMillis();
        List<JSONObject> ready = new ArrayList<JSONObject>();
        for (JSONObject a : activities.values()) {
            if (a.getString("user").equals(user) && a.getLongValue("endTime") > now) {
                ready.add(a);
            }
        }
        ready.sort((x, y) -> Long.compare(x.getLongValue("startTime"), y.getLongValue("startTime")));
        int total = Math.max(1, (ready.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(ready.size(), page * PAGE_SIZE); i++) {
            JSONObject a = ready.get(i);
            JSONObject row = new JSONObject();
            row.put("id", a.getLongValue("id"));
            row.put("name", a.getString("name"));
            row.put("startTime", a.getLongValue("startTime"));
            row.put("endTime", a.getLongValue("endTime"));
            row.put("startRemain", Math.max(0, (a.getLongValue("startTime") - now) / 1000));
            row.put("isLive", isPushing("/live/" + a.getLongValue("id")) ? 1 : 0);
            row.put("showLiveLogo", 1);
            JSONObject urls = new JSONObject();
            urls.put("pushUrl", seed.getString("push") + a.getLongValue("id"));
            urls.put("playUrl", seed.getString("play") + a.getLongValue("id") + ".m3u8");
            row.put("urlGroup", urls);
            data.add(row);
        }
        JSONObject result = new JSONObject();
        result.put("data", data);
        result.put("pageIndex", page);
        result.put("pageTotal", total);
        return ok(result);
    }

    private JSONObject delete(JSONObject a) {
        if (a == null) {
            return code("RESULT_OBJECT_NOT_EXIST", "目标不存在");
        }
        if (isPushing("/live/" + a.getLongValue("id"))) {
            return code("RESULT_DEL_LIVING_FAIL", "请在活动结束后删除");
        }
        activities.remove(a.getLongValue("id"));
        return ok(null);
    }

    /** -1 before the start, 0 during the activity, 1 after its end. */
    private JSONObject checkLiveTime(JSONObject a) {
        if (a == null) {
            return code("RESULT_OBJECT_NOT_EXIST", "目标不存在");
        }
        long now = System.currentTimeMillis();
        return ok(now < a.getLongValue("startTime") ? -1 : now <= a.getLongValue("endTime") ? 0 : 1);
    }

    private JSONObject wechatToken(JSONObject p) {
        JSONObject reply = new JSONObject();
        String code = p.getString("code");
        // Only appid and code are read. The secret and grant_type that WeChat's own access_token
        // endpoint also requires are never checked here, so a request without them still gets a
        // token.
        if (!seed.getString("wechatAppId").equals(p.getString("appid")) || code == null || code.isEmpty()) {
            reply.put("errcode", 40029);
            reply.put("errmsg", "invalid code");
            return reply;
        }
        reply.put("access_token", "access-" + code);
        // expires_in is sent as the string "7200", where WeChat's endpoint sends a number.
        reply.put("expires_in", "7200");
        reply.put("refresh_token", "refresh-" + code);
        reply.put("openid", "openid-" + code);
        reply.put("scope", "snsapi_userinfo");
        return reply;
    }

    private void file(HttpExchange exchange, String name) throws IOException {
        JSONObject latest = seed.getJSONObject("latestVersion");
        byte[] body;
        boolean apk = name.equals(latest.getString("apk"));
        if (apk) {
            body = new byte[latest.getIntValue("apkSize")];
            new Random(name.hashCode()).nextBytes(body);
        } else {
            File file = new File(new File(DIR, "files"), name);
            if (name.contains("/") || !file.isFile()) {
                send(exchange, 404, "text/plain", "no such file: " + name);
                return;
            }
            body = Files.readAllBytes(file.toPath());
        }
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "application/octet-stream");
        exchange.sendResponseHeaders(200, apk && latest.getBooleanValue("apkChunked") ? 0 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The request's parameters from its query and its body: JSON, a form or multipart parts. */
    private static JSONObject params(HttpExchange exchange) throws IOException {
        JSONObject params = new JSONObject();
        form(exchange.getRequestURI().getRawQuery(), params);
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).split(";")[0];
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int header = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (header > 0 && name > 0 && name < header) {
                    String value = part.substring(header + 4);
                    params.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                            value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
                }
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(body, params);
        } else if (body.trim().startsWith("{")) {
            params.putAll(JSON.parseObject(body));
        }
        return params;
    }

    private static void form(String encoded, JSONObject params) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static JSONObject code(String code, String msg) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    private static JSONObject ok(Object value) {
        JSONObject reply = code("0", "");
        reply.put("value", value);
        return reply;
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
