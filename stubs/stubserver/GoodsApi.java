// Stand-in for the app's backend server: goods, categories, search, home page, share links, version, outside goods APIs, web pages.
package stubserver;

import static stubserver.Store.id;
import static stubserver.Store.num;
import static stubserver.Store.pick;
import static stubserver.Store.str;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;

final class GoodsApi {
    private final StubServer s;
    private final Store st;

    GoodsApi(StubServer s) { this.s = s; this.st = s.store; }

    void register() {
        s.on("GET", "/v4/taoke/category", this::categories);
        s.on("GET", "/v4/taoke/category/super", this::categories);
        s.on("GET", "/v4/taoke/coupon", this::coupons);
        s.on("GET", "/v3/taoke/search", this::search);
        s.on("GET", "/v3/taoke/search/hot", this::hot);
        s.on("GET", "/v4/taoke/coupon/detail", this::detail);
        s.on("GET", "/v4/taoke/guess", this::guess);
        s.on("GET", "/v4/taoke/diy", this::diy);
        s.on("GET", "/v4/taoke/diy/ads", r -> rows(r, st.ads, "id", "thumb", "url", "status"));
        s.on("GET", "/v4/image/banner", r -> rows(r, st.banners, "id", "tag", "image", "url", "sort", "status"));
        s.on("GET", "/v4/taoke/entrance/category", this::entranceCategory);
        s.on("GET", "/v4/taoke/kuaiqiang", this::kuaiqiang);
        s.on("GET", "/v4/system/version", r -> { JsonObject d = new JsonObject(); d.add("android", st.version.deepCopy()); return ok(d); });
        s.on("GET", "/v4/taoke/qrcode/share", r -> share(r, false));
        s.on("GET", "/v3/taoke/qrcode/share", r -> share(r, true));
        s.on("GET", "/v4/taoke/qrcode/kouling", this::kouling);
        s.on("GET", "/h5/mtop.taobao.detail.getdetail/6.0", this::seller);
        s.on("GET", "/v2/video", this::video);
        s.on("PAGE", "", this::page);
    }

    static JsonObject wrap(JsonElement arr) { JsonObject o = new JsonObject(); o.add("data", arr); return o; }

    JsonObject row(JsonObject g, JsonObject u) {
        JsonObject o = pick(g, "id", "item_id", "type", "shop_type", "title", "short_title", "pic_url", "price", "final_price",
                "coupon_price", "volume", "commission_rate", "nick", "seller_id", "cat", "tag", "video", "video_pic", "introduce");
        o.addProperty("finalCommission", st.commission(g, u));
        return o;
    }

    JsonObject goods(String itemId, String type) {
        JsonObject any = null;
        for (JsonObject g : st.goods) {
            if (!str(g, "item_id").equals(itemId)) continue;
            if (str(g, "type").equals(type)) return g;
            any = g;
        }
        return any;
    }

    /** An item named by its id, or found inside pasted share text by its token or its id. */
    JsonObject findInText(String text, String type) {
        JsonObject g = goods(text.trim(), type);
        if (g != null || text.isEmpty()) return g;
        for (JsonObject o : st.goods) if (text.contains(str(o, "kouling"))) return o;
        for (JsonObject o : st.goods) if (text.contains(str(o, "item_id"))) return o;
        return null;
    }

    private Object categories(Req r) {
        Map<String, String> cond = Store.search(r, "type", "status", "parent_id");
        if (r.path.endsWith("/super")) cond.putIfAbsent("parent_id", "0");
        List<JsonObject> rows = Store.filter(st.categories, r, cond);
        Store.order(rows, r, "sort", true);
        JsonArray out = new JsonArray();
        for (JsonObject c : rows) {
            JsonObject o = pick(c, "id", "name", "logo", "parent_id", "type", "status", "sort", "taobao", "jingdong");
            List<JsonObject> kids = new ArrayList<>();
            for (JsonObject k : st.categories) if (num(k, "parent_id") == id(c) && num(k, "status") == 1) kids.add(k);
            Store.sort(kids, "sort", true);
            JsonArray ch = new JsonArray();
            for (JsonObject k : kids) ch.add(pick(k, "id", "name", "logo", "parent_id", "taobao", "jingdong"));
            o.add("children", ch);
            out.add(o);
        }
        return ok(wrap(out));
    }

