/*
 * Stand-in for the app's backend: the API under /Api/ that every app host serves (same state whichever host or scheme
 * is used), its web pages (/h5/, /share/coupon), uploaded files (/upload/) and placeholder media (/static/). State is
 * in memory, seeded from data.json. The SMS gateway's part is StubServer.sendSms.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every endpoint reads and writes one in-memory JSON tree plus three maps, so handle is
 * synchronized and only one request touches that state at a time. Answers go through c.json with
 * code 0 for success and 600xx codes for refusals; raw bytes go through c.send. The state lasts
 * only as long as the process.
 */
class Backend {

    /** Where the pages, uploads and media this server hands out live (any app host would do). */
    private static final String HOST = "https://api.app.example";
    /**
     * Exactly eleven digits starting with 1, matched after trim: "13800000000" passes, while a
     * ten-digit number or one with a "+86" prefix fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /**
     * Matches form keys such as "children[2][name]": group 1 is the index "2" and group 2 is the
     * field "name". An empty field, as in "children[2][]", does not match and is ignored.
     */
    private static final Pattern CHILD_PARAM = Pattern.compile("^children\\[(\\d+)\\]\\[(\\w+)\\]$");
    /**
     * Decoded once when the class loads; staticFile sends this same array for every .png or .jpg
     * request.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /**
     * Root of data.json, parsed with OrderedField so keys keep their file order, as the
     * JSONObject(true) objects built below do. Collections such as "users" and "orders" are
     * JSONArrays that all() hands out as live lists, and endpoints change them in place.
     */
    private final JSONObject db;
    /**
     * Holds at most one pin per mobile. get_pin overwrites it and a successful login removes it,
     * so a pin works once.
     */
    private final Map<String, String> pins = new HashMap<>();     // mobile -> pin last sent
    /**
     * Entries are only ever added: each login adds a token, and a user may hold several at once.
     */
    private final Map<String, String> tokens = new HashMap<>();   // token -> userid
    /**
     * Keyed by the random name upload() makes; handle serves the bytes back under /upload/<name>.
     */
    private final Map<String, byte[]> uploads = new HashMap<>();  // file name -> bytes
    /**
     * Shared by the six-digit sign-in pins and the eight-digit order verify codes.
     */
    private final Random random = new Random();

