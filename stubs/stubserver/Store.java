// Stand-in for the app's backend server: the in-memory store seeded from data.json, with the shared query helpers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

final class Store {
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    final JsonObject settings, diy, version;
    final List<JsonObject> levels, users, categories, goods, orders, favourites, withdrawals, notifications,
            banners, ads, hotWords, vipPackages;
    final JsonObject shops;
    final JsonArray templates;
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String[]> sms = new HashMap<>();        // phone -> {code, expiry millis}
    final Map<String, JsonObject> wxTokens = new HashMap<>(); // WeChat access token -> profile
    final Random random = new Random();
    private final Map<String, Integer> nextIds = new HashMap<>();

    Store(String dataPath) throws Exception {
        JsonObject d = JsonParser.parseString(read(dataPath)).getAsJsonObject();
        settings = d.getAsJsonObject("settings");
        diy = d.getAsJsonObject("diy");
        version = d.getAsJsonObject("version");
        shops = d.getAsJsonObject("shops");
        templates = d.getAsJsonArray("templates");
        levels = list(d, "levels");
        users = list(d, "users");
        categories = list(d, "categories");
        goods = list(d, "goods");
        orders = list(d, "orders");
        favourites = list(d, "favourites");
        withdrawals = list(d, "withdrawals");
        notifications = list(d, "notifications");
        banners = list(d, "banners");
        ads = list(d, "ads");
        hotWords = list(d, "hot_words");
        vipPackages = list(d, "vip_packages");
        long now = System.currentTimeMillis();
        for (List<JsonObject> t : List.of(users, orders, withdrawals, notifications)) {
            for (JsonObject o : t) {
                long ms = now - (long) (num(o, "age_days") * 86400000L) - (long) (num(o, "age_hours") * 3600000L);
                if (num(o, "age_days") == 0) ms = Math.max(ms, Math.min(now, LocalDate.now(ZONE).atStartOfDay(ZONE).toInstant().toEpochMilli() + 60000));
                o.addProperty("_t", ms);
                o.addProperty("created_at", fmt(ms));
                o.addProperty("updated_at", fmt(ms));
                int st = (int) num(o, "status");
                if (t == orders && (st == 2 || st == 4)) o.addProperty("complete_at", fmt(Math.min(now, ms + 86400000L)));
            }
        }
        for (JsonObject u : users) {
            if (!str(u, "token").isEmpty()) tokens.put(str(u, "token"), (int) num(u, "id"));
            u.addProperty("credit1", num(u, "credit1"));
            u.addProperty("credit2", num(u, "credit2"));
        }
    }

    private static String read(String path) throws Exception {
        for (String p : new String[]{path, "stubs/stubserver/data.json"}) {
            if (p != null && Files.isRegularFile(Paths.get(p))) return Files.readString(Path.of(p));
        }
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/data.json")) {
            if (in == null) throw new IllegalStateException("data.json not found");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static List<JsonObject> list(JsonObject d, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    // ---- field access ----
    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String k) {
        try { return Double.parseDouble(str(o, k)); } catch (NumberFormatException ex) { return 0; }
    }

    static int id(JsonObject o) { return (int) num(o, "id"); }

    static String money(double v) { return String.format("%.2f", v); }

    static String fmt(long ms) { return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(ms), ZONE).format(TIME); }

