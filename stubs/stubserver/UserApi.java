// Stand-in for the app's backend server: accounts, WeChat OAuth, SMS codes, team, orders, income, withdrawals, favourites, messages, payment.
package stubserver;

import static stubserver.Store.id;
import static stubserver.Store.money;
import static stubserver.Store.num;
import static stubserver.Store.pick;
import static stubserver.Store.str;
import static stubserver.StubServer.ok;

import com.google.gson.JsonObject;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;

final class UserApi {
    private final StubServer s;
    private final Store st;

    UserApi(StubServer s) { this.s = s; this.st = s.store; }

    void register() {
        for (JsonObject f : st.favourites) { // seed favourites name a goods id: copy the goods fields as a posted one would
            JsonObject g = Store.find(st.goods, o -> id(o) == (int) num(f, "goods_id"));
            for (String k : new String[]{"item_id", "title", "pic_url", "volume", "coupon_price", "final_price", "type", "shop_type", "commission_rate"}) f.add(k, g.get(k));
            f.add("price", g.get("final_price"));
        }
        s.on("*", "/v4/auth/login", this::login);
        s.on("*", "/v4/admin/auth/logout", this::logout);
        s.on("*", "/v4/auth/password/reset", this::resetPassword);
        s.on("GET", "/sns/oauth2/access_token", this::wxToken);
        s.on("GET", "/sns/userinfo", this::wxUser);
        s.on("GET", "/v4/taoke/oauth", this::oauth);
        s.on("*", "/v4/user/withdrawSms", r -> { st.sendSms(r.s("phone")); return StubServer.env(1001, "发送成功", new JsonObject()); });
        s.on("*", "/v4/user/bind/mobile", this::bindMobile);
        s.on("*", "/v4/user/bind/inviter", this::bindInviter);
        s.on("GET", "/v4/user/inviter", this::inviter);
        s.on("*", "/v4/user/bind/alipay", this::bindAlipay);
        s.on("GET", "/v4/user", r -> { JsonObject d = new JsonObject(); d.add("data", profile(s.need(r))); return ok(d); });
        s.on("GET", "/v4/user/statistics", this::statistics);
        s.on("GET", "/v4/user/group", this::group);
        s.on("GET", "/v4/user/friends", this::friends);
        s.on("GET", "/v4/taoke/order", this::orders);
        s.on("*", "/v4/taoke/order/submit", this::submitOrder);
        s.on("GET", "/v4/taoke/chart/order", this::chartOrder);
        s.on("GET", "/v4/taoke/chart/member", this::chartMember);
        s.on("*", "/v4/user/withdraw", this::withdraw);
        s.on("GET", "/v4/user/withdrawLog", this::withdrawLog);
        s.on("GET", "/v4/taoke/favourite", this::favourites);
        s.on("POST", "/v4/taoke/favourite", this::addFavourite);
        s.on("DELETE", "/v4/taoke/favourite/{id}", this::deleteFavourite);
        s.on("GET", "/v4/system/notification", this::notifications);
        s.on("GET", "/v4/taoke/qrcode/template", this::templates);
        s.on("*", "/v4/system/feedback", this::feedback);
        s.on("GET", "/v4/wechat/payment/app", this::payment);
    }

    // ---- accounts ----
    JsonObject profile(JsonObject u) {
        JsonObject o = pick(u, "id", "nickname", "headimgurl", "invite_code", "hashid", "realname", "alipay", "inviter_id", "created_at", "updated_at");
        o.addProperty("phone", str(u, "phone"));
        o.addProperty("credit1", money(num(u, "credit1")));
        o.addProperty("credit2", money(num(u, "credit2")));
        o.add("level", pick(st.level(u), "level", "name", "logo", "is_group"));
        o.add("group", st.settings.get("group").deepCopy());
        o.addProperty("friends_count", st.invitees(List.of(id(u))).size());
        return o;
    }

    private JsonObject loginData(JsonObject u) {
        JsonObject l = st.level(u), d = new JsonObject();
        d.addProperty("access_token", st.issueToken(u));
        d.addProperty("tag", "user_" + id(u));
        d.addProperty("group_tag", "level_" + str(l, "level"));
        for (String k : new String[]{"systemDeduct", "commissionRate", "nextCommissionRate"}) d.add(k, l.get(k));
        d.addProperty("phone", str(u, "phone"));
        JsonObject user = pick(u, "id", "nickname", "headimgurl", "invite_code", "hashid");
        user.addProperty("phone", str(u, "phone"));
        if (!str(u, "inviter_id").isEmpty()) user.addProperty("inviter_id", str(u, "inviter_id"));
        d.add("user", user);
        return d;
    }

