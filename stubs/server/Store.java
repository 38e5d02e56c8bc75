// Stand-in for the app's HTTP backend (user centre, shop webservice, events): the in-memory state
// behind server.BackendServer, seeded from stubs/server/seed.json and changed by the app's requests.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class Store {

    private static final Gson GSON = new Gson();
    private static final long SMS_VALID_MS = 10 * 60 * 1000L;
    private static final long SMS_INTERVAL_MS = 60 * 1000L;
    private static final int SMS_MAX_PER_DAY = 5;
    private static final int DEFAULT_PAGESIZE = 5;

    // Seed records; Gson fills them by field name from seed.json.
    static class Business { int id; String name, address, phone; double lo, la; }
    static class Coupon {
        int id, business_id, isq, hot, marktype, xzid, xztype;
        String coupon_name, img, markDesc, instructions, start_date, end_date;
        BigDecimal yj_money, xj_money, markPrice; // markPrice null: no activity price
        int number, sysl, xssl;                   // stock, activity units left, sold: change with orders
    }
    static class Ad { int id, seat_id, clicknums; String imgurl, adurl, adtitle, admsg, sp_id, coupon_id, addtime; }
    static class VideoAd { int id, zssj, sjz; String spurl, adimg, adtitle, admsg; List<Integer> tjq, ptq; }
    static class Video {
        int id, clicknums; String sptitle, admsg, spimg, spurl, addtime;
        VideoAd head_ad; List<VideoAd> ad_coupons;
    }
    static class Activity { int id, type, participate, browse; String name, list_url, share, share_content, start_time, end_time; }
    static class Version { String version_sn, version_msg, load_url, addtime; }
    static class SeedOrder { int id, coupon_id, buynums; String user, payway; } // an order paid before the start
    static class User {
        int id; String userName, pwd, nickname, realName, sex, presentAddress, birthday, createDate, lastLoginDate;
        List<Integer> follows, praise, apply;
        transient byte[] avatar; transient int avatarVersion;
    }

    // Records made by requests.
    static class Sms { String code; long sentAt; long day; int count; boolean used; }
    static class Follow { int id, memberId, couponId; String couponName, yjMoney, gzPrice, img, addtime; }
    static class Mark { int id, memberId, activityId; } // a praise or an apply
    static class Code { int id; String no; BigDecimal buyprice; int status = 2; int tuiId; }
    static class Order {
        int id, memberId, couponId, buynums, actUnits; String sn, mobile, addtime, paytime = "", payway = "";
        boolean paid, deleted;
        List<BigDecimal> prices = new ArrayList<>(); List<Code> codes = new ArrayList<>();
    }
    static class Refund {
        int id, orderId, shstatus, paystatus, status = 1;
        String tuitime, shtime = "", paytime = "", remark = ""; boolean deleted;
        List<Code> codes = new ArrayList<>();
    }
    static class Comment { int id, orderId; }

    private final String base;
    private final JsonObject seed;
    private final Map<Integer, Business> businesses = new LinkedHashMap<>();
    private final Map<Integer, Coupon> coupons = new LinkedHashMap<>();
    private final List<Ad> ads = new ArrayList<>();
    private final List<Video> videos = new ArrayList<>();
    private final List<Activity> activities = new ArrayList<>();
    private final List<Version> versions = new ArrayList<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final List<Follow> follows = new ArrayList<>();
    private final List<Mark> praises = new ArrayList<>(), applies = new ArrayList<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final Map<Integer, Refund> refunds = new LinkedHashMap<>();
    private final Map<Integer, Comment> comments = new LinkedHashMap<>();
    private final Map<Integer, byte[]> photos = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Set<String> registerVerified = new HashSet<>(), resetAllowed = new HashSet<>();
    private final Random random = new Random();
    private int nextId = 1000;

    Store(Path seedFile, String base) throws Exception {
        this.base = base;
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(r, JsonObject.class);
        }
        for (Business b : list("businesses", Business[].class)) businesses.put(b.id, b);
        for (Coupon c : list("coupons", Coupon[].class)) coupons.put(c.id, c);
        ads.addAll(list("ads", Ad[].class));
        videos.addAll(list("videos", Video[].class));
        activities.addAll(list("activities", Activity[].class));
        versions.addAll(list("versions", Version[].class));
        int userId = 1;
        for (User u : list("users", User[].class)) {
            u.id = userId++;
            u.createDate = now();
            users.put(u.id, u);
            if (u.follows != null) for (int c : u.follows) follow(u.id, coupons.get(c), new JsonObject());
            if (u.praise != null) for (int a : u.praise) praises.add(mark(u.id, a));
            if (u.apply != null) for (int a : u.apply) applies.add(mark(u.id, a));
        }
        for (SeedOrder so : list("orders", SeedOrder[].class)) {
            Coupon c = coupons.get(so.coupon_id);
            Order o = new Order();
            o.id = so.id;
            o.sn = "20260101080000" + so.id;
            o.couponId = c.id;
            o.buynums = so.buynums;
            o.addtime = now();
            for (User u : users.values()) if (u.userName.equals(so.user)) { o.memberId = u.id; o.mobile = u.userName; }
            for (int i = 0; i < so.buynums; i++) o.prices.add(c.xj_money);
            orders.put(o.id, o);
            pay(o, so.payway);
        }
    }

    private <T> List<T> list(String key, Class<T[]> type) {
        return seed.has(key) ? new ArrayList<>(java.util.Arrays.asList(GSON.fromJson(seed.get(key), type))) : new ArrayList<T>();
    }

    // ---------------------------------------------------------------- test hooks (see BackendServer)

    /** The code of the latest SMS sent to the phone, whatever it was for. */
    synchronized String lastCode(String phone) {
        Sms last = null;
        for (Map.Entry<String, Sms> e : sms.entrySet()) {
            if (e.getKey().endsWith(":" + phone) && (last == null || e.getValue().sentAt >= last.sentAt)) last = e.getValue();
        }
        return last == null ? null : last.code;
    }

    /** Lets time pass for the SMS codes: each was sent that much earlier (the 1-minute interval and the expiry run on it). */
    synchronized void elapseSms(long ms) { for (Sms s : sms.values()) s.sentAt -= ms; }

    synchronized boolean markPaid(int orderId, String payway) {
        Order o = orders.get(orderId);
        if (o == null || o.paid || cancelled(o)) return false;
        pay(o, payway);
        return true;
    }

    synchronized boolean markUsed(int orderId) {
        Order o = orders.get(orderId);
        if (o == null || !o.paid) return false;
        boolean any = false;
        for (Code c : o.codes) if (c.status == 2) { c.status = 1; any = true; }
        return any;
    }

    synchronized boolean advanceRefund(int tuiId) {
        Refund r = refunds.get(tuiId);
        if (r == null || r.shstatus == 2 || r.status == 4) return false;
        if (r.shstatus == 0) { r.shstatus = 1; r.status = 2; r.shtime = now(); setCodes(r, 4); }
        else if (r.paystatus == 0) { r.paystatus = 1; r.status = 3; r.paytime = now(); }
        else { r.status = 4; setCodes(r, 5); }
        return true;
    }

    synchronized boolean rejectRefund(int tuiId, String remark) {
        Refund r = refunds.get(tuiId);
        if (r == null || r.shstatus != 0) return false;
        r.shstatus = 2; r.status = 5; r.shtime = now(); r.remark = remark == null ? "" : remark;
        for (Code c : r.codes) { c.status = 2; c.tuiId = 0; } // the codes can be used or refunded again
        return true;
    }

    private void setCodes(Refund r, int status) { for (Code c : r.codes) c.status = status; }

    synchronized void publishVersion(String versionSn, String versionMsg) {
        Version v = new Version();
        v.version_sn = versionSn;
        v.version_msg = versionMsg;
        v.load_url = "/html/downApp.html";
        v.addtime = now();
        versions.add(v);
    }

    // ---------------------------------------------------------------- user centre (plain form fields)

    synchronized JsonObject userCentre(String name, Map<String, String> f) {
        switch (name) {
            case "login": return login(f);
            case "loginCode": return sendCode("login", f.get("userName"), true);
            case "validateLoginCode": return validateLoginCode(f);
            case "registerCode": return registerCode(f);
            case "validateCode": return validateCode(f);
            case "registeredUser": return registeredUser(f);
            case "findCode": return sendCode("find", f.get("userName"), true);
            case "updateAppPwd": return updateAppPwd(f);
            case "updatePwd": return updatePwd(f);
            case "update": return update(f);
            case "uploadImg": return uploadAvatar(f);
            case "getAgreement": return agreement();
            default: return null;
        }
    }

    /** The user centre's answer: code (1 success) and its text. */
    private static JsonObject user(int code, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("recdesc", desc);
        return o;
    }

    private JsonObject withUser(JsonObject o, User u) {
        JsonObject r = new JsonObject();
        r.addProperty("id", u.id);
        r.addProperty("userName", u.userName);
        r.addProperty("phone", u.userName);
        r.addProperty("nickname", nz(u.nickname));
        r.addProperty("realName", nz(u.realName));
        r.addProperty("sex", nz(u.sex));
        r.addProperty("src", u.avatar == null ? "" : base + "/avatar/" + u.id + "?v=" + u.avatarVersion);
        r.addProperty("presentAddress", nz(u.presentAddress));
        if (!blank(u.birthday)) r.addProperty("birthday", u.birthday); // unset: left out, as the birthday popup expects
        r.addProperty("createDate", nz(u.createDate));
        r.addProperty("lastLoginDate", nz(u.lastLoginDate));
        o.add("result", r);
        return o;
    }

    private JsonObject loggedIn(User u) {
        u.lastLoginDate = now();
        JsonObject o = withUser(user(1, "登录成功"), u);
        o.addProperty("session_id", Long.toHexString(random.nextLong() & Long.MAX_VALUE));
        return o;
    }

    private User byName(String userName) {
        for (User u : users.values()) if (u.userName.equals(userName)) return u;
        return null;
    }

    private User byId(String id) {
        try { return users.get(Integer.parseInt(id.trim())); } catch (RuntimeException e) { return null; }
    }

    private JsonObject login(Map<String, String> f) {
        String name = f.get("userName"), pwd = f.get("pwd");
        if (blank(name) || blank(pwd)) return user(9, "缺少参数");
        User u = byName(name);
        if (u == null) return user(100, "用户不存在");
        if (!u.pwd.equals(pwd)) return user(102, "密码错误");
        return loggedIn(u);
    }

    /** Makes an SMS code for purpose+phone and prints it to the log: 98 within a minute of the last one, 99 past the day's maximum. */
    private JsonObject sendCode(String purpose, String phone, boolean mustExist) {
        if (blank(phone)) return user(9, "缺少参数");
        if (mustExist && byName(phone) == null) return user(100, "用户不存在");
        String key = purpose + ":" + phone;
        Sms s = sms.get(key);
        long now = System.currentTimeMillis(), day = java.time.LocalDate.now().toEpochDay();
        if (s != null && s.day == day && s.count >= SMS_MAX_PER_DAY) return user(99, "超过最大发送次数");
        if (s != null && now - s.sentAt < SMS_INTERVAL_MS) return user(98, "1分钟内只能请求一次验证码");
        if (s == null || s.day != day) { s = new Sms(); s.day = day; sms.put(key, s); }
        s.count++;
        s.sentAt = now;
        s.used = false;
        s.code = String.format("%06d", random.nextInt(1000000));
        System.out.println("[backend] SMS to " + phone + " (" + purpose + "): " + s.code);
        return user(1, "验证码已发送");
    }

    /** True once for a code sent for purpose+phone that has not expired. */
    private boolean useCode(String purpose, String phone, String vcode) {
        Sms s = sms.get(purpose + ":" + phone);
        if (s == null || s.used || vcode == null || !s.code.equals(vcode.trim())
                || System.currentTimeMillis() - s.sentAt > SMS_VALID_MS) return false;
        s.used = true;
        return true;
    }

    private JsonObject validateLoginCode(Map<String, String> f) {
        String name = f.get("userName"), vcode = f.get("vcode"), type = f.get("type");
        if (blank(name) || blank(vcode) || blank(type)) return user(9, "缺少参数");
        User u = byName(name);
        if (u == null) return user(100, "用户不存在");
        if ("3".equals(type)) {
            if (!useCode("login", name, vcode)) return user(0, "验证码错误或已失效");
            resetAllowed.add(name); // a quick-login user may then set a password (updateAppPwd)
            return loggedIn(u);
        }
        if ("2".equals(type)) {
            if (!useCode("find", name, vcode)) return user(0, "验证码错误或已失效");
            resetAllowed.add(name);
            return withUser(user(1, "验证成功"), u);
        }
        return user(9, "参数错误");
    }

    private JsonObject registerCode(Map<String, String> f) {
        String phone = f.get("phone");
        if (blank(phone)) return user(9, "缺少参数");
        if (byName(phone) != null) return user(101, "用户已存在");
        return sendCode("register", phone, false);
    }

    private JsonObject validateCode(Map<String, String> f) {
        String phone = f.get("phone"), vcode = f.get("vcode");
        if (blank(phone) || blank(vcode)) return user(9, "缺少参数");
        if (!useCode("register", phone, vcode)) return user(0, "验证码错误或已失效");
        registerVerified.add(phone);
        return user(1, "验证成功");
    }

    private JsonObject registeredUser(Map<String, String> f) {
        String name = f.get("userName"), pwd = f.get("pwd");
        if (blank(name) || blank(pwd)) return user(9, "缺少参数");
        if (byName(name) != null) return user(101, "用户已存在");
        if (!registerVerified.remove(name)) return user(0, "手机号未验证");
        User u = new User();
        u.id = users.isEmpty() ? 1 : Collections.max(users.keySet()) + 1;
        u.userName = name;
        u.pwd = pwd;
        u.createDate = now();
        users.put(u.id, u);
        return withUser(user(1, "注册成功"), u);
    }

    private JsonObject updateAppPwd(Map<String, String> f) {
        String name = f.get("userName"), pwd = f.get("pwd");
        if (blank(name) || blank(pwd)) return user(9, "缺少参数");
        User u = byName(name);
        if (u == null) return user(100, "用户不存在");
        if (!resetAllowed.remove(name)) return user(0, "请先验证手机号");
        u.pwd = pwd;
        return user(1, "密码已修改");
    }

    private JsonObject updatePwd(Map<String, String> f) {
        String id = f.get("id"), oldPwd = f.get("oldPwd"), newPwd = f.get("newPwd");
        if (blank(id) || blank(oldPwd) || blank(newPwd)) return user(9, "缺少参数");
        User u = byId(id);
        if (u == null) return user(100, "用户不存在");
        if (!u.pwd.equals(oldPwd)) return user(102, "原密码错误");
        if (oldPwd.equals(newPwd)) return user(9, "新旧密码不能一致");
        u.pwd = newPwd;
        return user(1, "修改成功");
    }

    private JsonObject update(Map<String, String> f) {
        User u = blank(f.get("id")) ? null : byId(f.get("id"));
        if (u == null) return user(100, "用户不存在");
        boolean any = false;
        if (f.containsKey("nickname")) { u.nickname = f.get("nickname"); any = true; }
        if (f.containsKey("sex")) { u.sex = f.get("sex"); any = true; }
        if (f.containsKey("birthday")) { u.birthday = f.get("birthday"); any = true; }
        if (f.containsKey("presentAddress")) { u.presentAddress = f.get("presentAddress"); any = true; }
        if (!any) return user(9, "缺少参数");
        return withUser(user(1, "修改成功"), u);
    }

    private JsonObject uploadAvatar(Map<String, String> f) {
        User u = blank(f.get("id")) ? null : byId(f.get("id"));
        if (u == null) return user(100, "用户不存在");
        byte[] img = decodeBase64(f.get("base64"));
        if (img == null) return user(0, "图片数据有误");
        u.avatar = img;
        u.avatarVersion++;
        return user(1, "上传成功");
    }

    synchronized byte[] avatar(int userId) {
        User u = users.get(userId);
        return u == null ? null : u.avatar;
    }

    private JsonObject agreement() {
        JsonObject o = user(1, "操作成功");
        o.addProperty("title", agreementTitle());
        o.addProperty("content", agreementContent());
        return o;
    }

    // ---------------------------------------------------------------- webservice (json + sign)

    synchronized JsonObject webservice(String name, JsonObject q) {
        switch (name) {
            case "tjwCoupons": return tjwCoupons(q);
            case "ad": return ad(q);
            case "markCoupons": return couponPage(q, true);
            case "cqCoupons": return couponPage(q, false);
            case "loadingOrder": return loadingOrder(q);
            case "addOrder": return addOrder(q);
            case "orderDetail": return orderDetail(q);
            case "orders": return orderList(q);
            case "delOrders": return delOrders(q);
            case "showComment": return showComment(q);
            case "addComment": return addComment(q);
            case "uploadImg": return uploadPhoto(q);
            case "showTuiPage": return showTuiPage(q);
            case "addTuiCoupon": return addTuiCoupon(q);
            case "detailTuiPage": return detailTuiPage(q);
            case "showSp": return showSp(q);
            case "addSpNums": return addSpNums(q);
            case "spList": return spList(q);
            case "memScore": return memScore(q);
            case "memGz": return memGz(q);
            case "memEditGz": return memEditGz(q);
            case "updateVersion": return updateVersion(q);
            default: return null;
        }
    }

    static JsonObject fail(int recode, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("recode", recode);
        o.addProperty("recdesc", desc);
        return o;
    }

    private static JsonObject ok(JsonElement recdata) {
        JsonObject o = fail(1000, "操作成功");
        if (recdata != null) o.add("recdata", recdata);
        return o;
    }

    /** The coupon, its business and its prices, as every coupon answer starts. */
    private JsonObject couponHead(Coupon c) {
        JsonObject o = new JsonObject();
        o.addProperty("coupon_id", c.id);
        o.addProperty("coupon_name", c.coupon_name);
        o.addProperty("business_id", c.business_id);
        o.addProperty("business_name", businesses.get(c.business_id).name);
        o.addProperty("originalPrice", money(c.yj_money));
        o.addProperty("receivedPrice", money(c.xj_money));
        o.addProperty("markPrice", c.markPrice == null ? "" : money(c.markPrice));
        o.addProperty("markDesc", nz(c.markDesc));
        return o;
    }

    private JsonObject couponJson(Coupon c, double lo, double la) {
        Business b = businesses.get(c.business_id);
        JsonObject o = couponHead(c);
        o.addProperty("img", url(c.img));
        o.addProperty("coupon_img", url(c.img));
        o.addProperty("yj_money", money(c.yj_money));
        o.addProperty("xj_money", money(c.xj_money));
        o.addProperty("isMark", c.markPrice == null ? 0 : 1);
        o.addProperty("isq", c.isq);
        o.addProperty("sysl", c.sysl);
        o.addProperty("number", c.number);
        o.addProperty("xssl", c.xssl);
        o.addProperty("hot", c.hot);
        o.addProperty("marktype", c.marktype);
        o.addProperty("xzid", c.xzid);
        o.addProperty("start_date", c.start_date);
        o.addProperty("end_date", c.end_date);
        o.addProperty("validBeginTime", c.start_date);
        o.addProperty("validEndTime", c.end_date);
        o.addProperty("address", b.address);
        o.addProperty("longitude", String.valueOf(b.lo));
        o.addProperty("latitude", String.valueOf(b.la));
        o.addProperty("showjl", distance(b, lo, la));
        return o;
    }

    /** "850m" / "1.2km" from the caller's lo/la to the business; "" while the caller has no location. */
    private static String distance(Business b, double lo, double la) {
        if (lo == 0 && la == 0) return "";
        double p1 = Math.toRadians(la), p2 = Math.toRadians(b.la);
        double dp = p2 - p1, dl = Math.toRadians(b.lo - lo);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        double m = 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
        return m < 1000 ? Math.round(m) + "m" : new BigDecimal(m / 1000).setScale(1, RoundingMode.HALF_UP) + "km";
    }

    private JsonObject tjwCoupons(JsonObject q) {
        int tjw = num(q, "tjw_id", 0), nums = num(q, "nums", 30);
        JsonArray rows = new JsonArray();
        JsonObject tjwLists = seed.getAsJsonObject("tjw");
        if (tjwLists != null && tjwLists.has(String.valueOf(tjw))) {
            for (JsonElement id : tjwLists.getAsJsonArray(String.valueOf(tjw))) {
                if (rows.size() >= nums) break;
                Coupon c = coupons.get(id.getAsInt());
                if (c != null) rows.add(couponJson(c, dbl(q, "lo"), dbl(q, "la")));
            }
        }
        JsonObject o = ok(rows);
        o.addProperty("total", rows.size());
        o.addProperty("dataType", tjw);
        o.addProperty("time", System.currentTimeMillis());
        return o;
    }

    private JsonObject ad(JsonObject q) {
        int seat = num(q, "seat_id", 0);
        JsonArray rows = new JsonArray();
        int px = 0;
        for (Ad a : ads) {
            if (a.seat_id != seat) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", a.id);
            o.addProperty("seat_id", a.seat_id);
            o.addProperty("imgurl", url(a.imgurl));
            o.addProperty("adurl", a.adurl == null ? null : url(a.adurl)); // absent, not "": the app checks adurl, then sp_id, then coupon_id
            o.addProperty("adtitle", nz(a.adtitle));
            o.addProperty("admsg", nz(a.admsg));
            o.addProperty("sp_id", a.sp_id);
            o.addProperty("coupon_id", nz(a.coupon_id));
            o.addProperty("addtime", nz(a.addtime));
            o.addProperty("clicknums", String.valueOf(a.clicknums));
            o.addProperty("px", String.valueOf(++px));
            rows.add(o);
        }
        return ok(rows);
    }

    private JsonObject couponPage(JsonObject q, boolean withActivity) {
        List<JsonObject> all = new ArrayList<>();
        for (Coupon c : coupons.values()) {
            if ((c.markPrice != null) != withActivity) continue;
            JsonObject o = couponJson(c, dbl(q, "lo"), dbl(q, "la"));
            o.addProperty("actprice", c.markPrice == null ? "" : money(c.markPrice));
            all.add(o);
        }
        return ok(page(all, num(q, "page", 1), num(q, "pagesize", DEFAULT_PAGESIZE)));
    }

    private static JsonArray page(List<? extends JsonElement> all, int page, int size) {
        if (page < 1) page = 1;
        if (size < 1) size = DEFAULT_PAGESIZE;
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) rows.add(all.get(i));
        return rows;
    }

    private boolean expired(Coupon c) {
        return c.end_date != null && c.end_date.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
    }

    /** Activity-price units the member has bought of the coupon in its limit period (xztype 2: ever, else today). */
    private int activityUnitsBought(int memberId, Coupon c) {
        String today = now().substring(0, 10);
        int n = 0;
        for (Order o : orders.values()) {
            if (o.memberId == memberId && o.couponId == c.id && !cancelled(o)
                    && (c.xztype == 2 || o.addtime.startsWith(today))) n += o.actUnits;
        }
        return n;
    }

    /** Units this member may still buy at the activity price: the per-person limit left, at most the activity stock. */
    private int activityUnitsAllowed(int memberId, Coupon c) {
        if (c.markPrice == null) return 0;
        return Math.max(0, Math.min(c.xzid - activityUnitsBought(memberId, c), c.sysl));
    }

    private JsonObject loadingOrder(JsonObject q) {
        User u = users.get(num(q, "member_id", 0));
        if (u == null) return fail(1003, "用户不存在，请重新登录");
        Coupon c = coupons.get(num(q, "coupon_id", 0));
        if (c == null) return fail(1003, "优惠券不存在");
        if (expired(c)) return fail(1004, "优惠券已过期");
        JsonObject o = couponHead(c);
        o.addProperty("isRunmark", c.markPrice == null ? 0 : 1);
        o.addProperty("number", c.number);
        o.addProperty("sysl", String.valueOf(c.sysl));
        o.addProperty("xzid", String.valueOf(c.xzid));
        o.addProperty("xztype", c.xztype);
        o.addProperty("runmarkNums", String.valueOf(activityUnitsAllowed(u.id, c)));
        o.addProperty("ycyMarkNums", activityUnitsBought(u.id, c));
        return ok(o);
    }

    private JsonObject addOrder(JsonObject q) {
        User u = users.get(num(q, "member_id", 0));
        if (u == null) return fail(1003, "用户不存在，请重新登录");
        Coupon c = coupons.get(num(q, "coupon_id", 0));
        if (c == null) return fail(1003, "优惠券不存在");
        int n = num(q, "buynums", 0);
        if (n < 1) return fail(1004, "购买数量有误");
        if (expired(c)) return fail(1004, "优惠券已过期");
        if (c.number <= 0) return fail(1004, "优惠券已售罄");
        if (n > c.number) return fail(1004, "库存不足，仅剩" + c.number + "张");
        int allowed = activityUnitsAllowed(u.id, c), act = Math.min(n, allowed);
        BigDecimal total = c.xj_money.multiply(BigDecimal.valueOf(n - act));
        if (act > 0) total = total.add(c.markPrice.multiply(BigDecimal.valueOf(act)));
        if (q.has("totalprice")) {
            BigDecimal asked = BigDecimal.valueOf(dbl(q, "totalprice"));
            if (asked.subtract(total).abs().compareTo(new BigDecimal("0.005")) > 0) {
                return fail(1004, asked.compareTo(total) < 0 && c.markPrice != null
                        ? "活动价限购，本次最多可按活动价购买" + allowed + "张，应付" + money(total) + "元"
                        : "订单金额有误，应付" + money(total) + "元");
            }
        }
        Order o = new Order();
        o.id = ++nextId;
        o.sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
        o.memberId = u.id;
        o.couponId = c.id;
        o.buynums = n;
        o.actUnits = act;
        o.mobile = blank(str(q, "mobile")) ? u.userName : str(q, "mobile");
        o.addtime = now();
        for (int i = 0; i < n; i++) o.prices.add(i < act ? c.markPrice : c.xj_money);
        c.number -= n;
        c.sysl -= act;
        c.xssl += n;
        orders.put(o.id, o);
        if (total.signum() == 0) pay(o, "0"); // nothing to pay: the codes are issued at once
        JsonObject r = orderInfo(o);
        r.addProperty("id", String.valueOf(o.id));
        r.addProperty("business_id", String.valueOf(c.business_id));
        r.addProperty("transferprice", money(total));
        r.addProperty("member_id", String.valueOf(u.id));
        JsonObject res = ok(r);
        res.addProperty("recdesc", "下单成功");
        return res;
    }

    /** What the order costs: the prices of its units. */
    private static BigDecimal total(Order o) {
        BigDecimal sum = BigDecimal.ZERO;
        for (BigDecimal p : o.prices) sum = sum.add(p);
        return sum;
    }

    /** An unpaid order that was deleted: its units went back to stock. */
    private static boolean cancelled(Order o) { return o.deleted && !o.paid; }

    private Comment commentOf(Order o) {
        for (Comment cm : comments.values()) if (cm.orderId == o.id) return cm;
        return null;
    }

    private void pay(Order o, String payway) {
        o.paid = true;
        o.paytime = now();
        o.payway = payway;
        for (BigDecimal p : o.prices) {
            Code c = new Code();
            c.id = ++nextId;
            c.no = String.format("%04d%08d", o.id % 10000, random.nextInt(100000000));
            c.buyprice = p;
            o.codes.add(c);
        }
    }

    /** The order, its coupon and its payment, as addOrder and orderDetail answer them. */
    private JsonObject orderInfo(Order o) {
        Coupon c = coupons.get(o.couponId);
        JsonObject r = new JsonObject();
        r.addProperty("orders_sn", o.sn);
        r.addProperty("coupon_id", String.valueOf(c.id));
        r.addProperty("coupon_name", c.coupon_name);
        r.addProperty("business_name", businesses.get(c.business_id).name);
        r.addProperty("coupon_img", url(c.img));
        r.addProperty("coupon_start_date", c.start_date);
        r.addProperty("coupon_end_date", c.end_date);
        r.addProperty("totalprice", money(total(o)));
        r.addProperty("buynums", String.valueOf(o.buynums));
        r.addProperty("mobile", o.mobile);
        r.addProperty("ispay", o.paid ? "1" : "0");
        r.addProperty("payway", o.payway);
        r.addProperty("paytime", o.paytime);
        r.addProperty("addtime", o.addtime);
        return r;
    }

    /** A coupon as the order detail shows it and the business's other coupons. */
    private JsonObject couponBrief(Coupon c) {
        JsonObject x = new JsonObject();
        x.addProperty("couponName", c.coupon_name);
        x.addProperty("imageUrl", url(c.img));
        x.addProperty("isMark", c.markPrice == null ? 0 : 1);
        x.addProperty("markPrice", c.markPrice == null ? "" : money(c.markPrice));
        x.addProperty("receivedPrice", money(c.xj_money));
        x.addProperty("originalPrice", money(c.yj_money));
        return x;
    }

    private JsonObject orderDetail(JsonObject q) {
        Order o = orders.get(num(q, "orders_id", 0));
        if (o == null) return fail(1003, "订单不存在");
        Coupon c = coupons.get(o.couponId);
        Business b = businesses.get(c.business_id);
        JsonObject info = orderInfo(o);
        info.addProperty("orders_id", o.id);
        info.addProperty("coupon_price", money(c.xj_money));
        JsonObject detail = couponBrief(c);
        detail.addProperty("merchantName", b.name);
        detail.addProperty("instructions", nz(c.instructions));
        detail.addProperty("endDate", endOfDay(c.end_date));
        JsonObject business = new JsonObject();
        business.addProperty("merchantName", b.name);
        business.addProperty("address", b.address);
        business.addProperty("phone", b.phone);
        JsonArray others = new JsonArray();
        for (Coupon other : coupons.values()) {
            if (other.business_id != c.business_id || other.id == c.id) continue;
            JsonObject x = couponBrief(other);
            x.addProperty("id", other.id);
            others.add(x);
        }
        JsonObject r = new JsonObject();
        r.add("orderInfo", info);
        r.add("couponDetail", detail);
        r.add("business", business);
        r.add("orderCoupons", codesJson(o));
        r.add("otherCoupon", others);
        return ok(r);
    }

    /**
     * WeChat's unified order for a shop order (billing): a prepay id while the order is unpaid and the fee, in fen,
     * is its total; ORDERPAID once it is paid. Paying the prepay id is the WeChat app's part, which never pays here.
     */
    synchronized String unifiedOrder(Map<String, String> q) {
        Order o = null;
        for (Order x : orders.values()) if (x.sn.equals(q.get("out_trade_no"))) o = x;
        String err = o == null ? "ORDERNOTEXIST" : o.paid ? "ORDERPAID"
                : !total(o).movePointRight(2).toBigInteger().toString().equals(q.get("total_fee")) ? "PARAM_ERROR" : null;
        // The request's sign, nonce_str, appid and mch_id are never checked, and return_code is
        // SUCCESS for every request. The reply carries no appid, nonce_str or sign, and its
        // prepay_id is only "wx" plus the order's sn. WeChat Pay's unified order, by contrast,
        // verifies the request's signature, issues its own prepay_id and signs what it returns.
        StringBuilder x = new StringBuilder("<xml><return_code>SUCCESS</return_code><return_msg>OK</return_msg>");
        x.append("<result_code>").append(err == null ? "SUCCESS" : "FAIL").append("</result_code>");
        if (err != null) x.append("<err_code>").append(err).append("</err_code>");
        else x.append("<trade_type>APP</trade_type><prepay_id>wx").append(o.sn).append("</prepay_id>");
        return x.append("</xml>").toString();
    }

    private JsonArray codesJson(Order o) {
        JsonArray a = new JsonArray();
        for (Code c : o.codes) {
            JsonObject x = new JsonObject();
            x.addProperty("id", c.id);
            x.addProperty("orders_id", o.id);
            x.addProperty("orders_tui_id", c.tuiId);
            x.addProperty("buyprice", money(c.buyprice));
            x.addProperty("coupons_no", c.no);
            x.addProperty("coupons_status", c.status);
            x.addProperty("member_id", String.valueOf(o.memberId));
            a.add(x);
        }
        return a;
    }

    // Order list keys (UserOrderListAdapter colours 1..10): 1 unpaid, 2 unused codes, 3 used and not reviewed,
    // 4 reviewed, 5 refund under review, 6 refund approved / being paid back, 8 refunded, 10 refund refused.
    private static final String[] STATUS_VAL = {"", "未付款", "未消费", "待评价", "已完成", "退款审核中", "退款中", "", "已退款", "", "退款失败"};

    private int statusKey(Order o) {
        if (!o.paid) return 1;
        int unused = 0, used = 0, refunding = 0;
        for (Code c : o.codes) {
            if (c.status == 2) unused++;
            else if (c.status == 1) used++;
            else if (c.status == 3 || c.status == 4) refunding++;
        }
        if (unused > 0) return 2;
        if (used > 0) return commentOf(o) != null ? 4 : 3;
        return refunding > 0 ? 5 : 8;
    }

    private static boolean refundable(Order o) {
        for (Code c : o.codes) if (c.status == 2 && c.buyprice.signum() > 0) return true;
        return false;
    }

    private static boolean deletable(int key) { return key != 2 && key != 5 && key != 6; }

    private static JsonObject button(int key, String val) {
        JsonObject b = new JsonObject();
        b.addProperty("butkey", key);
        b.addProperty("butval", val);
        return b;
    }

    private JsonObject orderRow(Order o, int key, JsonArray buttons, BigDecimal price, int nums) {
        Coupon c = coupons.get(o.couponId);
        Business b = businesses.get(c.business_id);
        JsonObject r = new JsonObject();
        r.addProperty("orders_id", o.id);
        r.addProperty("orders_sn", o.sn);
        r.addProperty("coupon_id", c.id);
        r.addProperty("coupon_name", c.coupon_name);
        r.addProperty("coupon_img", url(c.img));
        r.addProperty("business_id", b.id);
        r.addProperty("business_name", b.name);
        r.addProperty("totalprice", money(price));
        r.addProperty("transferprice", money(price));
        r.addProperty("shownums", nums);
        r.addProperty("coupon_start_date", c.start_date);
        r.addProperty("coupon_end_date", c.end_date);
        r.addProperty("orderStatus_key", key);
        r.addProperty("orderStatus_val", STATUS_VAL[key]);
        r.addProperty("isDel", deletable(key) ? 1 : 0);
        r.add("butList", buttons);
        return r;
    }

    /** What the refund pays back: the prices its codes were bought at. */
    private static BigDecimal refundPrice(Refund r) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Code c : r.codes) sum = sum.add(c.buyprice);
        return sum;
    }

    private static int refundKey(Refund r) {
        if (r.shstatus == 2) return 10;
        if (r.status == 4) return 8;
        return r.shstatus == 0 ? 5 : 6;
    }

    private JsonObject orderList(JsonObject q) {
        int member = num(q, "member_id", 0), ostatus = num(q, "ostatus", 0);
        if (ostatus < 0 || ostatus > 4) return fail(1004, "非法输入");
        List<JsonObject> rows = new ArrayList<>();
        if (ostatus == 4) {
            List<Refund> list = new ArrayList<>(refunds.values());
            Collections.reverse(list);
            for (Refund r : list) {
                if (orders.get(r.orderId).memberId != member || r.deleted) continue;
                JsonObject row = orderRow(orders.get(r.orderId), refundKey(r), new JsonArray(), refundPrice(r), r.codes.size());
                row.addProperty("orders_tuiid", r.id);
                rows.add(row);
            }
        } else {
            List<Order> list = new ArrayList<>(orders.values());
            Collections.reverse(list);
            for (Order o : list) {
                if (o.memberId != member || o.deleted) continue;
                int key = statusKey(o);
                if (ostatus != 0 && key != ostatus) continue;
                JsonArray buttons = new JsonArray();
                if (key == 1) buttons.add(button(1, "付款"));
                if (key == 2 && refundable(o)) buttons.add(button(3, "退款"));
                if (key == 3) buttons.add(button(2, "评价"));
                if (key == 3 || key == 4 || key == 8) buttons.add(button(4, "再次购买"));
                rows.add(orderRow(o, key, buttons, total(o), o.buynums));
            }
        }
        return ok(page(rows, num(q, "page", 1), num(q, "pagesize", DEFAULT_PAGESIZE)));
    }

    private JsonObject delOrders(JsonObject q) {
        List<Integer> ids = ids(str(q, "oids"));
        if (ids.isEmpty()) return fail(1004, "请选择要删除的订单");
        if (num(q, "opobj", 1) == 2) { // refund rows: those already closed are removed
            int n = 0;
            for (Refund r : refunds.values()) {
                if (ids.contains(r.orderId) && !r.deleted && deletable(refundKey(r))) { r.deleted = true; n++; }
            }
            return n > 0 ? ok(null) : fail(1004, "退款处理中，不能删除");
        }
        for (int id : ids) {
            Order o = orders.get(id);
            if (o == null || o.deleted) return fail(1003, "订单不存在");
            if (!deletable(statusKey(o))) return fail(1004, "订单" + o.sn + "不能删除");
        }
        for (int id : ids) {
            Order o = orders.get(id);
            o.deleted = true;
            if (!o.paid) { // an unpaid order is cancelled: its units go back to stock
                Coupon c = coupons.get(o.couponId);
                c.number += o.buynums;
                c.sysl += o.actUnits;
                c.xssl -= o.buynums;
            }
        }
        return ok(null);
    }

    private JsonObject showComment(JsonObject q) {
        Order o = orders.get(num(q, "orders_id", 0));
        if (o == null) return fail(1003, "订单不存在");
        Coupon c = coupons.get(o.couponId);
        JsonObject r = new JsonObject();
        r.addProperty("coupon_id", c.id);
        r.addProperty("business_id", c.business_id);
        r.addProperty("coupon_name", c.coupon_name);
        r.addProperty("coupon_img", url(c.img));
        r.addProperty("business_name", businesses.get(c.business_id).name);
        r.addProperty("url", base + "/detail/" + c.id);
        r.addProperty("addtime", o.addtime);
        r.addProperty("totalprice", money(total(o)));
        r.addProperty("buynums", o.buynums);
        Comment cm = commentOf(o);
        if (cm != null) r.addProperty("plid", String.valueOf(cm.id));
        r.add("tagInfo", seed.getAsJsonArray("comment_tags").deepCopy());
        return ok(r);
    }

    private JsonObject addComment(JsonObject q) {
        Order o = orders.get(num(q, "orders_id", 0));
        if (o == null) return fail(1003, "订单不存在");
        if (o.memberId != num(q, "member_id", 0)) return fail(1004, "不是您的订单");
        if (commentOf(o) != null) return fail(1004, "订单已评价");
        boolean used = false;
        for (Code c : o.codes) used |= c.status == 1;
        if (!used) return fail(1004, "订单尚未消费，暂不能评价");
        int star = num(q, "starlevel", 0);
        if (star < 1 || star > 5) return fail(1004, "请为订单评分");
        Set<String> known = new HashSet<>();
        for (JsonElement t : seed.getAsJsonArray("comment_tags")) known.add(t.getAsJsonObject().get("id").getAsString());
        List<Integer> tags = ids(str(q, "tagids"));
        if (tags.isEmpty()) return fail(1004, "请选择评价标签");
        for (int t : tags) if (!known.contains(String.valueOf(t))) return fail(1004, "评价标签有误");
        Comment cm = new Comment();
        cm.id = ++nextId;
        cm.orderId = o.id;
        comments.put(cm.id, cm);
        JsonObject r = new JsonObject();
        r.addProperty("plid", String.valueOf(cm.id));
        return ok(r);
    }

    /** One review photo: json {plid, img (base64)}, as network/UploadImageService sends it. */
    private JsonObject uploadPhoto(JsonObject q) {
        Comment cm = comments.get(num(q, "plid", 0));
        if (cm == null) return fail(1003, "评论不存在");
        byte[] img = decodeBase64(str(q, "img"));
        if (img == null) return fail(1004, "图片数据有误");
        int id = ++nextId;
        photos.put(id, img);
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("plid", String.valueOf(cm.id));
        r.addProperty("url", base + "/photo/" + id);
        return ok(r);
    }

    synchronized byte[] photo(int id) { return photos.get(id); }

    private static String paywayName(String payway) {
        return "1".equals(payway) ? "支付宝" : "2".equals(payway) ? "微信" : "";
    }

    private JsonObject showTuiPage(JsonObject q) {
        Order o = orders.get(num(q, "orders_id", 0));
        if (o == null) return fail(1003, "订单不存在");
        if (!o.paid) return fail(1004, "订单未付款");
        JsonObject r = new JsonObject();
        r.add("orderCoupons", codesJson(o));
        JsonArray reasons = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("refund_reasons")) {
            reasons.add(e.deepCopy());
        }
        r.add("tuiyy", reasons);
        r.addProperty("payway", paywayName(o.payway));
        r.addProperty("tuidateMsg", seed.get("refund_time_msg").getAsString());
        return ok(r);
    }

    private JsonObject addTuiCoupon(JsonObject q) {
        Order o = orders.get(num(q, "orders_id", 0));
        if (o == null) return fail(1003, "订单不存在");
        if (!o.paid) return fail(1004, "订单未付款");
        List<Integer> ids = ids(str(q, "orderCoupons_id"));
        if (ids.isEmpty()) return fail(1004, "请选择要退款的券码");
        String reason = str(q, "tuiyy");
        boolean knownReason = false;
        for (JsonElement e : seed.getAsJsonArray("refund_reasons")) knownReason |= e.getAsJsonObject().get("key").getAsString().equals(reason);
        if (!knownReason) return fail(1004, "请选择退款原因");
        Refund r = new Refund();
        for (int id : ids) {
            Code found = null;
            for (Code c : o.codes) if (c.id == id) found = c;
            if (found == null || found.status != 2 || found.buyprice.signum() <= 0) return fail(1004, "所选券码不能退款");
            r.codes.add(found);
        }
        r.id = ++nextId;
        r.orderId = o.id;
        r.tuitime = now();
        for (Code c : r.codes) { c.status = 3; c.tuiId = r.id; }
        refunds.put(r.id, r);
        JsonObject res = new JsonObject();
        res.addProperty("tuiid", r.id);
        return ok(res);
    }

    private JsonObject detailTuiPage(JsonObject q) {
        Refund r = refunds.get(num(q, "tui_id", 0));
        if (r == null) return fail(1003, "退款单不存在");
        JsonObject o = new JsonObject();
        o.addProperty("tuiid", r.id);
        o.addProperty("tuiprice", money(refundPrice(r)));
        o.addProperty("tuidateMsg", seed.get("refund_time_msg").getAsString());
        o.addProperty("tuishstatus", r.shstatus);
        o.addProperty("tuipaystatus", r.paystatus);
        o.addProperty("tuistatus", r.status);
        o.addProperty("tuitime", r.tuitime);
        o.addProperty("tuishtime", r.shtime);
        o.addProperty("tuipaytime", r.paytime);
        o.addProperty("remark", r.remark);
        return ok(o);
    }

    /** Today's video: the newest one already published. */
    private Video todaysVideo() {
        Video best = null;
        String now = now();
        for (Video v : videos) {
            if (v.addtime.compareTo(now) <= 0 && (best == null || v.addtime.compareTo(best.addtime) > 0)) best = v;
        }
        return best;
    }

    private JsonObject videoAdJson(VideoAd a, Video v, double lo, double la) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("spurl", nz(a.spurl));
        o.addProperty("adimg", url(a.adimg));
        o.addProperty("adtitle", nz(a.adtitle));
        o.addProperty("admsg", nz(a.admsg));
        o.addProperty("sp_id", String.valueOf(v.id));
        o.addProperty("addtime", v.addtime);
        o.addProperty("zssj", a.zssj);
        o.addProperty("sjz", a.sjz);
        o.addProperty("isTime", false);
        if (a.tjq != null || a.ptq != null) {
            JsonObject cs = new JsonObject();
            cs.add("tjq", videoCoupons(a.tjq, lo, la));
            cs.add("ptq", videoCoupons(a.ptq, lo, la));
            o.add("coupons", cs);
        }
        return o;
    }

    private JsonArray videoCoupons(List<Integer> ids, double lo, double la) {
        JsonArray a = new JsonArray();
        if (ids != null) for (int id : ids) {
            JsonObject c = couponJson(coupons.get(id), lo, la);
            c.addProperty("isTime", false);
            a.add(c);
        }
        return a;
    }

    private JsonObject showSp(JsonObject q) {
        String spid = str(q, "spid");
        Video v = null;
        if (blank(spid)) v = todaysVideo();
        else for (Video x : videos) if (String.valueOf(x.id).equals(spid.trim())) v = x;
        if (v == null) return fail(1003, "视频不存在");
        double lo = dbl(q, "lo"), la = dbl(q, "la");
        JsonObject info = new JsonObject();
        info.addProperty("id", v.id);
        info.addProperty("spurl", v.spurl);
        info.addProperty("sptitle", v.sptitle);
        info.addProperty("admsg", nz(v.admsg));
        info.addProperty("spimg", url(v.spimg));
        info.addProperty("bfcs", String.valueOf(v.clicknums));
        info.addProperty("clicknums", String.valueOf(v.clicknums));
        info.addProperty("addtime", v.addtime);
        JsonObject r = new JsonObject();
        r.add("spInfo", info);
        if (v.head_ad != null) r.add("sp_head_ad", videoAdJson(v.head_ad, v, lo, la));
        if (v.ad_coupons != null && !v.ad_coupons.isEmpty()) {
            JsonArray a = new JsonArray();
            for (VideoAd ad : v.ad_coupons) a.add(videoAdJson(ad, v, lo, la));
            r.add("adCoupons", a);
        }
        JsonObject o = ok(r);
        o.addProperty("time", System.currentTimeMillis());
        o.addProperty("total", videos.size());
        return o;
    }

    private JsonObject addSpNums(JsonObject q) {
        int id = num(q, "id", 0);
        for (Video v : videos) {
            if (v.id == id) {
                v.clicknums++;
                JsonObject r = new JsonObject();
                r.addProperty("id", v.id);
                r.addProperty("clicknums", v.clicknums);
                return ok(r);
            }
        }
        return fail(1003, "视频不存在");
    }

    private JsonObject spList(JsonObject q) {
        List<Video> list = new ArrayList<>(videos);
        Collections.sort(list, (a, b) -> b.addtime.compareTo(a.addtime));
        List<JsonObject> rows = new ArrayList<>();
        for (Video v : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", v.id);
            o.addProperty("sptitle", v.sptitle);
            o.addProperty("admsg", nz(v.admsg));
            o.addProperty("spimg", url(v.spimg));
            o.addProperty("spurl", v.spurl);
            o.addProperty("addtime", v.addtime);
            o.addProperty("clicknums", String.valueOf(v.clicknums));
            rows.add(o);
        }
        JsonObject o = ok(page(rows, num(q, "page", 1), num(q, "pagesize", DEFAULT_PAGESIZE)));
        o.addProperty("time", System.currentTimeMillis());
        o.addProperty("total", rows.size());
        return o;
    }

    private boolean earned(User u, String rule) {
        switch (rule) {
            case "register": return true;
            case "profile": return !blank(u.sex) && !blank(u.birthday) && !blank(u.presentAddress) && u.avatar != null;
            case "order": for (Order o : orders.values()) if (o.memberId == u.id && o.paid) return true; return false;
            case "comment": for (Comment c : comments.values()) if (orders.get(c.orderId).memberId == u.id) return true; return false;
            default: return false;
        }
    }

    private JsonObject memScore(JsonObject q) {
        User u = users.get(num(q, "member_id", 0));
        if (u == null) return fail(1003, "用户不存在");
        int total = 0;
        JsonArray gz = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("points_rules")) {
            JsonObject rule = e.getAsJsonObject().deepCopy();
            boolean got = earned(u, rule.get("bs").getAsString());
            if (got) total += rule.get("score").getAsInt();
            rule.addProperty("islq", got ? 1 : 0);
            gz.add(rule);
        }
        JsonObject r = new JsonObject();
        r.addProperty("totalscore", total);
        r.add("gz", gz);
        return ok(r);
    }

    /** The follow keeps the row's fields the app sends (q), or the coupon's own where it sends none. */
    private void follow(int memberId, Coupon c, JsonObject q) {
        Follow f = new Follow();
        f.id = ++nextId;
        f.memberId = memberId;
        f.couponId = c.id;
        f.couponName = or(str(q, "coupon_name"), c.coupon_name);
        f.yjMoney = or(str(q, "yj_money"), money(c.yj_money));
        f.gzPrice = or(str(q, "gz_price"), money(c.markPrice != null ? c.markPrice : c.xj_money));
        f.img = or(str(q, "img"), url(c.img));
        f.addtime = now();
        follows.add(f);
    }

    private JsonObject memGz(JsonObject q) {
        int member = num(q, "member_id", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (int i = follows.size() - 1; i >= 0; i--) {
            Follow f = follows.get(i);
            if (f.memberId != member) continue;
            Coupon c = coupons.get(f.couponId);
            JsonObject o = couponJson(c, 0, 0);
            o.addProperty("id", f.id);
            o.addProperty("member_id", f.memberId);
            o.addProperty("coupon_name", f.couponName);
            o.addProperty("yj_money", f.yjMoney);
            o.addProperty("gz_price", f.gzPrice);
            o.addProperty("img", f.img);
            o.addProperty("addtime", f.addtime);
            rows.add(o);
        }
        return ok(page(rows, num(q, "page", 1), num(q, "pagesize", DEFAULT_PAGESIZE)));
    }

    /** op 1 follows the coupon (with the row's fields the app sends), op 0 unfollows it. */
    private JsonObject memEditGz(JsonObject q) {
        User u = users.get(num(q, "member_id", 0));
        if (u == null) return fail(1003, "用户不存在");
        Coupon c = coupons.get(num(q, "coupon_id", 0));
        if (c == null) return fail(1003, "优惠券不存在");
        Follow existing = null;
        for (Follow f : follows) if (f.memberId == u.id && f.couponId == c.id) existing = f;
        int op = num(q, "op", -1);
        if (op == 1) {
            if (existing == null) follow(u.id, c, q);
        } else if (op == 0) {
            if (existing != null) follows.remove(existing);
        } else {
            return fail(1004, "非法输入");
        }
        return ok(null);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int r = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != r) return Integer.compare(p, r);
        }
        return 0;
    }

    /** json {version_sn: the app's versionName} (util/PublicNetworkUtils): 2000 with the newest version when the app's is older, else 2001. */
    private JsonObject updateVersion(JsonObject q) {
        String mine = str(q, "version_sn");
        if (blank(mine) || !mine.matches(".*\\d.*")) return fail(1004, "缺少版本号");
        Version newest = null;
        for (Version v : versions) if (newest == null || compareVersions(v.version_sn, newest.version_sn) > 0) newest = v;
        if (newest == null || compareVersions(newest.version_sn, mine) <= 0) return fail(2001, "已是最新版本");
        JsonObject v = new JsonObject();
        v.addProperty("version_sn", newest.version_sn);
        v.addProperty("version_msg", newest.version_msg);
        v.addProperty("load_url", url(newest.load_url));
        v.addProperty("addtime", newest.addtime);
        JsonArray a = new JsonArray();
        a.add(v);
        JsonObject o = fail(2000, "发现新版本" + newest.version_sn);
        o.add("recdata", a);
        return o;
    }

    // ---------------------------------------------------------------- events (plain form fields, no envelope)

    synchronized JsonObject events(String name, Map<String, String> f) {
        switch (name) {
            case "indexList": return indexList(f);
            case "applyCount": return applyCount(f);
            case "praiseList": return myActivities(f, praises);
            case "applyList": return myActivities(f, applies);
            default: return null;
        }
    }

    private Mark mark(int memberId, int activityId) {
        Mark m = new Mark();
        m.id = ++nextId;
        m.memberId = memberId;
        m.activityId = activityId;
        return m;
    }

    /** 0 not started, 1 running, 3 ended. */
    private static int activityStatus(Activity a) {
        String now = now();
        if (now.compareTo(a.start_time) < 0) return 0;
        return now.compareTo(a.end_time) > 0 ? 3 : 1;
    }

    private JsonObject eventsEnvelope(List<JsonObject> all, int page, int size, String listKey) {
        if (size < 1) size = DEFAULT_PAGESIZE;
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("recode", 1000);
        o.addProperty("img_url", base + "/img/");
        o.addProperty("active_url", base + "/html/activity.html");
        o.addProperty("pageCount", (all.size() + size - 1) / size);
        o.add(listKey, page(all, page, size));
        return o;
    }

    /** An activity row as both event lists show it. */
    private JsonObject activityJson(Activity a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("name", a.name);
        o.addProperty("list_url", a.list_url);
        o.addProperty("share_url", base + "/html/activity.html?id=" + a.id);
        o.addProperty("share_content", nz(a.share_content));
        o.addProperty("type", a.type);
        o.addProperty("status", activityStatus(a));
        return o;
    }

    private JsonObject indexList(Map<String, String> f) {
        List<JsonObject> rows = new ArrayList<>();
        for (Activity a : activities) {
            int applied = 0;
            for (Mark m : applies) if (m.activityId == a.id) applied++;
            JsonObject o = activityJson(a);
            o.addProperty("share", nz(a.share));
            o.addProperty("start_time", a.start_time);
            o.addProperty("end_time", unixSeconds(a.end_time));
            o.addProperty("participate", String.valueOf(a.participate + applied));
            o.addProperty("browse", String.valueOf(a.browse));
            rows.add(o);
        }
        return eventsEnvelope(rows, formInt(f, "page", 1), formInt(f, "size", DEFAULT_PAGESIZE), "list");
    }

    private JsonObject applyCount(Map<String, String> f) {
        int user = formInt(f, "userid", 0), collect = 0, apply = 0;
        for (Mark m : praises) if (m.memberId == user) collect++;
        for (Mark m : applies) if (m.memberId == user) apply++;
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("recode", 1000);
        o.addProperty("collect_count", collect);
        o.addProperty("apply_count", apply);
        return o;
    }

    private JsonObject myActivities(Map<String, String> f, List<Mark> marks) {
        int user = formInt(f, "userid", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (int i = marks.size() - 1; i >= 0; i--) {
            Mark m = marks.get(i);
            if (m.memberId != user) continue;
            Activity a = activity(m.activityId);
            if (a == null) continue;
            JsonObject o = activityJson(a);
            o.addProperty("end_time", unixSeconds(a.end_time));
            o.addProperty("active_status", activityStatus(a));
            o.addProperty("apply_status", marks == applies ? 1 : 0);
            o.addProperty("praise_id", m.id);
            rows.add(o);
        }
        return eventsEnvelope(rows, formInt(f, "page", 1), formInt(f, "size", DEFAULT_PAGESIZE), "list");
    }

    // ---------------------------------------------------------------- what the web pages show

    synchronized Coupon coupon(int id) { return coupons.get(id); }
    synchronized Business business(int id) { return businesses.get(id); }
    synchronized Activity activity(int id) { for (Activity a : activities) if (a.id == id) return a; return null; }
    synchronized String agreementTitle() { return seed.getAsJsonObject("agreement").get("title").getAsString(); }
    synchronized String agreementContent() { return seed.getAsJsonObject("agreement").get("content").getAsString(); }
    synchronized JsonObject page(String name) { JsonObject p = seed.getAsJsonObject("pages"); return p == null ? null : p.getAsJsonObject(name); }

    // ---------------------------------------------------------------- helpers

    String url(String path) { return path == null ? "" : path.startsWith("/") ? base + path : path; }

    static String money(BigDecimal v) {
        if (v == null) return "";
        return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private static long endOfDay(String date) {
        try { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date + " 23:59:59").getTime(); }
        catch (ParseException e) { return 0; }
    }

    private static int unixSeconds(String time) {
        try { return (int) (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000); }
        catch (ParseException e) { return 0; }
    }

    private static byte[] decodeBase64(String s) {
        if (blank(s)) return null;
        try {
            byte[] b = Base64.getMimeDecoder().decode(s.substring(s.indexOf(',') + 1)); // a data: prefix is dropped
            return b.length == 0 ? null : b;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    private static String nz(String s) { return s == null ? "" : s; }

    private static String or(String s, String def) { return blank(s) ? def : s; }

    private static List<Integer> ids(String csv) {
        List<Integer> ids = new ArrayList<>();
        if (csv != null) for (String p : csv.split(",")) {
            try { if (!p.trim().isEmpty()) ids.add(Integer.parseInt(p.trim())); } catch (NumberFormatException ignored) { }
        }
        return ids;
    }

    /** A json field as text, whether the app put it as a number or a string. */
    static String str(JsonObject q, String key) {
        JsonElement e = q.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject q, String key, int def) {
        String s = str(q, key);
        try { return s == null ? def : new BigDecimal(s.trim()).intValue(); } catch (NumberFormatException e) { return def; }
    }

    static double dbl(JsonObject q, String key) {
        String s = str(q, key);
        try { return s == null ? 0 : Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    private static int formInt(Map<String, String> f, String key, int def) {
        String s = f.get(key);
        try { return s == null ? def : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return def; }
    }
}
