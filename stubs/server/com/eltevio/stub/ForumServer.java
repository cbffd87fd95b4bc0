// Stand-in for the forum's server: a small in-memory API loaded from stubs/server/seed.json.
package com.eltevio.stub;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import javax.imageio.ImageIO;
import javax.sound.sampled.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ForumServer {
    static final Gson G = new Gson();
    final HttpServer http;
    final JsonObject seed;
    final List<JsonObject> users, kinds, posts, replies, subs;
    final Map<String, Set<String>> sets = new HashMap<>();
    final Map<String, String> keys = new HashMap<>(), sms = new HashMap<>();
    final Map<String, JsonArray> rewards = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    int next = 900;
    Map<String, String> p;

    public ForumServer() throws IOException {
        seed = G.fromJson(Files.readString(Path.of("stubs/server/seed.json")), JsonObject.class);
        users = list("users");
        kinds = list("kinds");
        posts = list("posts");
        replies = list("replies");
        subs = list("subs");
        posts.forEach(x -> put(x, "read_num", "0"));
        replies.forEach(x -> put(x, "xid", "0", "xlen", 0, "xkind", "audio"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        System.setProperty("api.server", url());
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }
    public void stop() { http.stop(0); }
    public synchronized void setPurchased(String uid, String postId) { set("buy " + postId).add(uid); }
    public synchronized String smsCode(String phone) { return sms.get(phone); }

    synchronized void handle(HttpExchange ex) throws IOException {
        var r = o("ret", true);
        try {
            p = new HashMap<>();
            form(new String(ex.getRequestBody().readAllBytes(), UTF_8));
            form(ex.getRequestURI().getRawQuery());
            act(ex, g("action", ex.getRequestURI().getPath().substring(1)), r);
        } catch (Exception e) {
            r = o("ret", false, "msg", e instanceof IllegalStateException ? e.getMessage() : "bad request");
        }
        if (ex.getResponseCode() < 0) head(ex, 200, "application/json; charset=utf-8").write(r.toString().getBytes(UTF_8));
        ex.close();
    }

    void act(HttpExchange ex, String a, JsonObject r) throws Exception {
        String uid = g("uid"), pid = g("post_id"), id = g("xid", "0");
        boolean add = a.endsWith("add"), two = g("type").equals("2");
        switch (a) {
        case "comm/cut_img" -> {
            int w = (int) n("w", 100), h = (int) n("h", 100);
            var img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < w * h; i++) img.setRGB(i % w, i / w, g("fid").hashCode() * 40503);
            ImageIO.write(img, "png", head(ex, 200, "image/png"));
        }
        case "comm/audio" -> {
            boolean ok = !id.equals("0") && all(posts, "xid", id).size() + all(replies, "xid", id).size() > 0;
            var wav = new AudioInputStream(new ByteArrayInputStream(new byte[8000]), new AudioFormat(8000, 16, 1, true, false), 4000);
            if (ok) AudioSystem.write(wav, AudioFileFormat.Type.WAVE, head(ex, 200, "audio/wav"));
            else ex.sendResponseHeaders(404, -1);
        }
        case "comm/get_udid_info" -> {
            var md5 = MessageDigest.getInstance("MD5").digest((g("imei") + g("imsi") + g("serial_num") + g("android_id") + g("mac")).getBytes(UTF_8));
            set("udid").add(id = HexFormat.of().formatHex(md5));
            put(r, "udid", id);
        }
        case "comm/get_udid_session" -> {
            need(set("udid").contains(g("udid")), "unknown udid");
            set("session").add(id = UUID.randomUUID().toString());
            put(r, "session_id", id);
        }
        case "c/regist_auto_new" -> {
            keys.put(g("key"), id = "a" + next);
            users.add(o("uid", id, "user_name", "user" + next++, "pwd", "", "phone", "", "tx_id", "0", "user_level", 1,
                    "bbs_manager_flag", -1, "manage_kind_ids", List.of(), "addr", "", "gps_lat", "0", "gps_lng", "0", "point", 0, "exp", 0));
            userInfo(r, user(id));
        }
        case "c/login_app_comm2" -> userInfo(r, user(keys.getOrDefault(g("key"), "?")));
        case "c/login_website" -> {
            var u = all(users, "pwd", g("pwd", "?")).stream().filter(x -> List.of(s(x, "user_name"), s(x, "phone")).contains(g("user")));
            userInfo(r, u.findFirst().orElseThrow(() -> fail("wrong user name or password")));
        }
        case "c/get_user_info" -> userInfo(r, user(g("phone_uid")));
        case "c/is_registed" -> one(users, "phone", g("phone", "?"), "not registered");
        case "sms/send_c_sms", "sms/send_c_sms2" ->
            sms.put(g(a.endsWith("2") ? "key" : "phone"), String.format("%06d", new Random().nextInt(1000000)));
        case "c/reback_user_pwd" -> {
            need(g("sms_code").equals(sms.get(g("phone"))), "wrong sms code");
            put(one(users, "phone", g("phone"), "wrong sms code"), "pwd", g("new_pwd"));
            sms.remove(g("phone"));
        }
        case "cbm/get_app_cb_info" -> put(r, "msg", s(user(g("phone_uid")), "point"));
        case "app/get_app_settings" -> r.add("settings", seed.get("settings"));
        case "app/app_main_img_post" -> r.add("list", seed.get("home_images"));
        case "app/app_link_list" -> r.add("list", seed.get("links"));
        case "currency/currency_info" -> {
            var c = seed.getAsJsonObject("currency").get(g("currency_type"));
            need(c != null, "unknown currency");
            r.add("info", c);
        }
        case "lbbs/new_class_api" -> {
            var l = g("class_id").isEmpty() ? kinds : all(kinds, "class_id", g("class_id"));
            put(r, "list", g("op").equals("get_class") ? seed.get("classes") : page(l, n("begin", 0), n("plen", l.size())));
        }
        case "lbbs/get_new_hots2" -> {
            var l = posts.stream().sorted(by("top_flag").thenComparing(by("create_time")).reversed()).toList();
            long size = n("size", 10);
            put(r, "list", page(l, n("index", 0) * size, size).stream().map(this::simple).toList());
        }
        case "lbbs/post_info2" -> {
            var x = post(pid);
            var u = user(s(x, "uid"));
            var k = kind(s(x, "kind_id"));
            var praised = set("praise " + pid);
            put(x, "read_num", "" + (n(x, "read_num") + 1));
            copy(u, counts(merge(r, x), pid), "user_name tx_id user_level");
            put(r, "kind", s(k, "title"), "k_imgid", s(k, "img_id"), "post_pm", n(u, "bbs_manager_flag"),
                    "praise_num", praised.size(), "isPraise", praised.contains(uid), "isCollect", set("collect " + pid).contains(uid),
                    "pm", pm(uid, x), "is_purchase", s(x, "uid").equals(uid) || set("buy " + pid).contains(uid));
        }
        case "lbbs/post_replys", "lbbs/post_last_replys" -> {
            var l = new ArrayList<>(all(replies, "post_id", pid()));
            if (a.contains("last")) Collections.reverse(l);
            long b = n("begin", 0);
            if (b >= l.size() && b + l.size() > 0) put(r, "ret", false, "not_have", true, "msg", "no more replies");
            else put(r, "list", page(l, b, n("len", 10)).stream().map(x -> reply(x, uid)).toList());
        }
        case "lbbs/new_reply" -> {
            need(!g("content").isBlank(), "empty content");
            need((n(post(pid), "flag") & 64) == 0, "comments closed");
            replies.add(o("uid", uid(), "reply_id", id = "r" + next++, "post_id", pid, "content", g("content"), "reply_time", now(),
                    "layer", all(replies, "post_id", pid).size() + 1, "xid", g("xid", "0"), "xlen", n("xlen", 0), "xkind", g("xkind", "audio")));
            gain(user(uid), 2, 1);
            put(r, "reply_id", id, "exp", 2, "point", 1);
        }
        case "lbbs/sub_reply" -> {
            var x = one(replies, "reply_id", g("reply_id"), "no such reply");
            need(!g("content").isBlank(), "empty content");
            subs.add(o("uid", uid(), "sub_id", id = "s" + next++, "reply_id", s(x, "reply_id"), "post_id", s(x, "post_id"),
                    "content", g("content"), "reply_time", now()));
            put(r, "sub_id", id);
        }
        case "lbbs/del_reply" -> {
            var x = one(replies, "reply_id", g("reply_id"), "no such reply");
            need(may(uid, x), "not allowed");
            replies.remove(x);
            subs.removeIf(y -> s(y, "reply_id").equals(s(x, "reply_id")));
        }
        case "lbbs/del_sub_reply" -> {
            var x = one(subs, "sub_id", g("sub_id"), "no such sub-reply");
            need(may(uid, x), "not allowed");
            subs.remove(x);
        }
        case "lbbs/praise_add", "lbbs/praise_del" -> {
            var s = set("praise " + s(post(g("support_id")), "post_id"));
            toggle(s, s(user(g("praise_uid")), "uid"), add, "praised");
            put(r, "praise_num", s.size());
        }
        case "lbbs/act_add", "lbbs/act_del" -> toggle(set("collect " + pid()), uid(), add, "collected");
        case "lbbs/get_user_acts" -> put(r, "isCollect", set("collect " + pid()).contains(uid));
        case "lbbs/del_post" -> {
            need(may(uid, post(pid)), "not allowed");
            for (var l : List.of(posts, replies, subs)) l.removeIf(x -> s(x, "post_id").equals(pid));
        }
        case "lbbs/edit_post" -> {
            var x = post(pid);
            need(may(uid, x), "not allowed");
            id = g("content", s(x, "content"));
            put(x, "subject", g("subject", s(x, "subject")), "content", id, "xid", n("xid", n(x, "xid")),
                    "xlen", n("xlen", n(x, "xlen")), "content_simple", id.replaceAll("<[^>]*>|\\[img:\\w+]", "").trim());
        }
        case "lbbs/top_sort" -> put(managed(pid), "top_flag", n("top_flag", 1));
        case "lbbs/set_recommend" -> put(managed(pid), two ? "slide_post" : "tj_post", true);
        case "lbbs/cancel_recommend" -> put(managed(g("hot_id")), "tj_post", false);
        case "lbbs/top_post_cancel" -> put(managed(pid), two ? "slide_post" : "top_flag", two ? false : 0);
        case "lbbs/set_flag" -> {
            var x = post(pid);
            long f = n("flag", 0);
            need(pm(uid, x) >= 0, "not allowed");
            put(r, "flag", g("op").equals("1") ? n(x, "flag") | f : n(x, "flag") & ~f);
            x.add("flag", r.get("flag"));
        }
        case "lbbs/move_post" -> {
            var x = managed(pid);
            var k = kind(g("kind_id"));
            x.add("kind_id", k.get("kind_id"));
            put(r, "kind", s(k, "title"), "kind_id", s(k, "kind_id"));
        }
        case "lbbs/report" -> {
            set("report " + pid()).add(uid() + ": " + g("content"));
            put(r, "msg", "reported");
        }
        case "lbbs/share_post_url" -> put(r, "url", url() + "/share/" + pid());
        case "lbbs/share_exp" -> {
            int first = set("share " + pid()).add(uid()) ? 1 : 0;
            gain(user(uid), 5 * first, first);
            put(r, "exp", 5 * first, "point", first);
        }
        case "lbbs/get_rewards" -> r.add("list", rewards.computeIfAbsent(pid(), k -> new JsonArray()));
        case "lbbs/reward" -> {
            var u = user(uid);
            long pt = n("point", 0);
            need(pt > 0 && n(u, "point") >= pt, "not enough points");
            gain(user(s(post(pid), "uid")), 0, pt);
            gain(u, 1, -pt);
            rewards.computeIfAbsent(pid, k -> new JsonArray()).add(o("uid", uid, "user_name", s(u, "user_name"), "point", pt));
            put(r, "msg", "rewarded", "exp", 1, "point", pt);
        }
        case "lbbs/buy_post" -> need(set("buy " + pid()).contains(uid), "unpaid");
        case "comm/upload_img" -> {
            images.put(id = "" + next++, Base64.getMimeDecoder().decode(g("img")));
            put(r, "fid", id);
        }
        default -> throw fail("unknown action");
        }
    }

    JsonObject simple(JsonObject x) {
        String id = s(x, "post_id");
        var r = view(x, "post_id uid kind_id subject create_time img_list img_wh", "user_name");
        return put(counts(r, id), "bbs_kind", s(kind(s(x, "kind_id")), "title"), "praise_num", "" + set("praise " + id).size());
    }

    JsonObject reply(JsonObject x, String viewer) {
        var praised = set("praise " + s(x, "reply_id"));
        var sl = all(subs, "reply_id", s(x, "reply_id")).stream().map(y -> view(y, "sub_id uid content reply_time", "user_name tx_id"));
        return put(view(x, "reply_id uid content reply_time layer xid xlen xkind", "user_name tx_id user_level"),
                "pm", n(user(s(x, "uid")), "bbs_manager_flag"), "praise_num", praised.size(), "isPraise", praised.contains(viewer),
                "isCollect", false, "isReport", false, "sub_list", sl.toList());
    }

    JsonObject view(JsonObject x, String keys, String userKeys) { return copy(user(s(x, "uid")), copy(x, new JsonObject(), keys), userKeys); }

    JsonObject counts(JsonObject r, String pid) {
        return put(r, "reply_num", all(replies, "post_id", pid).size(), "subr_num", all(subs, "post_id", pid).size());
    }

    List<JsonObject> list(String k) { return new ArrayList<>(List.of(G.fromJson(seed.get(k), JsonObject[].class))); }
    JsonObject post(String id) { return one(posts, "post_id", id, "no such post"); }
    JsonObject user(String uid) { return one(users, "uid", uid, "no such user"); }
    JsonObject kind(String id) { return one(kinds, "kind_id", id, "no such kind"); }
    String pid() { return s(post(g("post_id")), "post_id"); }
    String uid() { return s(user(g("uid")), "uid"); }

    JsonObject managed(String pid) {
        need(pm(g("uid"), post(pid)) == 0, "not allowed");
        return post(pid);
    }

    void userInfo(JsonObject r, JsonObject u) { merge(r, u).remove("pwd"); }
    void gain(JsonObject u, long exp, long point) { put(u, "exp", n(u, "exp") + exp, "point", n(u, "point") + point); }

    int pm(String uid, JsonObject x) {
        var u = all(users, "uid", uid);
        long f = u.isEmpty() ? -1 : n(u.get(0), "bbs_manager_flag");
        if (f == 0 || f == -2) return 0;
        return f > 0 && u.get(0).getAsJsonArray("manage_kind_ids").contains(x.get("kind_id")) ? 1 : -1;
    }

    boolean may(String uid, JsonObject x) {
        var post = post(s(x, "post_id"));
        return uid.equals(s(x, "uid")) || uid.equals(s(post, "uid")) || pm(uid, post) >= 0;
    }

    void toggle(Set<String> s, String uid, boolean add, String what) {
        need(add ? s.add(uid) : s.remove(uid), (add ? "already " : "not ") + what);
    }

    Set<String> set(String key) { return sets.computeIfAbsent(key, k -> new HashSet<>()); }

    OutputStream head(HttpExchange ex, int code, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, 0);
        return ex.getResponseBody();
    }

    void form(String s) {
        for (String kv : (s == null ? "" : s).split("&")) {
            String[] f = kv.split("=", 2);
            p.put(f[0], URLDecoder.decode(f.length > 1 ? f[1] : "", UTF_8));
        }
    }

    String g(String k) { return g(k, ""); }
    String g(String k, String d) { return p.getOrDefault(k, "").isEmpty() ? d : p.get(k); }
    long n(String k, long d) { return Long.parseLong(g(k, "" + d)); }
    long n(JsonObject o, String k) { return o.get(k).getAsLong(); }
    String s(JsonObject o, String k) { return o.get(k).getAsString(); }
    long now() { return System.currentTimeMillis() / 1000; }
    void need(boolean ok, String msg) { if (!ok) throw fail(msg); }
    IllegalStateException fail(String msg) { return new IllegalStateException(msg); }
    List<JsonObject> all(List<JsonObject> l, String k, String v) { return l.stream().filter(x -> s(x, k).equals(v)).toList(); }
    JsonObject one(List<JsonObject> l, String k, String v, String msg) { return all(l, k, v).stream().findFirst().orElseThrow(() -> fail(msg)); }
    <T> List<T> page(List<T> l, long b, long len) { return l.subList((int) Math.min(b, l.size()), (int) Math.min(l.size(), b + len)); }
    Comparator<JsonObject> by(String k) { return Comparator.comparingLong(x -> n(x, k)); }

    JsonObject copy(JsonObject from, JsonObject to, String keys) {
        for (String k : keys.split(" ")) to.add(k, from.get(k));
        return to;
    }

    JsonObject merge(JsonObject to, JsonObject from) {
        from.entrySet().forEach(e -> to.add(e.getKey(), e.getValue()));
        return to;
    }

    JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], G.toJsonTree(kv[i + 1]));
        return o;
    }

    JsonObject o(Object... kv) { return put(new JsonObject(), kv); }
}