    private Object login(Req r) {
        JsonObject u;
        if (r.s("type").equals("wechat") || (!r.s("unionid").isEmpty() && r.s("phone").isEmpty())) {
            if (r.s("unionid").isEmpty()) throw new ApiError(4000, "微信授权信息缺失");
            u = Store.find(st.users, o -> str(o, "unionid").equals(r.s("unionid")));
            if (u == null) u = newUser(r);
        } else {
            u = Store.find(st.users, o -> !str(o, "phone").isEmpty() && str(o, "phone").equals(r.s("phone")));
            if (u == null || str(u, "password").isEmpty() || !str(u, "password").equals(r.s("password")))
                throw new ApiError(4000, "手机号或密码错误");
        }
        return StubServer.env(1001, "登录成功", loginData(u));
    }

    private JsonObject newUser(Req r) {
        JsonObject u = new JsonObject();
        int id = st.nextId("users", st.users);
        u.addProperty("id", id);
        u.addProperty("nickname", r.s("nickname").isEmpty() ? "用户" + id : r.s("nickname"));
        u.addProperty("headimgurl", r.s("headimgurl").isEmpty() ? "https://img.shop.example/img/avatar-" + id + ".png" : r.s("headimgurl"));
        u.addProperty("unionid", r.s("unionid"));
        u.addProperty("openid", r.s("openid"));
        String code;
        do { code = UUID.randomUUID().toString().replace("-", "").substring(0, 6).toUpperCase(); }
        while (findByCode(code) != null);
        u.addProperty("invite_code", code);
        u.addProperty("hashid", "h" + String.format("%05d", id * 37));
        u.addProperty("level", 1);
        u.addProperty("credit1", 0);
        u.addProperty("credit2", 0);
        u.addProperty("oauth", false);
        touch(u, true);
        st.users.add(u);
        return u;
    }

    private static void touch(JsonObject o, boolean created) {
        long now = System.currentTimeMillis();
        if (created) { o.addProperty("_t", now); o.addProperty("created_at", Store.fmt(now)); }
        o.addProperty("updated_at", Store.fmt(now));
    }

    private Object logout(Req r) {
        s.need(r);
        st.tokens.remove(r.token());
        return StubServer.env(1001, "已退出登录", new JsonObject());
    }

    private Object resetPassword(Req r) {
        JsonObject u = Store.find(st.users, o -> !str(o, "phone").isEmpty() && str(o, "phone").equals(r.s("phone")));
        if (u == null) throw new ApiError(4000, "该手机号未注册");
        if (r.s("password").length() < 6) throw new ApiError(4000, "密码至少6位");
        st.checkSms(r.s("phone"), r.s("code"));
        u.addProperty("password", r.s("password"));
        touch(u, false);
        return StubServer.env(1001, "密码已重置", new JsonObject());
    }

    /** WeChat OAuth stand-in: any non-empty code is accepted; a seed user's wx_code gives that user's ids. */
    private Object wxToken(Req r) {
        JsonObject err = new JsonObject();
        if (r.s("code").isEmpty()) { err.addProperty("errcode", 40029); err.addProperty("errmsg", "invalid code"); return err; }
        JsonObject seed = Store.find(st.users, o -> str(o, "wx_code").equals(r.s("code")));
        // Reusing a code always yields the same openid and unionid here, because both come from
        // the code's hashCode, while WeChat ties them to the user who authorised and not to the
        // code.
        String h = String.format("%08x", r.s("code").hashCode());
        JsonObject p = new JsonObject();
        p.addProperty("openid", seed != null ? str(seed, "openid") : "openid-" + h);
        p.addProperty("unionid", seed != null ? str(seed, "unionid") : "union-" + h);
        p.addProperty("nickname", seed != null ? str(seed, "nickname") : "微信用户" + h.substring(4));
        p.addProperty("headimgurl", seed != null ? str(seed, "headimgurl") : "https://img.shop.example/img/wx-" + h + ".png");
        String at = "wxat-" + UUID.randomUUID().toString().replace("-", "");
        st.wxTokens.put(at, p);
        // Unlike WeChat, which accepts each code only once and returns expires_in, refresh_token
        // and scope next to access_token, openid and unionid, this stub can exchange the same code
        // again and again, gives only those three fields, and keeps its tokens in memory with no
        // expiry.
        JsonObject o = new JsonObject();
        o.addProperty("access_token", at);
        o.add("openid", p.get("openid"));
        o.add("unionid", p.get("unionid"));
        return o;
    }