    private Object coupons(Req r) {
        JsonObject u = s.userOrNull(r);
        List<JsonObject> rows = Store.filter(st.goods, r, Store.search(r));
        Store.order(rows, r, "id", true);
        return ok(Store.page(rows, r, g -> row(g, u)));
    }

    private boolean textMatch(JsonObject g, String q) {
        if (q.isEmpty()) return true;
        q = q.toLowerCase();
        for (String k : new String[]{"title", "short_title", "nick", "item_id"}) if (str(g, k).toLowerCase().contains(q)) return true;
        JsonObject c = Store.find(st.categories, o -> id(o) == (int) num(g, "cat"));
        return c != null && str(c, "name").contains(q);
    }

    private Object search(Req r) {
        JsonObject u = s.userOrNull(r);
        String q = r.s("q");
        String type = r.s("type");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : st.goods) {
            if (!type.isEmpty() && !type.equals("0") && !str(g, "type").equals(type)) continue;
            if (r.s("is_coupon").equals("true") && num(g, "coupon_price") <= 0) continue;
            if (textMatch(g, q)) rows.add(g);
        }
        switch (r.s("sort")) {
            case "2": Store.sort(rows, "volume", true); break;
            case "3": Store.sort(rows, "volume", false); break;
            case "4": Store.sort(rows, "final_price", false); break;
            case "5": Store.sort(rows, "final_price", true); break;
            case "6": Store.sort(rows, "commission_rate", true); break;
            case "7": Store.sort(rows, "coupon_price", true); break;
            case "8": Store.sort(rows, "coupon_price", false); break;
            default: Store.sort(rows, "id", false);
        }
        if (!q.isEmpty() && r.i("page", 1) <= 1) {
            JsonObject w = Store.find(st.hotWords, o -> str(o, "keyword").equals(r.s("q")));
            if (w == null) { w = new JsonObject(); w.addProperty("keyword", q); w.addProperty("hits", 0); st.hotWords.add(w); }
            w.addProperty("hits", num(w, "hits") + 1);
        }
        return ok(Store.page(rows, r, g -> row(g, u)));
    }

    private Object hot(Req r) {
        List<JsonObject> rows = new ArrayList<>(st.hotWords);
        rows.sort((a, b) -> Double.compare(num(b, "hits"), num(a, "hits")));
        JsonArray out = new JsonArray();
        for (JsonObject w : rows.subList(0, Math.min(10, rows.size()))) out.add(pick(w, "keyword"));
        return ok(out);
    }

    JsonArray images(JsonObject g) {
        JsonArray a = new JsonArray();
        a.add(str(g, "pic_url"));
        for (int i = 1; i <= 3; i++) a.add("https://img.shop.example/img/goods-" + id(g) + "-" + i + ".png");
        return a;
    }

    JsonObject shareOf(JsonObject g) {
        String k = "￥" + str(g, "kouling") + "￥";
        JsonObject sh = new JsonObject();
        sh.addProperty("kouling", k);
        sh.addProperty("url", "https://h5.shop.example/#/pages/goods/detail?item_id=" + str(g, "item_id") + "&type=" + str(g, "type"));
        sh.addProperty("content", str(g, "title") + "\n【原价】" + str(g, "price") + "元\n【券后价】" + str(g, "final_price")
                + "元\n复制这条信息，打开手机淘宝领券 " + k);
        sh.addProperty("comment", "券后仅需" + str(g, "final_price") + "元，已有" + str(g, "volume") + "人购买");
        return sh;
    }

    private Object detail(Req r) {
        JsonObject g = findInText(r.s("itemid"), r.s("type"));
        if (g == null) throw new ApiError(4040, "未找到该商品");
        JsonObject u = s.userOrNull(r);
        JsonObject d = row(g, u);
        d.addProperty("isBindInviter", u != null && !str(u, "inviter_id").isEmpty());
        d.addProperty("isBindPhone", u != null && !str(u, "phone").isEmpty());
        d.addProperty("isOauth", u != null && str(u, "oauth").equals("true"));
        d.addProperty("oauthUrl", u == null ? "" : oauthUrl(r.token()));
        d.add("images", images(g));
        d.add("small_images", images(g));
        LocalDate today = LocalDate.now(Store.ZONE);
        JsonArray days = g.getAsJsonArray("coupon_days");
        String from = today.plusDays(days.get(0).getAsInt()).format(Store.DAY), to = today.plusDays(days.get(1).getAsInt()).format(Store.DAY);
        d.addProperty("start_time", from);
        d.addProperty("end_time", to);
        d.addProperty("coupon_start_time", from);
        d.addProperty("coupon_end_time", to);
        d.add("share", shareOf(g));
        return ok(d);
    }

    static String oauthUrl(String token) { return "https://api.shop.example/v4/taoke/oauth?token=" + token; }

    private Object guess(Req r) {
        JsonObject u = s.userOrNull(r);
        JsonObject g = goods(r.s("itemid"), "1");
        int type = g == null ? 1 : (int) num(g, "type");
        List<JsonObject> same = new ArrayList<>(), other = new ArrayList<>();
        for (JsonObject o : st.goods) {
            if (o == g || num(o, "type") != type) continue;
            (g != null && num(o, "cat") == num(g, "cat") ? same : other).add(o);
        }
        Store.sort(same, "volume", true);
        Store.sort(other, "volume", true);
        same.addAll(other);
        JsonArray out = new JsonArray();
        for (JsonObject o : same.subList(0, Math.min(10, same.size()))) out.add(row(o, u));
        return ok(out);
    }

    private Object diy(Req r) {
        JsonObject u = s.userOrNull(r);
        JsonObject home = st.diy.deepCopy();
        for (JsonElement e : home.getAsJsonArray("goods")) {
            JsonObject sec = e.getAsJsonObject();
            JsonArray list = new JsonArray();
            if (sec.has("list_search")) {
                Req q = new Req(sec.remove("list_search").getAsString());
                List<JsonObject> rows = Store.filter(st.goods, q, Store.search(q));
                Store.sort(rows, "volume", true);
                int n = sec.has("list_limit") ? sec.remove("list_limit").getAsInt() : 6;
                for (JsonObject g : rows.subList(0, Math.min(n, rows.size()))) list.add(row(g, u));
            }
            sec.add("list", list);
        }
        JsonObject d = new JsonObject();
        d.add("home", home);
        return ok(d);
    }

    private Object entranceCategory(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : st.categories)
            if (num(c, "parent_id") == 0 && num(c, "status") == 1 && (r.s("type").isEmpty() || str(c, "type").equals(r.s("type"))))
                out.add(pick(c, "id", "name", "logo", "type", "taobao", "jingdong"));
        return ok(wrap(out));
    }

    /** Lists of simple rows (ads, banners) with search, orderBy and paging. */
    private Object rows(Req r, List<JsonObject> table, String... keys) {
        List<JsonObject> rows = Store.filter(table, r, Store.search(r, "tag", "status"));
        Store.order(rows, r, "sort", true);
        return ok(Store.page(rows, r, o -> pick(o, keys)));
    }

    private Object kuaiqiang(Req r) {
        List<JsonObject> rows = Store.filter(st.goods, r, Store.search(r, "hour_type"));
        Store.order(rows, r, "volume", true);
        return ok(Store.page(rows, r, g -> {
            JsonObject o = pick(g, "id", "item_id", "title", "short_title", "pic_url", "final_price", "price", "type", "shop_type",
                    "coupon_price", "commission_rate", "volume", "hour_type", "nick");
            o.addProperty("itemid", str(g, "item_id"));
            o.addProperty("sales", (int) num(g, "volume"));
            return o;
        }));
    }

    private Object share(Req r, boolean v3) {
        JsonObject u = s.need(r);
        JsonObject g = goods(r.s("item_id"), r.s("type"));
        if (g == null) throw new ApiError(4040, "未找到该商品");
        JsonObject d = pick(g, "item_id", "type", "title");
        JsonObject sh = shareOf(g);
        for (String k : new String[]{"kouling", "content", "url", "comment"}) d.add(k, sh.get(k));
        if (v3 || r.p.containsKey("pic_url")) {
            d.addProperty("pic_url", "https://img.shop.example/img/poster-" + str(g, "item_id") + "-" + id(u) + ".png");
            return ok(d);
        }
        if (str(u, "phone").isEmpty()) throw new ApiError(4003, "请先绑定手机号");
        if (str(u, "inviter_id").isEmpty()) throw new ApiError(4004, "请先绑定邀请人");
        if (num(g, "type") == 1 && !str(u, "oauth").equals("true")) throw new ApiError(4005, "请先完成淘宝授权", new JsonPrimitive(oauthUrl(r.token())));
        if (num(g, "coupon_price") <= 0) throw new ApiError(4001, "该商品无优惠信息");
        String url = "https://h5.shop.example/buy/" + str(g, "type") + "/" + str(g, "item_id") + "?uid=" + id(u);
        d.addProperty("coupon_url", url);
        JsonObject link = new JsonObject();
        link.addProperty("url", url);
        d.add("coupon_link", link);
        return ok(d);
    }

    private Object kouling(Req r) {
        s.need(r);
        JsonObject g = findInText(r.s("keywords"), "1");
        if (g == null) throw new ApiError(4040, "未识别到商品口令");
        return ok(new JsonPrimitive(shareOf(g).get("content").getAsString()));
    }

    /** The outside seller card: {data: {seller: {shopIcon, creditLevelIcon, shopName, evaluates[3]}}}. */
    private Object seller(Req r) {
        // Only the seller block is filled; Taobao's mtop.taobao.detail.getdetail answer also
        // carries item, price and other data.
        JsonObject out = new JsonObject();
        out.addProperty("api", "mtop.taobao.detail.getdetail");
        out.addProperty("v", "6.0");
        JsonObject g = null;
        try { g = goods(JsonParser.parseString(r.s("data")).getAsJsonObject().get("itemNumId").getAsString(), "1"); } catch (Exception ignored) { }
        JsonArray ret = new JsonArray();
        JsonObject data = new JsonObject();
        if (g == null) ret.add("FAIL_SYS_ITEM_NOT_FOUND::宝贝不存在");
        else {
            ret.add("SUCCESS::调用成功");
            JsonObject shop = st.shops.getAsJsonObject(str(g, "seller_id"));
            JsonObject seller = new JsonObject();
            seller.addProperty("sellerId", str(g, "seller_id"));
            seller.addProperty("shopName", str(shop, "name"));
            seller.addProperty("shopIcon", "//img.shop.example/img/shop-" + str(g, "seller_id") + ".png");
            seller.addProperty("creditLevel", str(shop, "credit_level"));
            seller.addProperty("creditLevelIcon", "//img.shop.example/img/credit-" + str(shop, "credit_level") + ".png");
            JsonArray ev = new JsonArray();
            String[] titles = {"宝贝描述", "卖家服务", "物流服务"};
            for (int i = 0; i < 3; i++) {
                double sc = shop.getAsJsonArray("scores").get(i).getAsDouble();
                JsonObject e = new JsonObject();
                e.addProperty("title", titles[i]);
                e.addProperty("score", String.format("%.1f", sc));
                e.addProperty("levelText", sc >= 4.8 ? "高" : sc >= 4.6 ? "平" : "低");
                ev.add(e);
            }
            seller.add("evaluates", ev);
            data.add("seller", seller);
        }
        out.add("ret", ret);
        out.add("data", data);
        return out;
    }

    private Object video(Req r) {
        if (r.s("key").isEmpty()) throw new ApiError(4000, "缺少 key");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : st.goods) if (g.has("video")) rows.add(g);
        return ok(Store.page(rows, r, g -> row(g, null)));
    }

    private static String esc(String t) { return t.replace("&", "&amp;").replace("<", "&lt;"); }

    private String goodsHtml(List<JsonObject> rows) {
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonObject g : rows)
            b.append("<li><img src=\"").append(str(g, "pic_url")).append("\" width=\"120\"> ").append(esc(str(g, "title")))
                    .append(" ￥").append(str(g, "final_price")).append("</li>");
        return b.append("</ul>").toString();
    }

    /** Web pages of the WebView hosts. */
    private Object page(Req r) {
        // Each host gets a short HTML page built from the stored goods, far less than the Tmall
        // and Taobao mobile pages at these hosts.
        switch (r.host) {
            case "mdetail.tmall.com": {
                String idv = r.s("id");
                if (idv.isEmpty()) { java.util.regex.Matcher m = java.util.regex.Pattern.compile("id=(\\d+)").matcher(r.p.toString()); if (m.find()) idv = m.group(1); }
                JsonObject g = goods(idv, "1");
                if (g == null) return Raw.html("宝贝详情", "<p>宝贝不存在</p>");
                StringBuilder b = new StringBuilder("<p>" + esc(str(g, "title")) + "</p>");
                for (JsonElement e : images(g)) b.append("<img src=\"").append(e.getAsString()).append("\" style=\"width:100%\">");
                return Raw.html("宝贝详情", b.toString());
            }
            case "shop.m.taobao.com": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject g : st.goods) if (str(g, "seller_id").equals(r.s("user_id"))) rows.add(g);
                JsonObject shop = st.shops.has(r.s("user_id")) ? st.shops.getAsJsonObject(r.s("user_id")) : null;
                return Raw.html(shop == null ? "店铺不存在" : esc(str(shop, "name")), goodsHtml(rows));
            }
            case "mo.m.taobao.com": {
                List<JsonObject> rows = new ArrayList<>(st.goods);
                rows.removeIf(g -> num(g, "type") != 1);
                Store.sort(rows, "volume", true);
                return Raw.html("超级单品", goodsHtml(rows.subList(0, Math.min(10, rows.size()))));
            }
            case "h5.app.example":
                return Raw.html("帮助中心", "<p>新手教程：复制商品口令打开App即可查券；领券后下单，订单结算后佣金进入余额。</p>"
                        + "<p>常见问题：提现需先绑定支付宝，提现金额不能超过余额。</p>");
            default: {
                if (r.path.startsWith("/buy/")) {
                    String[] p = r.path.split("/");
                    JsonObject g = p.length > 3 ? goods(p[3], p[2]) : null;
                    return Raw.html(g == null ? "商品不存在" : "领券成功", g == null ? "" : goodsHtml(List.of(g)));
                }
                StringBuilder b = new StringBuilder("<ul>");
                for (JsonObject v : st.vipPackages)
                    b.append("<li>").append(esc(str(v, "name"))).append(" ￥").append(str(v, "price")).append(" <a href=\"https://")
                            .append(r.host).append("/pay?pay_type=wechat&entity_id=").append(id(v)).append("\">立即开通</a></li>");
                return Raw.html("会员中心", b.append("</ul>").toString());
            }
        }
    }
}