    int nextId(String table, List<JsonObject> rows) {
        int n = nextIds.getOrDefault(table, rows.stream().mapToInt(Store::id).max().orElse(0)) + 1;
        nextIds.put(table, n);
        return n;
    }

    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (src.has(k) && !src.get(k).isJsonNull()) o.add(k, src.get(k).deepCopy());
        return o;
    }

    static JsonObject find(List<JsonObject> rows, Predicate<JsonObject> p) {
        for (JsonObject o : rows) if (p.test(o)) return o;
        return null;
    }

    // ---- the search=k:v;k:v convention and plain column parameters ----
    static Map<String, String> search(StubServer.Req r, String... plainKeys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : r.s("search").split(";")) {
            int i = pair.indexOf(':');
            if (i > 0) m.put(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
        }
        for (String k : plainKeys) if (!r.s(k).isEmpty()) m.put(k, r.s(k));
        return m;
    }

    /** Every condition whose column the row has must hold (searchJoin=or: any); unknown columns are ignored. */
    static boolean matches(JsonObject row, Map<String, String> cond, boolean or) {
        boolean any = false, all = true, tested = false;
        for (Map.Entry<String, String> c : cond.entrySet()) {
            if (!row.has(c.getKey())) continue;
            tested = true;
            String v = str(row, c.getKey());
            boolean eq = v.equalsIgnoreCase(c.getValue());
            try { eq = eq || Double.parseDouble(v) == Double.parseDouble(c.getValue()); } catch (NumberFormatException ignored) { }
            any |= eq;
            all &= eq;
        }
        return !tested || (or ? any : all);
    }

    static List<JsonObject> filter(List<JsonObject> rows, StubServer.Req r, Map<String, String> cond) {
        boolean or = "or".equalsIgnoreCase(r.s("searchJoin"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) if (matches(o, cond, or)) out.add(o);
        return out;
    }

    static void sort(List<JsonObject> rows, String col, boolean desc) {
        Comparator<JsonObject> c = (a, b) -> {
            String x = str(a, col), y = str(b, col);
            try { return Double.compare(Double.parseDouble(x), Double.parseDouble(y)); } catch (NumberFormatException e) { return x.compareTo(y); }
        };
        c = c.thenComparing(Store::id);
        rows.sort(desc ? c.reversed() : c);
    }

    /** orderBy/sortedBy, falling back to the given default when orderBy is empty or not a column. */
    static void order(List<JsonObject> rows, StubServer.Req r, String defCol, boolean defDesc) {
        String col = r.s("orderBy");
        if (col.isEmpty() || (!rows.isEmpty() && !rows.get(0).has(col))) { sort(rows, defCol, defDesc); return; }
        sort(rows, col, !"asc".equalsIgnoreCase(r.s("sortedBy")));
    }

    /** One page of rows, as {data:[...], meta:{pagination:{...}, total, per_page, current_page, last_page}}. */
    static JsonObject page(List<JsonObject> rows, StubServer.Req r, Function<JsonObject, JsonElement> map) {
        int limit = r.i("limit", 10);
        if (limit <= 0) limit = 10;
        limit = Math.min(limit, 100);
        int pageNo = Math.max(1, r.i("page", 1));
        int total = rows.size(), pages = Math.max(1, (total + limit - 1) / limit);
        JsonArray data = new JsonArray();
        for (int i = (pageNo - 1) * limit; i < Math.min(total, pageNo * limit); i++) data.add(map.apply(rows.get(i)));
        JsonObject pg = new JsonObject();
        pg.addProperty("total", total);
        pg.addProperty("count", data.size());
        pg.addProperty("per_page", limit);
        pg.addProperty("current_page", pageNo);
        pg.addProperty("total_pages", pages);
        pg.add("links", new JsonArray());
        JsonObject meta = new JsonObject();
        meta.add("pagination", pg);
        meta.addProperty("total", total);
        meta.addProperty("per_page", limit);
        meta.addProperty("current_page", pageNo);
        meta.addProperty("last_page", pages);
        JsonObject out = new JsonObject();
        out.add("data", data);
        out.add("meta", meta);
        return out;
    }

    /** [from, to) millis of a period: today, yestday/yesterday, week, month, lastMonth, or the time codes 1..5. */
    static long[] period(String p) {
        LocalDate d = LocalDate.now(ZONE), from, to = d.plusDays(1);
        switch (p) {
            case "1": case "today": from = d; break;
            case "2": case "yestday": case "yesterday": from = d.minusDays(1); to = d; break;
            case "3": case "week": from = d.minusDays(6); break;
            case "4": case "month": from = d.withDayOfMonth(1); break;
            case "5": case "lastMonth": from = d.withDayOfMonth(1).minusMonths(1); to = d.withDayOfMonth(1); break;
            default: return null;
        }
        return new long[]{from.atStartOfDay(ZONE).toInstant().toEpochMilli(), to.atStartOfDay(ZONE).toInstant().toEpochMilli()};
    }

    static boolean in(JsonObject o, long[] p) { long t = (long) num(o, "_t"); return p == null || (t >= p[0] && t < p[1]); }

    // ---- users, tokens, SMS ----
    JsonObject user(int id) { return find(users, u -> id(u) == id); }

    JsonObject userByToken(String token) {
        Integer id = token == null || token.isEmpty() ? null : tokens.get(token);
        return id == null ? null : user(id);
    }

    String issueToken(JsonObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, id(u));
        return t;
    }

    JsonObject level(JsonObject u) {
        int lv = u == null ? 1 : (int) num(u, "level");
        JsonObject l = find(levels, o -> num(o, "level") == lv);
        return l != null ? l : levels.get(0);
    }

    /** Estimated commission of an item for a user's level (level 1 when anonymous). */
    String commission(JsonObject g, JsonObject u) {
        JsonObject l = level(u);
        return money((1 - num(l, "systemDeduct") / 100) * num(g, "final_price") * num(g, "commission_rate") / 100 * num(l, "commissionRate") / 100);
    }

    /** Users whose inviter is one of the given ids. */
    List<JsonObject> invitees(List<Integer> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : users) if (u.has("inviter_id") && ids.contains((int) num(u, "inviter_id"))) out.add(u);
        return out;
    }

    static List<Integer> ids(List<JsonObject> rows) {
        List<Integer> out = new ArrayList<>();
        for (JsonObject o : rows) out.add(id(o));
        return out;
    }

    String sendSms(String phone) {
        if (!phone.matches("1\\d{10}")) throw new StubServer.ApiError(4000, "手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + 600000)});
        System.out.println("[stubserver] SMS code for " + phone + ": " + code);
        return code;
    }

    void checkSms(String phone, String code) {
        String[] s = sms.get(phone);
        if (s == null || !s[0].equals(code) || System.currentTimeMillis() > Long.parseLong(s[1]))
            throw new StubServer.ApiError(4000, "验证码错误或已过期");
        sms.remove(phone);
    }
}