    private Object wxUser(Req r) {
        JsonObject p = st.wxTokens.get(r.s("access_token"));
        if (p == null || !str(p, "openid").equals(r.s("openid"))) {
            JsonObject err = new JsonObject();
            err.addProperty("errcode", 40001);
            err.addProperty("errmsg", "invalid credential, access_token is invalid or not latest");
            return err;
        }
        JsonObject o = p.deepCopy();
        // WeChat's userinfo reply also carries province, city, country and privilege and reports
        // the user's real sex; this stub copies the stored profile and always sets sex to 1.
        o.addProperty("sex", 1);
        return o;
    }

    /** The last page of the Taobao authorisation flow: flat {"code","message"} in a plain-text rendering. */
    private Object oauth(Req r) {
        JsonObject u = st.userByToken(r.token());
        if (u != null) { u.addProperty("oauth", true); touch(u, false); }
        String json = u == null ? "{\"code\":4002,\"message\":\"请先登录\"}" : "{\"code\":1001,\"message\":\"授权成功\"}";
        return new Raw("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"></head><body>"
                + "<pre style=\"word-wrap: break-word; white-space: pre-wrap;\">" + json + "</pre></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private Object bindMobile(Req r) {
        JsonObject u = s.need(r);
        String phone = r.s("phone");
        if (!phone.matches("1\\d{10}")) throw new ApiError(4000, "手机号格式不正确");
        JsonObject other = Store.find(st.users, o -> str(o, "phone").equals(phone) && o != u);
        if (other != null) throw new ApiError(4000, "该手机号已被绑定");
        st.checkSms(phone, r.s("code"));
        u.addProperty("phone", phone);
        if (r.s("password").length() >= 6) u.addProperty("password", r.s("password"));
        touch(u, false);
        return StubServer.env(1001, "绑定成功", profile(u));
    }

    private JsonObject findByCode(String code) {
        return code.isEmpty() ? null : Store.find(st.users, o -> str(o, "invite_code").equalsIgnoreCase(code) || str(o, "hashid").equalsIgnoreCase(code));
    }

    private List<Integer> downline(JsonObject u) {
        List<Integer> all = new ArrayList<>(), level = List.of(id(u));
        while (!level.isEmpty()) { level = Store.ids(st.invitees(level)); level.removeAll(all); all.addAll(level); }
        return all;
    }

    private Object bindInviter(Req r) {
        JsonObject u = s.need(r);
        JsonObject inv = findByCode(r.s("number"));
        if (inv == null) throw new ApiError(4000, "邀请码不存在");
        if (!str(u, "inviter_id").isEmpty()) throw new ApiError(4000, "已绑定邀请人");
        if (inv == u || downline(u).contains(id(inv))) throw new ApiError(4000, "不能绑定自己或自己的下级");
        u.addProperty("inviter_id", id(inv));
        touch(u, false);
        return StubServer.env(1001, "绑定成功", pick(inv, "id", "nickname", "headimgurl", "invite_code"));
    }

    private Object inviter(Req r) {
        JsonObject inv;
        if (!r.s("tag").isEmpty()) inv = findByCode(r.s("tag"));
        else { JsonObject u = s.need(r); inv = str(u, "inviter_id").isEmpty() ? null : st.user((int) num(u, "inviter_id")); }
        if (inv == null) throw new ApiError(4000, "邀请码不存在");
        return ok(pick(inv, "id", "nickname", "headimgurl", "invite_code"));
    }

    private Object bindAlipay(Req r) {
        JsonObject u = s.need(r);
        if (r.s("alipay").isEmpty() || r.s("realname").isEmpty()) throw new ApiError(4000, "请填写支付宝账号和真实姓名");
        st.checkSms(r.s("phone"), r.s("code"));
        u.addProperty("alipay", r.s("alipay"));
        u.addProperty("realname", r.s("realname"));
        touch(u, false);
        return StubServer.env(1001, "绑定成功", new JsonObject());
    }

    // ---- team ----
    private Object statistics(Req r) {
        JsonObject u = s.need(r), d = new JsonObject(), user = new JsonObject(), chart = new JsonObject();
        user.add("data", profile(u));
        List<Integer> me = List.of(id(u));
        chart.addProperty("today", money(commissionSum(me, Store.period("today"), false)));
        chart.addProperty("yesterday", money(commissionSum(me, Store.period("yesterday"), false)));
        chart.addProperty("month", money(commissionSum(me, Store.period("month"), false)));
        chart.addProperty("lastMonthCommission", money(commissionSum(me, Store.period("lastMonth"), false)));
        chart.addProperty("money", money(num(u, "credit1")));
        d.add("user", user);
        d.add("chart", chart);
        return ok(d);
    }

    private Object group(Req r) {
        JsonObject u = s.need(r), d = new JsonObject(), io = new JsonObject();
        JsonObject inv = str(u, "inviter_id").isEmpty() ? null : st.user((int) num(u, "inviter_id"));
        io.addProperty("nickname", inv == null ? "" : str(inv, "nickname"));
        d.add("inviter", io);
        return ok(d);
    }

    private Object friends(Req r) {
        JsonObject u = s.need(r);
        List<JsonObject> direct = st.invitees(List.of(id(u))), rows;
        if (!r.s("inviter_id").isEmpty()) {
            int x = r.i("inviter_id", -1);
            if (x != id(u) && !downline(u).contains(x)) throw new ApiError(4000, "无权查看该用户的粉丝");
            rows = st.invitees(List.of(x));
        } else rows = r.s("level").equals("2") ? st.invitees(Store.ids(direct)) : direct;
        if (!r.s("phone").isEmpty()) rows.removeIf(o -> !str(o, "phone").contains(r.s("phone")));
        Store.order(rows, r, "id", true);
        return ok(Store.page(rows, r, o -> {
            JsonObject f = pick(o, "id", "nickname", "headimgurl", "created_at", "updated_at");
            f.addProperty("phone", str(o, "phone"));
            f.addProperty("inviter_id", str(o, "inviter_id"));
            f.addProperty("friends_count", st.invitees(List.of(id(o))).size());
            f.add("level", pick(st.level(o), "level", "name", "logo"));
            return f;
        }));
    }

    private Object chartMember(Req r) {
        JsonObject u = s.need(r), d = new JsonObject();
        long[] p = Store.period(r.s("date_type"));
        List<JsonObject> direct = st.invitees(List.of(id(u))), second = st.invitees(Store.ids(direct));
        d.addProperty("direct", direct.stream().filter(o -> Store.in(o, p)).count());
        d.addProperty("indirect", second.stream().filter(o -> Store.in(o, p)).count());
        d.addProperty("member", direct.size() + second.size());
        return ok(d);
    }

    // ---- orders and income ----
    /** The users whose orders a sendType covers: 1 own, 2 direct fans, 3 second-level fans, 4 own and the whole team. */
    private List<Integer> orderOwners(JsonObject u, String sendType) {
        List<Integer> me = List.of(id(u)), direct = Store.ids(st.invitees(me));
        switch (sendType) {
            case "2": return direct;
            case "3": return Store.ids(st.invitees(direct));
            case "4": { List<Integer> all = new ArrayList<>(downline(u)); all.add(id(u)); return all; }
            default: return me;
        }
    }

    private static boolean statusIs(JsonObject o, String want) {
        int st = (int) num(o, "status");
        switch (want) {
            case "2": return st == 2 || st == 4;
            case "3": return st == 3 || st == 5;
            default: return want.equals(String.valueOf(st));
        }
    }

    private double commissionSum(List<Integer> owners, long[] p, boolean settledOnly) {
        double sum = 0;
        for (JsonObject o : st.orders)
            if (owners.contains((int) num(o, "user_id")) && Store.in(o, p) && (statusIs(o, "1") && !settledOnly || statusIs(o, "2")))
                sum += num(o, "commission_amount");
        return sum;
    }

    JsonObject orderRow(JsonObject o) {
        JsonObject row = pick(o, "id", "type", "item_id", "title", "pic_url", "final_price", "ordernum", "trade_parent_id", "status",
                "commission_amount", "price", "created_at", "total", "complete_at", "updated_at");
        JsonObject owner = st.user((int) num(o, "user_id"));
        row.add("user", owner == null ? new JsonObject() : pick(owner, "id", "nickname", "headimgurl"));
        return row;
    }

    private Object orders(Req r) {
        JsonObject u = s.need(r);
        Map<String, String> c = Store.search(r, "type", "status", "trade_parent_id");
        List<Integer> owners = orderOwners(u, r.s("sendType"));
        long[] p = Store.period(r.s("time"));
        String type = c.getOrDefault("type", "0"), status = c.getOrDefault("status", ""), tid = c.getOrDefault("trade_parent_id", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : st.orders) {
            if (!owners.contains((int) num(o, "user_id")) || !Store.in(o, p)) continue;
            if (!type.isEmpty() && !type.equals("0") && !str(o, "type").equals(type)) continue;
            if (!status.isEmpty() && !status.equals("0") && !statusIs(o, status)) continue;
            if (!tid.isEmpty() && !str(o, "trade_parent_id").equals(tid) && !str(o, "ordernum").equals(tid)) continue;
            rows.add(o);
        }
        Store.order(rows, r, "created_at", true);
        return ok(Store.page(rows, r, this::orderRow));
    }

    private Object submitOrder(Req r) {
        JsonObject u = s.need(r);
        String tid = r.s("trade_parent_id");
        JsonObject o = tid.isEmpty() ? null : Store.find(st.orders, x -> str(x, "trade_parent_id").equals(tid) || str(x, "ordernum").equals(tid));
        if (o == null) throw new ApiError(4000, "订单不存在，请稍后再试");
        if (!str(o, "user_id").isEmpty()) throw new ApiError(4000, num(o, "user_id") == id(u) ? "订单已提交" : "订单已被他人认领");
        o.addProperty("user_id", id(u));
        touch(o, false);
        return StubServer.env(1001, "提交成功", orderRow(o));
    }

    /** Income report of the caller's own orders: order count, commission1 estimated (paid and settled), commission2 settled. */
    private Object chartOrder(Req r) {
        JsonObject u = s.need(r), d = new JsonObject(), c = new JsonObject();
        long[] p = Store.period(r.s("date_type"));
        List<Integer> me = List.of(id(u));
        d.addProperty("order", st.orders.stream().filter(o -> num(o, "user_id") == id(u) && Store.in(o, p) && !statusIs(o, "3")).count());
        c.addProperty("commission1", money(commissionSum(me, p, false)));
        c.addProperty("commission2", money(commissionSum(me, p, true)));
        d.add("commission", c);
        d.addProperty("date_type", r.s("date_type"));
        return ok(d);
    }

    // ---- withdrawals ----
    private Object withdraw(Req r) {
        JsonObject u = s.need(r);
        double m;
        try { m = Double.parseDouble(r.s("money")); } catch (NumberFormatException e) { throw new ApiError(4000, "请输入提现金额"); }
        if (str(u, "phone").isEmpty()) throw new ApiError(4003, "请先绑定手机号");
        if (!r.s("phone").equals(str(u, "phone"))) throw new ApiError(4000, "手机号与账号绑定的不一致");
        if (str(u, "alipay").isEmpty()) throw new ApiError(4000, "请先绑定支付宝");
        if (m < num(st.settings, "min_withdraw")) throw new ApiError(4000, "提现金额不能低于" + str(st.settings, "min_withdraw") + "元");
        if (m > num(u, "credit1") + 1e-9) throw new ApiError(4000, "余额不足");
        st.checkSms(r.s("phone"), r.s("code"));
        u.addProperty("credit1", Math.round((num(u, "credit1") - m) * 100) / 100.0);
        JsonObject w = new JsonObject();
        w.addProperty("id", st.nextId("withdrawals", st.withdrawals));
        w.addProperty("user_id", id(u));
        w.addProperty("money", money(m));
        w.addProperty("credit_type", r.i("credit_type", 1));
        w.addProperty("status", 1);
        touch(w, true);
        st.withdrawals.add(w);
        JsonObject d = pick(w, "id", "money", "status", "created_at");
        d.addProperty("credit1", money(num(u, "credit1")));
        return StubServer.env(1001, "提现申请已提交", d);
    }

    private Object withdrawLog(Req r) {
        JsonObject u = s.need(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : st.withdrawals) if (num(w, "user_id") == id(u)) rows.add(w);
        Store.order(rows, r, "created_at", true);
        return ok(Store.page(rows, r, w -> pick(w, "id", "money", "credit_type", "status", "created_at", "updated_at")));
    }

    // ---- favourites ----
    private Object favourites(Req r) {
        JsonObject u = s.need(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : st.favourites) if (num(f, "user_id") == id(u)) rows.add(f);
        Store.order(rows, r, "id", true);
        return ok(Store.page(rows, r, f -> {
            JsonObject o = pick(f, "id", "item_id", "title", "pic_url", "volume", "price", "coupon_price", "final_price", "type", "shop_type", "created_at");
            o.addProperty("finalCommission", st.commission(f, u));
            return o;
        }));
    }

    private Object addFavourite(Req r) {
        JsonObject u = s.need(r);
        if (r.s("item_id").isEmpty()) throw new ApiError(4000, "缺少商品");
        String type = r.s("type").isEmpty() ? "1" : r.s("type");
        JsonObject f = Store.find(st.favourites, o -> num(o, "user_id") == id(u) && str(o, "item_id").equals(r.s("item_id")) && str(o, "type").equals(type));
        String msg = "已收藏";
        if (f == null) {
            f = new JsonObject();
            f.addProperty("id", st.nextId("favourites", st.favourites));
            f.addProperty("user_id", id(u));
            for (String k : new String[]{"item_id", "title", "pic_url", "price", "final_price"}) f.addProperty(k, r.s(k));
            f.addProperty("type", Integer.parseInt(type));
            f.addProperty("volume", r.i("volume", 0));
            f.addProperty("coupon_price", r.i("coupon_price", 0));
            JsonObject g = Store.find(st.goods, o -> str(o, "item_id").equals(r.s("item_id")));
            f.addProperty("commission_rate", g == null ? 0 : num(g, "commission_rate"));
            if (g != null) f.add("shop_type", g.get("shop_type"));
            touch(f, true);
            st.favourites.add(f);
            msg = "收藏成功";
        }
        return StubServer.env(1001, msg, pick(f, "id", "item_id", "type", "title"));
    }

    private Object deleteFavourite(Req r) {
        JsonObject u = s.need(r);
        int fid;
        try { fid = Integer.parseInt(r.path.substring(r.path.lastIndexOf('/') + 1)); } catch (NumberFormatException e) { fid = -1; }
        int want = fid;
        JsonObject f = Store.find(st.favourites, o -> id(o) == want && num(o, "user_id") == id(u));
        if (f == null) throw new ApiError(4000, "收藏不存在");
        st.favourites.remove(f);
        return StubServer.env(1001, "已取消收藏", new JsonObject());
    }

    // ---- messages, invite posters, feedback ----
    private Object notifications(Req r) {
        List<JsonObject> rows = Store.filter(st.notifications, r, Store.search(r, "type"));
        Store.order(rows, r, "id", true);
        return ok(Store.page(rows, r, o -> pick(o, "id", "type", "title", "message", "created_at")));
    }

    private Object templates(Req r) {
        JsonObject u = s.need(r), d = new JsonObject();
        String code = str(u, "invite_code").isEmpty() ? str(u, "hashid") : str(u, "invite_code");
        d.addProperty("url", String.format(str(st.settings, "invite_url"), code));
        d.addProperty("invite_code", code);
        d.add("template", st.templates.deepCopy());
        return ok(d);
    }

    private Object feedback(Req r) {
        s.need(r);
        if (r.s("content").isEmpty()) throw new ApiError(4000, "请填写反馈内容");
        return StubServer.env(1001, "感谢您的反馈", new JsonObject());
    }

    // ---- WeChat payment: a signed request for the WeChat app; no money moves ----
    private Object payment(Req r) {
        s.need(r);
        JsonObject pkg = Store.find(st.vipPackages, o -> str(o, "id").equals(r.s("entity_id")));
        if (pkg == null) throw new ApiError(4000, "套餐不存在");
        Map<String, String> f = new TreeMap<>();
        f.put("appid", str(st.settings, "wechat_appid"));
        f.put("partnerid", str(st.settings, "wechat_mch_id"));
        // WeChat issues the prepay id from its unified order call; this stub makes one from the
        // clock and a random six-digit number, so WeChat itself does not know it.
        f.put("prepayid", "wx" + System.currentTimeMillis() + String.format("%06d", st.random.nextInt(1000000)));
        f.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        f.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        f.put("package", "Sign=WXPay");
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) b.append(e.getKey()).append('=').append(e.getValue()).append('&');
        b.append("key=").append(str(st.settings, "wechat_key"));
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(b.toString().getBytes(StandardCharsets.UTF_8));
            f.put("sign", String.format("%032X", new BigInteger(1, md5)));
        } catch (Exception e) { throw new IllegalStateException(e); }
        JsonObject d = new JsonObject();
        for (Map.Entry<String, String> e : f.entrySet()) d.addProperty(e.getKey(), e.getValue());
        return ok(d);
    }
}
