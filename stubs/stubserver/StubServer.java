// Stand-in for the app's backend server: HTTPS (443) and HTTP (80) servers, routing, envelope, images, files and web pages.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    static final Set<String> WEB_HOSTS = Set.of("h5.shop.example", "h5.app-host.example", "h5.app.example",
            "mdetail.tmall.com", "shop.m.taobao.com", "mo.m.taobao.com");

    interface Handler { Object handle(Req r) throws Exception; }

    /** A non-1001 answer: {"code", "message", "data"}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final JsonElement data;
        ApiError(int code, String message) { this(code, message, new JsonObject()); }
        ApiError(int code, String message, JsonElement data) { super(message); this.code = code; this.data = data; }
    }

    /** A body sent as is. */
    static final class Raw {
        final String type;
        final byte[] body;
        Raw(String type, byte[] body) { this.type = type; this.body = body; }
        static Raw html(String title, String body) {
            return new Raw("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                    + "content=\"width=device-width\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body
                    + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request: method, host, path, query and form fields merged, and the Bearer token. */
    static final class Req {
        final String method, host, path, bearer;
        final Map<String, String> p = new LinkedHashMap<>();

        Req(HttpExchange ex) throws Exception {
            method = ex.getRequestMethod().toUpperCase();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "").toLowerCase();
            String pth = ex.getRequestURI().getRawPath().replaceAll("/+$", "");
            path = pth.isEmpty() ? "/" : decode(pth, false);
            parseForm(ex.getRequestURI().getRawQuery(), true);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            bearer = auth != null && auth.startsWith("Bearer") ? auth.substring(6).trim() : "";
            byte[] body;
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (body.length == 0) return;
            if (ct.startsWith("multipart/")) parseMultipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            else if (ct.contains("json")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
                    p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            } else parseForm(new String(body, StandardCharsets.UTF_8), true);
        }

        /** A request made inside the server, e.g. to reuse the search convention. */
        Req(String search) {
            method = "GET"; host = ""; path = ""; bearer = "";
            p.put("search", search);
        }

        private void parseForm(String s, boolean plusIsSpace) {
            if (s == null) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = decode(i < 0 ? kv : kv.substring(0, i), plusIsSpace).trim();
                if (!k.isEmpty()) p.put(k, i < 0 ? "" : decode(kv.substring(i + 1), plusIsSpace));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            Pattern name = Pattern.compile("name=\"([^\"]*)\"");
            for (String part : all.split("--" + Pattern.quote(boundary))) {
                int i = part.indexOf("\r\n\r\n");
                if (i < 0) continue;
                Matcher m = name.matcher(part.substring(0, i));
                if (!m.find()) continue;
                String v = part.substring(i + 4).replaceAll("\r\n$", "");
                p.put(m.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }

        static String decode(String s, boolean plusIsSpace) {
            try { return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8); }
            catch (IllegalArgumentException e) { return s; }
        }

        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }

        int i(String k, int d) { try { return (int) Double.parseDouble(s(k)); } catch (NumberFormatException e) { return d; } }

        /** The token parameter, else the Bearer header; empty means anonymous. */
        String token() { return s("token").isEmpty() ? bearer : s("token"); }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final String dataPath;
    private final Object lock = new Object();
    Store store;
    final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Set<String> failNext = new HashSet<>(); // paths whose next request answers 503 (test hook)
    private final Set<String> dropNext = new HashSet<>(); // paths whose next request gets no answer (test hook)

    StubServer(String dataPath) throws Exception {
        this.dataPath = dataPath;
        load();
    }

    /** (Re)loads the seed data: every change made by earlier requests is dropped. */
    private void load() throws Exception {
        store = new Store(dataPath);
        routes.clear();
        new GoodsApi(this).register();
        new UserApi(this).register();
    }

    void on(String method, String path, Handler h) { routes.put(method + " " + path, h); }

    static JsonObject ok(JsonElement data) { return env(1001, "success", data); }

    static JsonObject env(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? new JsonObject() : data);
        return o;
    }

    /** The signed-in user of the request, or 4002 (which sends the app to login). */
    JsonObject need(Req r) {
        JsonObject u = store.userByToken(r.token());
        if (u == null) throw new ApiError(4002, r.token().isEmpty() ? "请先登录" : "登录已失效，请重新登录");
        return u;
    }

    JsonObject userOrNull(Req r) { return store.userByToken(r.token()); }

    private void serve(HttpExchange ex) {
        Object out;
        int status = 200;
        try {
            Req r = new Req(ex);
            synchronized (lock) {
                try { out = route(r); }
                catch (ApiError e) {
                    out = env(e.code, e.getMessage(), e.data);
                    if (r.path.startsWith("/files/")) status = 404; // a missing download is an HTTP error
                }
                if (failNext.remove(r.path)) status = 503;
                if (dropNext.remove(r.path)) { ex.close(); return; } // the client sees a network failure
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = env(5000, "服务器异常", new JsonObject());
        }
        try {
            Raw raw = out instanceof Raw ? (Raw) out : new Raw("application/json; charset=utf-8",
                    GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", raw.type);
            ex.sendResponseHeaders(status, raw.body.length == 0 ? -1 : raw.body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(raw.body); }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private Object route(Req r) throws Exception {
        if (r.path.startsWith("/img/")) return new Raw("image/png", image(r.path.substring(5)));
        if (r.path.startsWith("/files/")) return file(r.path.substring(7));
        if (r.path.startsWith("/__test/")) return testHook(r);
        Handler h = routes.get(r.method + " " + r.path);
        if (h == null) h = routes.get("* " + r.path);
        if (h == null && r.method.equals("DELETE") && r.path.startsWith("/v4/taoke/favourite/")) h = routes.get("DELETE /v4/taoke/favourite/{id}");
        if (h == null && WEB_HOSTS.contains(r.host)) h = routes.get("PAGE ");
        if (h == null) throw new ApiError(4040, "接口不存在: " + r.method + " " + r.path);
        return h.handle(r);
    }

    /**
     * Test-only: /__test/sms?phone=... gives the last SMS code sent to that phone; /__test/reset reloads the seed data;
     * /__test/fail?path=... makes the next request to that path answer 503, /__test/drop?path=... close unanswered.
     */
    private Object testHook(Req r) throws Exception {
        if (r.path.equals("/__test/fail")) { failNext.add(r.s("path")); return ok(new JsonObject()); }
        if (r.path.equals("/__test/drop")) { dropNext.add(r.s("path")); return ok(new JsonObject()); }
        if (r.path.equals("/__test/reset")) { load(); return ok(new JsonObject()); }
        if (r.path.equals("/__test/sms")) {
            String[] s = store.sms.get(r.s("phone"));
            if (s == null) throw new ApiError(4040, "no code sent to " + r.s("phone"));
            JsonObject d = new JsonObject();
            d.addProperty("phone", r.s("phone"));
            d.addProperty("code", s[0]);
            return ok(d);
        }
        if (r.path.equals("/__test/ping")) return ok(new JsonObject());
        throw new ApiError(4040, "unknown test hook");
    }

    /** A placeholder PNG per name: the colour comes from the name, the size from its kind. */
    private byte[] image(String name) throws Exception {
        byte[] b = images.get(name);
        if (b != null) return b;
        boolean wide = name.matches("(banner|splash|ad|vip|more|brand).*"), tall = name.startsWith("invite") || name.startsWith("poster");
        int w = wide ? 750 : tall ? 540 : 360, h = wide ? 300 : tall ? 960 : 360;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f);
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.setColor(c.brighter());
        g.fillOval(w / 4, h / 4, w / 2, h / 2);
        g.setColor(c.darker());
        g.fillRect(0, h - h / 8, w, h / 8);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        images.put(name, b = out.toByteArray());
        return b;
    }

    /** Downloads: the update package (a zip) and goods videos video-<n>.mp4 (bytes of a minimal MP4 header); other names are missing. */
    private Object file(String name) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (name.endsWith(".apk")) {
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                z.putNextEntry(new ZipEntry("META-INF/version.txt"));
                z.write(store.version.toString().getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
            return new Raw("application/vnd.android.package-archive", out.toByteArray());
        }
        if (name.matches("video-\\d+\\.mp4")) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
            out.write(new byte[64 * 1024]);
            return new Raw("video/mp4", out.toByteArray());
        }
        throw new ApiError(4040, "文件不存在");
    }

    private static SSLContext ssl(String keystore, char[] pass) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Usage: StubServer <server.p12> [storepass] [data.json]; ports from -Dstubserver.httpsPort/-Dstubserver.httpPort. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        if (args.length < 1) { System.err.println("usage: StubServer <server.p12> [storepass] [data.json]"); System.exit(2); }
        char[] pass = (args.length > 1 ? args[1] : "changeit").toCharArray();
        StubServer s = new StubServer(args.length > 2 ? args[2] : null);
        int httpsPort = Integer.getInteger("stubserver.httpsPort", 443), httpPort = Integer.getInteger("stubserver.httpPort", 80);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(httpsPort), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl(args[0], pass)));
        HttpServer http = HttpServer.create(new InetSocketAddress(httpPort), 64);
        for (HttpServer srv : List.of(https, http)) {
            srv.createContext("/", s::serve);
            srv.setExecutor(Executors.newFixedThreadPool(8));
            srv.start();
        }
        System.out.println("[stubserver] ready on https:" + httpsPort + " http:" + httpPort);
        new CountDownLatch(1).await();
    }
}