    /**
     * Loads data.json and turns its seed values into live state. A read failure becomes an
     * IllegalStateException, so a Backend never exists without data.
     */
    Backend(File data) {
        try {
            // Read as UTF-8 before parsing, so non-ASCII text in the seed file survives.
            db = JSON.parseObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + data, e);
        }
        // Seeded lives give start_in as an offset in seconds from startup. With start_in -600 a
        // live began ten minutes before the server started; with 3600 it starts an hour after. The
        // lists therefore always hold both started and upcoming lives.
        long now = now();
        for (JSONObject live : all("lives")) {
            live.put("stime", String.valueOf(now + live.getLongValue("start_in")));
        }
        // Reminders always start empty, and this replaces any value in the file. reminded() relies
        // on the array existing.
        db.put("reminders", new JSONArray());
        // seeded orders are given as bills; they become orders the way order/create makes them
        List<JSONObject> seeds = new ArrayList<>(all("orders"));
        all("orders").clear();
        for (JSONObject s : seeds) {
            JSONObject act = find("activities", "id", s.getString("activity_id"));
            // Each seed must name an existing user, activity and time slot, because newOrder reads
            // them without checks. A seeded coupon_id is used up here, just as a real order would
            // use it.
            JSONObject o = newOrder(find("users", "userid", s.getString("user_id")), act, slot(act, s.getString("time_id")),
                    s.getIntValue("child_num"), s.getIntValue("adult_num"), s.getString("contact"), s.getString("mobile"),
                    s.getString("remark"), find("coupons", "id", s.getString("coupon_id")), s.getLongValue("create_time"), "127.0.0.1");
            // A paid seed gets pay method 1 and a pay time 300 s (five minutes) after creation. A
            // verified seed gets a verify time 86400 s (one day) after creation.
            if ("1".equals(s.getString("is_pay"))) {
                o.put("is_pay", "1");
                o.put("pay_method", "1");
                o.put("pay_time", String.valueOf(s.getLongValue("create_time") + 300));
            }
            if ("1".equals(s.getString("verify_status"))) {
                o.put("verify_status", "1");
                o.put("verify_shop_admin_id", "1");
                o.put("verify_time", String.valueOf(s.getLongValue("create_time") + 86400));
            }
            // Copied as is, so a seed's review state decides which tab of order/lists shows it.
            o.put("is_comment", s.getString("is_comment"));
        }
    }

    /**
     * Prefix routes are checked first: uploaded files, placeholder media, then web pages. Only
     * after that does the switch below match /Api/ paths exactly.
     */
    synchronized void handle(Call c) throws IOException {
        String p = c.path;
        if (p.startsWith("/upload/")) {
            // The file name is everything after "/upload/", which is the key upload() stored.
            byte[] file = uploads.get(p.substring("/upload/".length()));
            if (file == null) {
                c.json(404, "文件不存在", null);
            } else {
                // Sent as image/jpeg whatever bytes were uploaded, since upload() names every file
                // .jpg.
                c.send(200, "image/jpeg", file);
            }
            return;
        }
        if (p.startsWith("/static/")) {
            staticFile(c);
            return;
        }
        if (p.startsWith("/h5/") || p.equals("/share/coupon")) {
            webPage(c);
            return;
        }
        // Exact string match: a trailing slash or different letter case falls through to the
        // default branch.
        switch (p) {
            // public
            case "/Api/public/update": update(c); break;
            // The links object from data.json goes out unchanged.
            case "/Api/public/links": c.json(0, "ok", db.getJSONObject("links")); break;
            case "/Api/public/get_hotwords": hotwords(c); break;
            case "/Api/public/upload": upload(c); break;
            case "/Api/index": index(c); break;
            case "/Api/activity/lists": activities(c, false); break;
            case "/Api/search/activity_list": activities(c, true); break;
            case "/Api/activity/info": activityInfo(c); break;
            case "/Api/va/lists": vaList(c, false); break;
            case "/Api/search/video_list": vaSearch(c, "1"); break;
            case "/Api/search/audio_list": vaSearch(c, "2"); break;
            case "/Api/va/info": vaInfo(c); break;
            case "/Api/zb/get_list": lives(c, false); break;
            case "/Api/search/zb_list": lives(c, true); break;
            case "/Api/zb/info": liveInfo(c); break;
            // The path is spelled "subscibe" and must match the client's request as written.
            case "/Api/va/subscibe": subscribe(c); break;
            case "/Api/comment/lists": comments(c); break;
            case "/Api/qa/lists": questions(c); break;
            // sign-in
            case "/Api/user/get_pin": getPin(c); break;
            case "/Api/user/login": login(c); break;
            case "/Api/user/wechat_login": wechatLogin(c); break;
            // signed-in user
            case "/Api/user/info": userInfo(c); break;
            case "/Api/user/update_info": updateInfo(c); break;
            case "/Api/user/favorite_list": favoriteActivities(c); break;
            case "/Api/user/into_favorite": toggleFavorite(c); break;
            case "/Api/user/coupon": coupons(c); break;
            case "/Api/user/invite_history": invites(c); break;
            case "/Api/user/my_notes": myNotes(c); break;
            case "/Api/order/create": createOrder(c); break;
            case "/Api/order/lists": orders(c); break;
            case "/Api/order/detail": orderDetail(c); break;
            case "/Api/order/cancel": cancelOrder(c); break;
            case "/Api/order/comment": commentOrder(c); break;
            case "/Api/newOrder/lists": liveOrders(c); break;
            case "/Api/comment/add": addComment(c); break;
            case "/Api/qa/add": addQuestion(c); break;
            case "/Api/va/add_play_history": addHistory(c); break;
            case "/Api/va/play_history": vaList(c, true); break;
            case "/Api/va/favorites": favoriteVa(c); break;
            default:
                // Built by hand and sent with send, so both the HTTP status and the body code are
                // 404.
                byte[] body = ("{\"code\":404,\"msg\":\"no such call: " + p + "\",\"data\":{}}").getBytes(StandardCharsets.UTF_8);
                c.send(404, "application/json;charset=utf-8", body);
        }
    }

    // ---------------------------------------------------------------- public content

    private void update(Call c) throws IOException {
        // Refuses with 60404 when the caller's platform is not the one version entry in data.json.
        JSONObject v = db.getJSONObject("version");
        if (!v.getString("platform").equals(c.param("platform"))) {
            c.json(60404, "暂无版本信息", null);
            return;
        }
        // Versions compare as plain strings, character by character: with min_version "1.3.0", a
        // caller on "1.2.0" gives a negative result and gets is_force "1". The object is cloned so
        // the forced flag never lands in db, where it would force every later caller too.
        c.json(0, "ok", c.param("version").compareTo(v.getString("min_version")) < 0 ? ((JSONObject) v.clone()).fluentPut("is_force", "1") : v);
    }

    /**
     * The hotwords seed is a plain array of strings; each string is wrapped as {word} so it pages
     * like any other list.
     */
    private void hotwords(Call c) throws IOException {
        List<JSONObject> list = new ArrayList<>();
        for (Object w : db.getJSONArray("hotwords")) {
            JSONObject o = new JSONObject(true);
            o.put("word", w);
            list.add(o);
        }
        c.json(0, "ok", page(c, list));
    }

    /**
     * The home screen has three parts. zb holds up to 4 lives already started and yg up to 4 not
     * yet started, both in data order (not sorted by stime as zb/get_list is). va holds the 4
     * newest audio items (type "2"). list holds up to 5 recommended activities that pass the city,
     * area and sort filters.
     */
    private void index(Call c) throws IOException {
        JSONObject home = new JSONObject(true);
        home.put("banner", db.getJSONArray("banners"));
        home.put("cate", db.getJSONArray("categories"));
        home.put("recommend", db.getJSONArray("recommend"));
        JSONObject u = user(c);
        List<JSONObject> now = new ArrayList<>(), coming = new ArrayList<>();
        for (JSONObject live : all("lives")) {
            (started(live) ? now : coming).add(liveItem(live, u));
        }
        home.put("zb", first(now, 4));
        List<JSONObject> audio = new ArrayList<>();
        for (JSONObject va : newest(all("va"))) {
            if ("2".equals(va.getString("type"))) {
                audio.add(vaItem(va));
            }
        }
        home.put("va", first(audio, 4));
        home.put("yg", first(coming, 4));
        List<JSONObject> acts = new ArrayList<>();
        for (JSONObject a : all("activities")) {
            if ("1".equals(a.getString("is_recommend")) && inPlace(a, c.param("city_id"), c.param("area_id"))
                    && matches(a.getString("sort_id"), c.param("sort_id"))) {
                acts.add(activityItem(a));
            }
        }
        home.put("list", first(acts, 5));
        c.json(0, "ok", home);
    }

    /**
     * Search mode checks only the title keyword against title, intro and address, and skips the
     * place, sort and recommend filters. List mode applies those filters, and recommend=1 keeps
     * only is_recommend "1". Both keep data order.
     */
    private void activities(Call c, boolean search) throws IOException {
        String word = c.param("title");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : all("activities")) {
            // contains() is true for an empty keyword, so a search with no title lists every
            // activity.
            boolean ok = search ? contains(a, word, "title", "intro", "address")
                    : inPlace(a, c.param("city_id"), c.param("area_id")) && matches(a.getString("sort_id"), c.param("sort_id"))
                    && (!"1".equals(c.param("recommend")) || "1".equals(a.getString("is_recommend")));
            if (ok) {
                list.add(activityItem(a));
            }
        }
        c.json(0, "ok", page(c, list));
    }

    /** One activity with its time slots and the caller's favourite state (for the detail and bill screens). */
    private void activityInfo(Call c) throws IOException {
        // 60020 covers both an unknown id and a missing one, since find returns null for an empty
        // value.
        JSONObject a = find("activities", "id", c.param("id"));
        if (a == null) {
            c.json(60020, "活动不存在", null);
            return;
        }
        JSONObject o = activityItem(a);
        // Adds the shop fields and the full times array, which activityItem leaves out; the bill
        // screen picks its slot and prices from times.
        for (String k : new String[]{"shop_id", "shop_name", "shop_address", "shop_tel", "latitude", "longitude", "times"}) {
            o.put(k, a.get(k));
        }
        JSONObject u = user(c);
        // Activity favourites use type "1"; a caller who is not signed in always sees "0".
        o.put("is_favorite", u != null && favorite(u, "1", a.getString("id")) != null ? "1" : "0");
        List<JSONObject> comments = new ArrayList<>();
        // These are order reviews written by order/comment, not the video comments kept under
        // "comments".
        for (JSONObject m : newest(all("activity_comments"))) {
            if (m.getString("activity_id").equals(a.getString("id"))) {
                comments.add(withAuthor(m));
            }
        }
        o.put("comments", comments);
        c.json(0, "ok", o);
    }

    /** va/lists by type (1 video, 2 audio); play_history: the user's plays, newest first (type 1/2 filters, else all). */
    private void vaList(Call c, boolean history) throws IOException {
        String type = c.param("type");
        List<JSONObject> source;
        if (history) {
            // needUser has already answered 60002 or 60003 when it returns null, so nothing more
            // is sent.
            JSONObject u = needUser(c);
            if (u == null) {
                return;
            }
            source = new ArrayList<>();
            // History rows carry no id, so rows with equal times compare 0 against 0.
            // Collections.sort is stable, so they keep their insertion order.
            for (JSONObject h : newest(all("history"), "time")) {
                if (h.getString("user_id").equals(u.getString("userid"))) {
                    JSONObject va = find("va", "id", h.getString("va_id"));
                    JSONObject item = vaItem(va);
                    // The time of the last play rides along, so the client can show when each item
                    // was played.
                    item.put("play_time", h.getString("time"));
                    source.add(item);
                }
            }
            if (!"1".equals(type) && !"2".equals(type)) {
                type = "";
            }
        } else {
            source = new ArrayList<>();
            for (JSONObject va : newest(all("va"))) {
                source.add(vaItem(va));
            }
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject va : source) {
            if (type.isEmpty() || type.equals(va.getString("type"))) {
                list.add(va);
            }
        }
        c.json(0, "ok", page(c, list));
    }

    private void vaSearch(Call c, String type) throws IOException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject va : newest(all("va"))) {
            if (type.equals(va.getString("type")) && contains(va, c.param("title"), "title", "subtitle", "t_name")) {
                list.add(vaItem(va));
            }
        }
        c.json(0, "ok", page(c, list));
    }

    /**
     * Each call adds one view to the stored item before vaItem copies it, so the listen_c returned
     * already counts this view: a stored view_c of "41" becomes "42" in db and in the reply.
     */
    private void vaInfo(Call c) throws IOException {
        JSONObject va = find("va", "id", c.param("id"));
        if (va == null) {
            c.json(60013, "内容不存在", null);
            return;
        }
        va.put("view_c", String.valueOf(va.getIntValue("view_c") + 1));
        JSONObject o = vaItem(va);
        JSONObject u = user(c);
        // The favourite type follows the item: "2" for a video, "3" for an audio.
        o.put("is_favorite", u != null && favorite(u, favType(va), va.getString("id")) != null ? "1" : "0");
        o.put("share_url", HOST + "/h5/va.html?id=" + va.getString("id"));
        // neighbours in the order va/lists gives for this type
        List<JSONObject> same = new ArrayList<>();
        for (JSONObject v : newest(all("va"))) {
            if (v.getString("type").equals(va.getString("type"))) {
                same.add(v);
            }
        }
        // In newest-first order, prev is the next newer item and next the next older one. "0"
        // marks either end.
        int i = same.indexOf(va);
        o.put("prev", i > 0 ? same.get(i - 1).getString("id") : "0");
        o.put("next", i < same.size() - 1 ? same.get(i + 1).getString("id") : "0");
        c.json(0, "ok", o);
    }

    /** zb/get_list: type 1 = not started yet, 2 = live now; search/zb_list: by keyword. */
    private void lives(Call c, boolean search) throws IOException {
        JSONObject u = user(c);
        List<JSONObject> list = new ArrayList<>();
        List<JSONObject> sorted = new ArrayList<>(all("lives"));
        // The sort works on a copy, so db's lives keep their data order, which index relies on.
        Collections.sort(sorted, Comparator.comparingLong(l -> l.getLongValue("stime")));
        for (JSONObject live : sorted) {
            String type = started(live) ? "2" : "1";
            if (search ? contains(live, c.param("title"), "title", "subtitle", "t_name") : type.equals(c.param("type"))) {
                list.add(liveItem(live, u));
            }
        }
        c.json(0, "ok", page(c, list));
    }

    private void liveInfo(Call c) throws IOException {
        JSONObject live = find("lives", "id", c.param("id"));
        if (live == null) {
            c.json(60030, "直播不存在", null);
            return;
        }
        JSONObject u = user(c);
        JSONObject o = liveItem(live, u);
        // A price that parses to zero ("0" or "0.00") makes the live free for everyone. After
        // that, any live_orders row for this user and this live marks it paid; without a signed-in
        // user the free check alone decides.
        boolean paid = Float.parseFloat(live.getString("price")) == 0;
        for (JSONObject lo : all("live_orders")) {
            paid |= u != null && lo.getString("user_id").equals(u.getString("userid")) && lo.getString("live_id").equals(live.getString("id"));
        }
        o.put("is_pay", paid ? "1" : "0");
        c.json(0, "ok", o);
    }

    /**
     * Needs no sign-in: the reminder is keyed by mobile and live id, read from the va_id
     * parameter. Checks run in this order: live exists, mobile format, not yet started.
     */
    private void subscribe(Call c) throws IOException {
        JSONObject live = find("lives", "id", c.param("va_id"));
        String mobile = c.param("mobile").trim();
        if (live == null) {
            c.json(60030, "直播不存在", null);
        } else if (!MOBILE.matcher(mobile).matches()) {
            c.json(60004, "手机号格式不正确", null);
        } else if (started(live)) {
            c.json(60031, "直播已开始", null);
        } else {
            // Asking again for the same mobile and live still answers success, but no second row
            // is added.
            if (!reminded(mobile, live)) {
                JSONObject r = new JSONObject(true);
                r.put("mobile", mobile);
                r.put("live_id", live.getString("id"));
                r.put("create_time", String.valueOf(now()));
                all("reminders").add(r);
            }
            c.json(0, "设置提醒成功", null);
        }
    }

    /** comment/lists: type 1 = comments, 2 = notes, on one item, newest first. */
    private void comments(Call c) throws IOException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : newest(all("comments"))) {
            // Both va_id and type must match exactly; comment type "1" is a comment and "2" a
            // note.
            if (m.getString("va_id").equals(c.param("va_id")) && m.getString("type").equals(c.param("type"))) {
                list.add(withAuthor(m));
            }
        }
        c.json(0, "ok", page(c, list));
    }

    /** qa/lists: type 1 = on a live, 2 = on a video. */
    private void questions(Call c) throws IOException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject q : newest(all("questions"))) {
            // va_id names a live when type is "1" and a video when it is "2"; addQuestion keeps
            // that pairing.
            if (q.getString("va_id").equals(c.param("va_id")) && q.getString("type").equals(c.param("type"))) {
                list.add(withAuthor(q));
            }
        }
        c.json(0, "ok", page(c, list));
    }

    // ---------------------------------------------------------------- sign-in

    private void getPin(Call c) throws IOException {
        // Trimmed before the check, so " 13800000000 " is accepted and stored under the bare
        // number.
        String mobile = c.param("mobile").trim();
        if (!MOBILE.matcher(mobile).matches()) {
            c.json(60004, "手机号格式不正确", null);
            return;
        }
        // Zero-padded to six digits: if nextInt returns 4821, the pin is "004821".
        String pin = String.format(Locale.US, "%06d", random.nextInt(1000000));
        pins.put(mobile, pin);
        // The pin is stored before it is sent, so a login can succeed as soon as the SMS arrives.
        StubServer.sendSms(mobile, pin);
        c.json(0, "验证码已发送", null);
    }

    /**
     * A mobile with no account is registered on the spot, welcome voucher included. checkPin has
     * already answered 60005 when it fails.
     */
    private void login(Call c) throws IOException {
        String mobile = c.param("mobile").trim();
        if (!checkPin(c, mobile)) {
            return;
        }
        JSONObject u = find("users", "mobile", mobile);
        if (u == null) {
            u = newUser(mobile);
        }
        // Any previous unionid on this account is replaced. Nickname, sex and avatar come from the
        // WeChat parameters only where the account still has an empty value, so an existing
        // profile keeps its own.
        if (!c.param("unionid").isEmpty()) {
            // the registration after code 60001: the login binds the WeChat account to the mobile
            u.put("unionid", c.param("unionid"));
            for (String k : new String[]{"nickname", "sex", "headimgurl"}) {
                if (u.getString(k).isEmpty()) {
                    u.put(k, c.param(k));
                }
            }
        }
        c.json(0, "登录成功", session(u));
    }

    private void wechatLogin(Call c) throws IOException {
        String unionid = c.param("unionid");
        // An empty unionid never matches an account, even one whose unionid is "".
        JSONObject u = unionid.isEmpty() ? null : find("users", "unionid", unionid);
        if (u == null) {
            // 60001 tells the client to collect a mobile and pin and call user/login with the
            // unionid, which binds the two.
            c.json(60001, "该微信未注册,请绑定手机号", null);
            return;
        }
        c.json(0, "登录成功", session(u));
    }

    /**
     * A wrong code leaves the stored pin in place so the user can try again. Only a match removes
     * it, so the same code fails with 60005 a second time.
     */
    private boolean checkPin(Call c, String mobile) throws IOException {
        String pin = pins.get(mobile);
        if (pin == null || !pin.equals(c.param("code").trim())) {
            c.json(60005, "验证码错误", null);
            return false;
        }
        pins.remove(mobile);
        return true;
    }

    private JSONObject session(JSONObject u) {
        // A 32-character hex token from a random UUID with its dashes removed.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.getString("userid"));
        JSONObject o = new JSONObject(true);
        o.put("userid", u.getString("userid"));
        o.put("mobile", u.getString("mobile"));
        o.put("token", token);
        // This invitation link is served by webPage, which takes the page name "coupon" from the
        // path's last segment and the inviter from uid.
        o.put("referer_url", HOST + "/share/coupon?uid=" + u.getString("userid"));
        return o;
    }

    /**
     * The new userid is one above the highest existing one. Profile fields start as empty strings,
     * because login and webPage test them with isEmpty.
     */
    private JSONObject newUser(String mobile) {
        JSONObject u = new JSONObject(true);
        u.put("userid", nextId("users", "userid"));
        u.put("mobile", mobile);
        for (String k : new String[]{"unionid", "nickname", "headimgurl", "realname", "sex", "birthday", "city_id", "district_id"}) {
            u.put(k, "");
        }
        u.put("invite_uid", "0");
        u.put("create_time", String.valueOf(now()));
        u.put("children", new JSONArray());
        all("users").add(u);
        // Every new account gets the welcome voucher from data.json.
        JSONObject w = db.getJSONObject("welcome_coupon");
        JSONObject cp = new JSONObject(true);
        cp.put("id", nextId("coupons", "id"));
        cp.put("user_id", u.getString("userid"));
        cp.put("coupon_id", w.getString("coupon_id"));
        // Activity id "0" marks a voucher valid for any activity; createOrder accepts it against
        // every activity.
        cp.put("activity_id", "0");
        cp.put("coupon_name", w.getString("coupon_name"));
        cp.put("amount", w.getString("amount"));
        // The voucher expires a number of days after signup: with days 7, that is now + 604800 s.
        cp.put("expire_time", String.valueOf(now() + w.getLongValue("days") * 86400));
        cp.put("status", "1");
        cp.put("use_time", "0");
        cp.put("create_time", String.valueOf(now()));
        all("coupons").add(cp);
        return u;
    }

    /** The signed-in user of this request (userid and token headers, or cookies), else null. */
    private JSONObject user(Call c) {
        String id = c.header("userid");
        String token = c.header("token");
        // Both headers must be present and the token must map to this same userid. A valid token
        // sent with another user's id is refused.
        if (id == null || token == null || !id.equals(tokens.get(token))) {
            return null;
        }
        return find("users", "userid", id);
    }

    /** As user(c), but answers 60002 (not signed in) or 60003 (bad token) itself when there is none. */
    private JSONObject needUser(Call c) throws IOException {
        JSONObject u = user(c);
        if (u == null) {
            // With no token, or an empty one, the caller never signed in (60002). Any other token
            // is unknown (60003).
            String token = c.header("token");
            if (token == null || token.isEmpty()) {
                c.json(60002, "请先登录", null);
            } else {
                c.json(60003, "登录已失效,请重新登录", null);
            }
        }
        return u;
    }

    // ---------------------------------------------------------------- the user's own data

    private void userInfo(Call c) throws IOException {
        JSONObject u = needUser(c);
        if (u != null) {
            JSONObject o = new JSONObject(true);
            // The reply is a copy, so removing unionid from it leaves the stored account
            // unchanged.
            o.putAll(u);
            o.remove("unionid");
            c.json(0, "ok", o);
        }
    }

    /**
     * Checks run in this order: an empty nickname (60010), then the place. A city_id must exist; a
     * district_id must be empty, "-1", or one of that city's districts (60011). Nothing is saved
     * unless both checks pass.
     */
    private void updateInfo(Call c) throws IOException {
        JSONObject u = needUser(c);
        if (u == null) {
            return;
        }
        String cityId = c.param("city_id");
        String districtId = c.param("district_id");
        // An empty city_id skips the whole place check, whatever district_id says.
        JSONObject city = cityId.isEmpty() ? null : find("cities", "id", cityId);
        if (c.param("nickname").trim().isEmpty()) {
            c.json(60010, "昵称不能为空", null);
            return;
        }
        if (!cityId.isEmpty() && (city == null || !districtId.isEmpty() && !"-1".equals(districtId)
                && find(list(city.getJSONArray("districts")), "id", districtId) == null)) {
            c.json(60011, "城市或区县不存在", null);
            return;
        }
        // An empty headimgurl keeps the current avatar instead of clearing it.
        if (!c.param("headimgurl").isEmpty()) {
            u.put("headimgurl", c.param("headimgurl"));
        }
        for (String k : new String[]{"nickname", "sex", "birthday", "realname", "city_id", "district_id"}) {
            // Only keys present in the request change the account. A key sent with an empty value
            // clears that field; a key left out keeps its old value.
            if (c.params.containsKey(k)) {
                u.put(k, c.param(k));
            }
        }
        // children[i][key]=value, as the client's form encoding flattens the array
        TreeMap<Integer, JSONObject> kids = new TreeMap<>();
        // The TreeMap sorts by the numeric index, so children[10] comes after children[2], which
        // plain string order would not give.
        for (Map.Entry<String, String> e : c.params.entrySet()) {
            Matcher m = CHILD_PARAM.matcher(e.getKey());
            if (m.matches()) {
                int i = Integer.parseInt(m.group(1));
                if (!kids.containsKey(i)) {
                    kids.put(i, new JSONObject(true));
                }
                kids.get(i).put(m.group(2), e.getValue());
            }
        }
        // The child list is replaced only when some children[...] field arrives, or when
        // children_count=0 asks for it to be cleared. Otherwise the stored children stay as they
        // are.
        if (!kids.isEmpty() || c.intParam("children_count", -1) == 0) {
            JSONArray children = new JSONArray();
            // New ids continue from the highest old child_id, never below 1. With old ids 1 and 3,
            // two new children without an id get 4 and 5.
            int next = 1;
            for (Object old : u.getJSONArray("children")) {
                next = Math.max(next, ((JSONObject) old).getIntValue("child_id") + 1);
            }
            for (JSONObject kid : kids.values()) {
                JSONObject child = new JSONObject(true);
                String childId = kid.getString("child_id");
                child.put("child_id", childId == null || childId.isEmpty() ? String.valueOf(next++) : childId);
                for (String k : new String[]{"name", "sex", "birthday", "school", "grade"}) {
                    // A field the form left out becomes an empty string, so every child has all
                    // five keys.
                    child.put(k, kid.getString(k) == null ? "" : kid.getString(k));
                }
                children.add(child);
            }
            u.put("children", children);
        }
        c.json(0, "修改成功", null);
    }

    private void upload(Call c) throws IOException {
        if (needUser(c) == null) {
            return;
        }
        // Takes the multipart part named "file". A missing or empty part gives 60012.
        byte[] file = c.files.get("file");
        if (file == null || file.length == 0) {
            c.json(60012, "没有上传文件", null);
            return;
        }
        // Every upload gets a fresh random name with .jpg, so uploads never overwrite each other.
        // The bytes live only in memory.
        String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        uploads.put(name, file);
        JSONObject o = new JSONObject(true);
        o.put("pic", HOST + "/upload/" + name);
        c.json(0, "上传成功", o);
    }

    private void favoriteActivities(Call c) throws IOException {
        JSONObject u = needUser(c);
        if (u == null) {
            return;
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : newest(all("favorites"))) {
            if (f.getString("user_id").equals(u.getString("userid")) && "1".equals(f.getString("type"))) {
                // Each type "1" favourite must point at an activity that still exists, because its
                // fields are read without a check.
                JSONObject a = activityItem(find("activities", "id", f.getString("target_id")));
                JSONObject o = new JSONObject(true);
                o.put("activity_id", a.getString("id"));
                // fid is the favourite row's own id; the activity id goes under activity_id.
                o.put("fid", f.getString("id"));
                o.put("user_id", u.getString("userid"));
                for (String k : new String[]{"title", "intro", "price", "pic", "info_url"}) {
                    o.put(k, a.getString(k));
                }
                o.put("create_time", f.getString("create_time"));
                // The activity's num field is passed on as the applicant total.
                o.put("apply_total", a.getString("num"));
                list.add(o);
            }
        }
        c.json(0, "ok", page(c, list));
    }

    /** into_favorite: type 1 = activity, 2 = video, 3 = audio; toggles and answers the new state in data.status. */
    private void toggleFavorite(Call c) throws IOException {
        JSONObject u = needUser(c);
        if (u == null) {
            return;
        }
        // A missing type means an activity. The target id comes in activity_id for every type.
        String type = c.param("type").isEmpty() ? "1" : c.param("type");
        String id = c.param("activity_id");
        JSONObject target = "1".equals(type) ? find("activities", "id", id) : find("va", "id", id);
        // For types 2 and 3, the item's own kind must agree: type "3" on a video (favType "2")
        // gives 60013.
        if (target == null || !"1".equals(type) && !type.equals(favType(target))) {
            c.json(60013, "内容不存在", null);
            return;
        }
        // Calling this twice in a row restores the first state: the first call adds the favourite
        // (status 1), the second removes it (status 0).
        JSONObject f = favorite(u, type, id);
        JSONObject o = new JSONObject(true);
        if (f != null) {
            all("favorites").remove(f);
            o.put("status", 0);
            c.json(0, "已取消收藏", o);
        } else {
            f = new JSONObject(true);
            f.put("id", nextId("favorites", "id"));
            f.put("user_id", u.getString("userid"));
            f.put("type", type);
            f.put("target_id", id);
            f.put("create_time", String.valueOf(now()));
            all("favorites").add(f);
            o.put("status", 1);
            c.json(0, "收藏成功", o);
        }
    }

    /** va/favorites: type 2 = videos, 3 = audios the user keeps. */
    private void favoriteVa(Call c) throws IOException {
        JSONObject u = needUser(c);
        if (u == null) {
            return;
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : newest(all("favorites"))) {
            // Only types "2" and "3" list anything; "1" is excluded even when asked for, since
            // activity favourites have their own endpoint.
            if (f.getString("user_id").equals(u.getString("userid")) && f.getString("type").equals(c.param("type"))
                    && !"1".equals(f.getString("type"))) {
                list.add(vaItem(find("va", "id", f.getString("target_id"))));
            }
        }
        c.json(0, "ok", page(c, list));
    }

    /** Vouchers, status 0 = expired, 1 = usable, 2 = used; data.total and data.amount sum the filtered ones. */
    private void coupons(Call c) throws IOException {
        JSONObject u = needUser(c);
        if (u == null) {
            return;
        }
        List<JSONObject> list = new ArrayList<>();
        float sum = 0;
        for (JSONObject cp : newest(all("coupons"))) {
            if (cp.getString("user_id").equals(u.getString("userid"))) {
                JSONObject o = new JSONObject(true);
                o.putAll(cp);
                // Expiry is worked out at read time for the reply only; the stored voucher keeps
                // its status.
                o.put("status", couponStatus(cp));
                if (c.param("status").isEmpty() || c.param("status").equals(o.getString("status"))) {
                    list.add(o);
                    // The sum runs over every filtered voucher, not just the requested page. Two
                    // usable vouchers of 10 and 5.5 give amount "15.50".
                    sum += Float.parseFloat(cp.getString("amount"));
                }
            }
        }
        // data.total, set by page, is the voucher count; data.amount is the money sum added here.
        JSONObject data = page(c, list);
        data.put("amount", money(sum));
        c.json(0, "ok", data);
    }

    private void invites(Call c) throws IOException {
        JSONObject u = needUser(c);
        if (u == null) {
            return;
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject inv : newest(all("invites"))) {
            if (inv.getString("invite_uid").equals(u.getString("userid"))) {
                // The invited user must still exist, because the lookup result is read without a
                // check.
                JSONObject friend = find("users", "userid", inv.getString("user_id"));
                JSONObject o = new JSONObject(true);
                o.putAll(inv);
                String m = friend.getString("mobile");
                // The middle four digits of the eleven-digit mobile are masked: "13812345678"
                // becomes "138****5678".
                o.put("mobile", m.substring(0, 3) + "****" + m.substring(7));
                o.put("nickname", friend.getString("nickname"));
                o.put("realname", friend.getString("realname"));
                o.put("headimgurl", friend.getString("headimgurl"));
                list.add(o);
            }
        }
        c.json(0, "ok", page(c, list));
    }

    /** The user's notes (comments of type 2) with the title of the item they are on. */
    private void myNotes(Call c) throws IOException {
        JSONObject u = needUser(c);
        if (u == null) {
            return;
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : newest(all("comments"))) {
            if ("2".equals(m.getString("type")) && m.getString("user_id").equals(u.getString("userid"))) {
                JSONObject o = withAuthor(m);
                JSONObject va = find("va", "id", m.getString("va_id"));
                // A note on an item that no longer exists shows an empty title.
                o.put("title", va == null ? "" : va.getString("title"));
                list.add(o);
            }
        }
        c.json(0, "ok", page(c, list));
    }

    private void addComment(Call c) throws IOException {
        JSONObject u = needUser(c);
        if (u == null) {
            return;
        }
        String type = c.param("type");
        // Checks run in order: type "1" or "2" (60015), item exists (60013), non-empty content
        // (60014). The success message differs for a comment and a note.
        if (!"1".equals(type) && !"2".equals(type)) {
            c.json(60015, "类型错误", null);
        } else if (find("va", "id", c.param("va_id")) == null) {
            c.json(60013, "内容不存在", null);
        } else if (c.param("content").trim().isEmpty()) {
            c.json(60014, "内容不能为空", null);
        } else {
            JSONObject m = new JSONObject(true);
            m.put("id", nextId("comments", "id"));
            m.put("va_id", c.param("va_id"));
            m.put("type", type);
            m.put("user_id", u.getString("userid"));
            m.put("content", c.param("content").trim());
            m.put("create_time", String.valueOf(now()));
            m.put("status", "1");
            all("comments").add(m);
            // The reply is the new row with the author's nickname and avatar, ready for the list.
            c.json(0, "1".equals(type) ? "评论成功" : "笔记已保存", withAuthor(m));
        }
    }

    private void addQuestion(Call c) throws IOException {
        JSONObject u = needUser(c);
        if (u == null) {
            return;
        }
        String type = c.param("type");
        // The question's type decides where va_id points: "1" means a live, "2" a video or audio.
        // Any other type finds nothing and gives 60013.
        JSONObject target = "1".equals(type) ? find("lives", "id", c.param("va_id"))
                : "2".equals(type) ? find("va", "id", c.param("va_id")) : null;
        if (target == null) {
            c.json(60013, "内容不存在", null);
        } else if (c.param("content").trim().isEmpty()) {
            c.json(60014, "内容不能为空", null);
        } else {
            JSONObject q = new JSONObject(true);
            q.put("id", nextId("questions", "id"));
            q.put("va_id", c.param("va_id"));
            q.put("type", type);
            q.put("user_id", u.getString("userid"));
            q.put("question", c.param("content").trim());
            // New questions start with an empty answer.
            q.put("answer", "");
            q.put("create_time", String.valueOf(now()));
            all("questions").add(q);
            c.json(0, "提问成功", withAuthor(q));
        }
    }

    private void addHistory(Call c) throws IOException {
        JSONObject u = needUser(c);
        if (u == null) {
            return;
        }
        if (find("va", "id", c.param("va_id")) == null) {
            c.json(60013, "内容不存在", null);
            return;
        }
        // Earlier rows for the same user and item are removed first, so each pair keeps one row
        // with the newest time and play_history shows each item once.
        for (Iterator<JSONObject> it = all("history").iterator(); it.hasNext(); ) {
            JSONObject h = it.next();
            if (h.getString("user_id").equals(u.getString("userid")) && h.getString("va_id").equals(c.param("va_id"))) {
                it.remove();
            }
        }
        JSONObject h = new JSONObject(true);
        h.put("user_id", u.getString("userid"));
        h.put("va_id", c.param("va_id"));
        h.put("time", String.valueOf(now()));
        all("history").add(h);
        c.json(0, "ok", null);
    }

    /** The lives the user bought. */
    private void liveOrders(Call c) throws IOException {
        JSONObject u = needUser(c);
        if (u == null) {
            return;
        }
        List<JSONObject> list = new ArrayList<>();
        // Each purchase row must name a live that still exists, because its fields are read
        // without a check.
        for (JSONObject lo : newest(all("live_orders"))) {
            if (lo.getString("user_id").equals(u.getString("userid"))) {
                JSONObject live = find("lives", "id", lo.getString("live_id"));
                JSONObject o = new JSONObject(true);
                o.put("id", live.getString("id"));
                for (String k : new String[]{"img", "title", "subtitle", "t_name", "stime"}) {
                    o.put(k, live.getString(k));
                }
                o.put("price", lo.getString("price"));
                // The order number is "ZB" followed by the purchase's create_time and row id.
                o.put("order_sn", "ZB" + lo.getString("create_time") + lo.getString("id"));
                o.put("goods_name", live.getString("title"));
                o.put("pay_time", lo.getString("pay_time"));
                o.put("create_time", lo.getString("create_time"));
                list.add(o);
            }
        }
        c.json(0, "ok", page(c, list));
    }

    // ---------------------------------------------------------------- orders

    private void createOrder(Call c) throws IOException {
        JSONObject u = needUser(c);
        if (u == null) {
            return;
        }
        JSONObject act = find("activities", "id", c.param("activity_id"));
        JSONObject slot = act == null ? null : slot(act, c.param("time_id"));
        // Negative or missing counts become 0, and the total is then checked for zero below.
        int child = Math.max(0, c.intParam("child_num", 0));
        int adult = Math.max(0, c.intParam("adult_num", 0));
        JSONObject coupon = null;
        // The voucher is checked before the activity, so any voucher problem answers 60024 even
        // when the activity is invalid too.
        if (!c.param("coupon_id").isEmpty()) {
            coupon = find("coupons", "id", c.param("coupon_id"));
            // A voucher is accepted only if it belongs to this user, is usable now, and is either
            // general (activity "0") or tied to this activity. One tied to activity "5" passes for
            // activity 5 and fails for 6.
            if (coupon != null && (!coupon.getString("user_id").equals(u.getString("userid")) || !"1".equals(couponStatus(coupon))
                    || !"0".equals(coupon.getString("activity_id")) && !coupon.getString("activity_id").equals(act == null ? "" : act.getString("id")))) {
                coupon = null;
            }
            if (coupon == null) {
                c.json(60024, "优惠券不可用", null);
                return;
            }
        }
        // Only activities with status "1" take orders; any other status looks like a missing
        // activity.
        if (act == null || !"1".equals(act.getString("status"))) {
            c.json(60020, "活动不存在", null);
        } else if (slot == null) {
            c.json(60021, "场次不存在", null);
        } else if (child + adult == 0) {
            c.json(60022, "请选择人数", null);
        } else if (c.param("contact").trim().isEmpty() || !MOBILE.matcher(c.param("mobile").trim()).matches()) {
            c.json(60023, "请填写联系人和正确的手机号", null);
        } else {
            JSONObject o = newOrder(u, act, slot, child, adult, c.param("contact").trim(), c.param("mobile").trim(), c.param("remark"),
                    coupon, now(), c.exchange.getRemoteAddress().getAddress().getHostAddress());
            c.json(0, "下单成功", o);
        }
    }

    /** Makes an unpaid order from a bill, using up the voucher if one is given. */
    private JSONObject newOrder(JSONObject u, JSONObject act, JSONObject slot, int child, int adult, String contact, String mobile,
                                String remark, JSONObject coupon, long created, String ip) {
        // Prices come from the chosen slot. Two children at 50 and one adult at 80 give 180.
        float amount = child * Float.parseFloat(slot.getString("child_price")) + adult * Float.parseFloat(slot.getString("adult_price"));
        // The discount never exceeds the bill: a 200 voucher on a bill of 180 gives a discount of
        // 180.00 and an amount of 0.00.
        float discount = coupon == null ? 0 : Math.min(amount, Float.parseFloat(coupon.getString("amount")));
        String id = nextId("orders", "id");
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("order_id", id);
        // The timestamp is formatted in Shanghai time to the second, then the order id is
        // appended, so two orders in the same second still get different numbers.
        o.put("order_sn", format("yyyyMMddHHmmss").format(new Date(created * 1000)) + id);
        o.put("shop_id", act.getString("shop_id"));
        o.put("activity_id", act.getString("id"));
        o.put("time_id", slot.getString("id"));
        o.put("goods_name", act.getString("title"));
        o.put("user_id", u.getString("userid"));
        o.put("contact", contact);
        o.put("mobile", mobile);
        o.put("remark", remark == null ? "" : remark);
        o.put("child_price", slot.getString("child_price"));
        o.put("child_num", String.valueOf(child));
        o.put("adult_price", slot.getString("adult_price"));
        o.put("adult_num", String.valueOf(adult));
        o.put("amount", money(amount - discount));
        o.put("user_coupon_id", coupon == null ? "0" : coupon.getString("id"));
        o.put("discount", money(discount));
        o.put("order_amount", money(amount));
        // Status "0" is an open order; cancelOrder sets "-1".
        o.put("status", "0");
        // A slot with days "2" covers a whole date, so its times become 00:00 to 23:59 and
        // activity_time shows only the date.
        boolean dateOnly = "2".equals(slot.getString("days"));
        o.put("activity_start_time", String.valueOf(time(slot.getString("date"), dateOnly ? "00:00" : slot.getString("start_time"))));
        o.put("activity_end_time", String.valueOf(time(slot.getString("date"), dateOnly ? "23:59" : slot.getString("end_time"))));
        o.put("activity_time", dateOnly ? slot.getString("date")
                : slot.getString("date") + " " + slot.getString("start_time") + "-" + slot.getString("end_time"));
        o.put("shop_name", act.getString("shop_name"));
        o.put("shop_address", act.getString("shop_address"));
        o.put("activity_address", act.getString("address"));
        o.put("shop_tel", act.getString("shop_tel"));
        o.put("pay_method", "0");
        o.put("is_pay", "0");
        o.put("pay_time", "0");
        o.put("is_comment", "0");
        o.put("order_type", "1");
        // A random eight-digit code with zero padding: 4821 becomes "00004821".
        o.put("verify_code", String.format(Locale.US, "%08d", random.nextInt(100000000)));
        o.put("verify_status", "0");
        o.put("verify_shop_admin_id", "0");
        o.put("verify_time", "0");
        o.put("refund_admin_id", "0");
        o.put("refund_time", "0");
        o.put("create_time", String.valueOf(created));
        o.put("update_time", String.valueOf(created));
        o.put("ip", ip);
        // The voucher is marked used (status 2) as soon as the order exists, even before payment;
        // cancelOrder gives it back.
        if (coupon != null) {
            coupon.put("status", "2");
            coupon.put("use_time", String.valueOf(created));
        }
        all("orders").add(o);
        return o;
    }

    /** is_pay=0: to pay; is_travel=0: paid, not used yet; is_comment=0: used, not reviewed; is_complete=1: reviewed. */
    private void orders(Call c) throws IOException {
        JSONObject u = needUser(c);
        if (u == null) {
            return;
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : newest(all("orders"))) {
            if (!o.getString("user_id").equals(u.getString("userid"))) {
                continue;
            }
            boolean open = "0".equals(o.getString("status"));
            boolean paid = "1".equals(o.getString("is_pay"));
            boolean used = "1".equals(o.getString("verify_status"));
            boolean reviewed = "1".equals(o.getString("is_comment"));
            boolean ok;
            // The first tab parameter present decides. is_pay=0 wins over the others, and with
            // none of them every order is listed, cancelled ones included.
            if ("0".equals(c.param("is_pay"))) {
                ok = open && !paid;
            } else if ("0".equals(c.param("is_travel"))) {
                ok = open && paid && !used;
            } else if ("0".equals(c.param("is_comment"))) {
                ok = open && paid && used && !reviewed;
            } else if ("1".equals(c.param("is_complete"))) {
                // The finished tab does not test status, while the other three tabs only show open
                // orders.
                ok = paid && used && reviewed;
            } else {
                ok = true;
            }
            if (ok) {
                list.add(o);
            }
        }
        c.json(0, "ok", page(c, list));
    }

    private JSONObject ownOrder(Call c, JSONObject u) throws IOException {
        // Looks the order up by its order_sn, given in the sn parameter. Another user's order
        // answers 60025, the same as a missing one.
        JSONObject o = find("orders", "order_sn", c.param("sn"));
        if (o == null || !o.getString("user_id").equals(u.getString("userid"))) {
            c.json(60025, "订单不存在", null);
            return null;
        }
        return o;
    }

    private void orderDetail(Call c) throws IOException {
        JSONObject u = needUser(c);
        JSONObject o = u == null ? null : ownOrder(c, u);
        if (o != null) {
            JSONObject d = new JSONObject(true);
            d.putAll(o);
            // The order's activity must still exist, because its page link is read without a
            // check.
            d.put("info_url", activityItem(find("activities", "id", o.getString("activity_id"))).getString("info_url"));
            c.json(0, "ok", d);
        }
    }

    private void cancelOrder(Call c) throws IOException {
        JSONObject u = needUser(c);
        JSONObject o = u == null ? null : ownOrder(c, u);
        if (o == null) {
            return;
        }
        // Only open, unpaid orders can be cancelled; anything else gives 60026.
        if (!"0".equals(o.getString("status")) || !"0".equals(o.getString("is_pay"))) {
            c.json(60026, "订单不可取消", null);
            return;
        }
        o.put("status", "-1");
        o.put("update_time", String.valueOf(now()));
        // Orders without a voucher hold "0", and ids from nextId start at 1. A restored voucher
        // that has expired since then is shown as expired by couponStatus.
        JSONObject coupon = find("coupons", "id", o.getString("user_coupon_id"));
        if (coupon != null) {
            coupon.put("status", "1");
            coupon.put("use_time", "0");
        }
        c.json(0, "订单已取消", null);
    }

    private void commentOrder(Call c) throws IOException {
        JSONObject u = needUser(c);
        JSONObject o = u == null ? null : ownOrder(c, u);
        if (o == null) {
            return;
        }
        int star = c.intParam("star", 0);
        // Only a used order not yet reviewed can be reviewed (60027), and the stars must be 1 to 5
        // (60028).
        if (!"1".equals(o.getString("verify_status")) || "1".equals(o.getString("is_comment"))) {
            c.json(60027, "该订单不能评价", null);
        } else if (star < 1 || star > 5) {
            c.json(60028, "请选择评分", null);
        } else {
            JSONObject m = new JSONObject(true);
            m.put("id", nextId("activity_comments", "id"));
            m.put("user_id", u.getString("userid"));
            m.put("activity_id", o.getString("activity_id"));
            m.put("order_sn", o.getString("order_sn"));
            m.put("content", c.param("content").trim());
            m.put("pic", c.param("pic"));
            m.put("star", String.valueOf(star));
            m.put("create_time", String.valueOf(now()));
            all("activity_comments").add(m);
            // Setting is_comment moves the order from the to-review tab to the finished tab of
            // order/lists.
            o.put("is_comment", "1");
            o.put("update_time", String.valueOf(now()));
            c.json(0, "评价成功", null);
        }
    }

    // ---------------------------------------------------------------- pages and files

    private void webPage(Call c) throws IOException {
        String title;
        String body;
        // The page name is the last path segment without ".html": "/h5/activity.html" gives
        // "activity" and "/share/coupon" gives "coupon".
        String name = c.path.substring(c.path.lastIndexOf('/') + 1).replace(".html", "");
        JSONObject fixed = db.getJSONObject("pages").getJSONObject(name);
        JSONObject a = find("activities", "id", c.param("id"));
        JSONObject va = find("va", "id", c.param("id"));
        JSONObject inviter = find("users", "userid", c.param("uid"));
        // A fixed page under db.pages wins over the generated ones. All lookups are done
        // beforehand, and an empty id or uid finds nothing, which leads to the 404 page.
        if (fixed != null) {
            title = fixed.getString("title");
            body = fixed.getString("body");
        } else if ("activity".equals(name) && a != null) {
            title = a.getString("title");
            body = a.getString("intro") + "<br>地址:" + a.getString("address");
        } else if ("va".equals(name) && va != null) {
            title = va.getString("title");
            body = va.getString("subtitle") + " · " + va.getString("t_name");
        } else if ("coupon".equals(name) && inviter != null) {
            // An inviter without a nickname is shown with a generic phrase instead.
            String who = inviter.getString("nickname").isEmpty() ? "你的好友" : inviter.getString("nickname");
            title = "领取优惠券";
            body = who + "邀请你注册,新用户可得" + db.getJSONObject("welcome_coupon").getString("amount") + "元优惠券。";
        } else {
            c.send(404, "text/html;charset=utf-8", "<html><body>页面不存在</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>"
                + body + "</p></body></html>";
        c.send(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Placeholder media: any .png is a 1x1 picture, audio/video a second of silence, the update package a few bytes. */
    private void staticFile(Call c) throws IOException {
        String p = c.path;
        // Chosen by extension only. .mp3 and .mp4 also get the WAV bytes, sent as audio/wav.
        if (p.endsWith(".png") || p.endsWith(".jpg")) {
            c.send(200, "image/png", PNG);
        } else if (p.endsWith(".mp3") || p.endsWith(".mp4") || p.endsWith(".wav")) {
            c.send(200, "audio/wav", silence());
        } else if (p.endsWith(".apk")) {
            c.send(200, "application/vnd.android.package-archive", "stand-in update package".getBytes(StandardCharsets.UTF_8));
        } else {
            c.send(404, "application/json;charset=utf-8", "{\"code\":404,\"msg\":\"文件不存在\",\"data\":{}}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] silence() {
        // One second of 8-bit mono PCM at 8000 samples a second is 8000 data bytes behind a
        // 44-byte header.
        int rate = 8000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        // The RIFF size counts everything after this field: 36 more header bytes plus the 8000
        // data bytes.
        int32(out, 36 + rate);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        // The fmt chunk holds 16 bytes: four 32-bit words written as pairs of 16-bit fields.
        int32(out, 16);
        int32(out, 1 | 1 << 16);          // PCM, mono
        int32(out, rate);
        int32(out, rate);                 // byte rate, 8 bit
        int32(out, 1 | 8 << 16);          // block align 1, 8 bits
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        int32(out, rate);
        for (int i = 0; i < rate; i++) {
            // For 8-bit PCM, 128 is the midpoint of the unsigned range, so every sample is
            // silence.
            out.write(128);
        }
        return out.toByteArray();
    }

    /**
     * Writes little-endian. ByteArrayOutputStream.write keeps only the low 8 bits, so 8036
     * (0x1F64) goes out as 0x64, 0x1F, 0, 0.
     */
    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    // ---------------------------------------------------------------- items as the app reads them

    private JSONObject activityItem(JSONObject a) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "title", "tags", "address", "intro", "pic", "num", "is_recommend", "status", "sort_id", "city_id", "area_id"}) {
            o.put(k, a.get(k));
        }
        // The shown price is the lowest positive adult or child price over all slots. Slots at
        // (80, 0) and (60, 40) give "40.00"; if no price is above zero the result is "0.00".
        float min = Float.MAX_VALUE;
        for (Object t : a.getJSONArray("times")) {
            for (String k : new String[]{"adult_price", "child_price"}) {
                float v = Float.parseFloat(((JSONObject) t).getString(k));
                if (v > 0) {
                    min = Math.min(min, v);
                }
            }
        }
        o.put("price", money(min == Float.MAX_VALUE ? 0 : min));
        o.put("info_url", HOST + "/h5/activity.html?id=" + a.getString("id"));
        return o;
    }

    /** A video/audio item with the keys of every list that shows one. */
    private JSONObject vaItem(JSONObject va) {
        JSONObject o = new JSONObject(true);
        // A copy with derived fields added, so the stored item is never changed here.
        o.putAll(va);
        String id = va.getString("id");
        int comments = 0;
        for (JSONObject m : all("comments")) {
            // Only type "1" comments count, not notes.
            comments += m.getString("va_id").equals(id) && "1".equals(m.getString("type")) ? 1 : 0;
        }
        int keeps = 0;
        for (JSONObject f : all("favorites")) {
            // Favourites count only when their type matches the item's kind, so a video and an
            // audio that share an id do not share counts.
            keeps += f.getString("target_id").equals(id) && f.getString("type").equals(favType(va)) ? 1 : 0;
        }
        o.put("author", va.getString("t_name"));
        o.put("intro", va.getString("subtitle"));
        o.put("status", "1");
        o.put("admin_id", "1");
        o.put("modifier_id", "1");
        o.put("update_time", va.getString("create_time"));
        o.put("memo", "");
        o.put("share_c", "0");
        o.put("comment_c", String.valueOf(comments));
        o.put("collect_c", String.valueOf(keeps));
        o.put("listen_c", va.getString("view_c"));
        o.put("amount", "0.00");
        // The creation date as yyyy-MM-dd in Shanghai time.
        o.put("time1", date(va.getLongValue("create_time")));
        return o;
    }

    private JSONObject liveItem(JSONObject live, JSONObject u) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "channel_id", "title", "subtitle", "img", "t_name", "price", "stime"}) {
            o.put(k, live.getString(k));
        }
        // Seconds until the start, held at 0 once the live has begun.
        o.put("count_down", String.valueOf(Math.max(0, live.getLongValue("stime") - now())));
        // Reminders are keyed by mobile, so one set through subscribe without signing in still
        // shows once that mobile's owner signs in.
        o.put("is_remind", u != null && reminded(u.getString("mobile"), live) ? "1" : "0");
        return o;
    }

    private JSONObject withAuthor(JSONObject m) {
        JSONObject o = new JSONObject(true);
        o.putAll(m);
        JSONObject author = find("users", "userid", m.getString("user_id"));
        // A missing author, or one without a nickname, is shown as a fixed prefix followed by the
        // user id.
        o.put("nickname", author == null || author.getString("nickname").isEmpty() ? "用户" + m.getString("user_id") : author.getString("nickname"));
        o.put("headimgurl", author == null ? "" : author.getString("headimgurl"));
        return o;
    }

    // ---------------------------------------------------------------- helpers

    /** data {list, total}: the page that offset/limit pick (all when no limit is given). */
    private static JSONObject page(Call c, List<JSONObject> all) {
        // A negative offset counts as 0. A limit of 0 or less means everything from the offset.
        // With 23 items, offset 20 and limit 10 give 3 items; offset 30 gives an empty list. total
        // is always the full count as a string.
        int offset = Math.max(0, c.intParam("offset", 0));
        int limit = c.intParam("limit", 0);
        int end = limit > 0 ? Math.min(all.size(), offset + limit) : all.size();
        JSONObject data = new JSONObject(true);
        // subList is copied, so the page does not depend on the list it came from.
        data.put("list", offset < end ? new ArrayList<>(all.subList(offset, end)) : new ArrayList<>());
        data.put("total", String.valueOf(all.size()));
        return data;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<JSONObject> all(String name) {
        // A raw cast of the live array: adding to or removing from the result changes db. Each
        // collection read here must exist in data.json, except reminders, which the constructor
        // creates.
        return (List) db.getJSONArray(name);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<JSONObject> list(JSONArray a) {
        return (List) a;
    }

    private JSONObject find(String name, String key, String value) {
        return find(all(name), key, value);
    }

    /**
     * Gives the first row whose value, read as a string, equals the one given, so a numeric id in
     * the JSON still matches its string form. A null or empty value always gives null.
     */
    private static JSONObject find(List<JSONObject> list, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JSONObject o : list) {
            if (value.equals(o.getString(key))) {
                return o;
            }
        }
        return null;
    }

    /**
     * One above the highest id, or "1" for an empty list. Removing the top row frees its id again:
     * with favourites 1 to 3 and row 3 removed, the next is "3".
     */
    private String nextId(String name, String key) {
        int max = 0;
        for (JSONObject o : all(name)) {
            max = Math.max(max, o.getIntValue(key));
        }
        return String.valueOf(max + 1);
    }

    private static List<JSONObject> newest(List<JSONObject> list) {
        return newest(list, "create_time");
    }

    /** A copy sorted newest first by the given time key, ties by id (the later one first). */
    private static List<JSONObject> newest(List<JSONObject> list, final String key) {
        List<JSONObject> copy = new ArrayList<>(list);
        // Missing keys read as 0, so rows without the time key sort last.
        Collections.sort(copy, (a, b) -> a.getLongValue(key) != b.getLongValue(key)
                ? Long.compare(b.getLongValue(key), a.getLongValue(key)) : Integer.compare(b.getIntValue("id"), a.getIntValue("id")));
        return copy;
    }

    private static List<JSONObject> first(List<JSONObject> list, int n) {
        return new ArrayList<>(list.subList(0, Math.min(n, list.size())));
    }

    private static JSONObject slot(JSONObject act, String timeId) {
        // The slot is looked up by id in the activity's times array.
        return act == null ? null : find(list(act.getJSONArray("times")), "id", timeId);
    }

    private JSONObject favorite(JSONObject u, String type, String targetId) {
        for (JSONObject f : all("favorites")) {
            if (f.getString("user_id").equals(u.getString("userid")) && f.getString("type").equals(type)
                    && f.getString("target_id").equals(targetId)) {
                return f;
            }
        }
        return null;
    }

    /** Favourite type of a video (2) or audio (3) item. */
    private static String favType(JSONObject va) {
        // Any type other than "1" counts as audio.
        return "1".equals(va.getString("type")) ? "2" : "3";
    }

    private boolean reminded(String mobile, JSONObject live) {
        for (JSONObject r : all("reminders")) {
            if (r.getString("mobile").equals(mobile) && r.getString("live_id").equals(live.getString("id"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean started(JSONObject live) {
        // A live counts as started from its stime itself, not one second later.
        return live.getLongValue("stime") <= now();
    }

    private static String couponStatus(JSONObject cp) {
        // Only a usable voucher past its expiry reads "0". A used voucher stays "2" even after it
        // expires.
        return "1".equals(cp.getString("status")) && cp.getLongValue("expire_time") < now() ? "0" : cp.getString("status");
    }

    /** City and area filters; an empty or 0 id is no filter. */
    private static boolean inPlace(JSONObject a, String cityId, String areaId) {
        return matches(a.getString("city_id"), cityId) && matches(a.getString("area_id"), areaId);
    }

    private static boolean matches(String value, String wanted) {
        // The literal string "null" is also treated as no filter.
        return wanted == null || wanted.isEmpty() || "0".equals(wanted) || "null".equals(wanted) || wanted.equals(value);
    }

    /**
     * Case-sensitive substring search for the trimmed keyword; fields that are absent are skipped.
     */
    private static boolean contains(JSONObject o, String word, String... keys) {
        if (word == null || word.trim().isEmpty()) {
            return true;
        }
        for (String k : keys) {
            if (o.getString(k) != null && o.getString(k).contains(word.trim())) {
                return true;
            }
        }
        return false;
    }

    private static long now() {
        // Every time in db is in whole seconds, as the client gets them.
        return System.currentTimeMillis() / 1000;
    }

    private static String money(float v) {
        // Two decimals, and Locale.US keeps the dot: 15.5 gives "15.50".
        return String.format(Locale.US, "%.2f", v);
    }

    private static SimpleDateFormat format(String pattern) {
        // A fresh formatter on every call, fixed to Shanghai time, so dates and slot times do not
        // depend on the machine's zone.
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f;
    }

    private static String date(long seconds) {
        return format("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    private static long time(String date, String hhmm) {
        try {
            // Joins a "yyyy-MM-dd" date with "HH:mm" and returns epoch seconds. Text that cannot
            // be parsed gives 0.
            return format("yyyy-MM-dd HH:mm").parse(date + " " + hhmm).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}
