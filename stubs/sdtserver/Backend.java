// Stand-in of the app's backend server (the real one can't be had): the in-memory state and the
// answers of every API endpoint that base.Constants names. JSON field names follow the app's model beans.
package sdtserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.*;

/**
 * Answers each named API endpoint from in-memory state seeded from the bundled data.json, so all
 * accounts, favourites, messages, orders and counters are lost when the process ends. Unlike a
 * real SMS service, getCode only prints the six-digit code to standard output. Orders are created
 * but never marked paid, and the WeChat Pay "sign" field is only the hex hash of the order id and
 * nonce, not a signature the payment service would accept.
 */
class Backend {
    static final int PLAY_LIMIT = 20;
    static final String[] LANGS = {"ar", "en", "fr", "de", "it", "jp", "kr", "pt", "ru", "es", "zh"};
    static final String DEFAULT_LANGS = "en,fr,de";
    /** Endpoints that need a signed-in user: code 8 without a valid token. */
    static final Set<String> MEMBER_ONLY = new HashSet<>(Arrays.asList("user/info", "user/set", "user/head", "bind", "verify_code",
            "read_total", "fav", "fav/list", "news/zan", "msg/total", "msg/list", "msg/details", "liuyan", "liuyan/list", "liuyan/details", "order"));

    // ---- data file (stubs/sdtserver/data.json) ----
    static class Concept { String number, up; Map<String, String> names; }
    static class News { String id; long createtime; int readNum, laudNum; Map<String, String> label, title, body; }
    static class FaqGroup { String qtid; Map<String, String> title; List<FaqItem> items; }
    static class FaqItem { String id; Map<String, String> title, content; }
    static class Version { String id, number; long createtime; int is_force; Map<String, String> title, describe; }
    static class Plan { String id, months, price; long createtime; Map<String, String> title; }
    static class Data {
        List<Concept> concepts; List<News> news; List<FaqGroup> faq; List<Version> versions; List<Plan> vips;
        Map<String, Map<String, List<String>>> pages;
    }

    // ---- state ----
    static class User {
        String uid, phone = "", username = "", head = "", language = "zh", openid = "", third = "", pushid = "", token = "";
        String query = DEFAULT_LANGS, read = DEFAULT_LANGS, listen = DEFAULT_LANGS;
        long endVip;
    }
    static class Fav { long id; String uid, lid, number, type, word, from, content; long time; }
    static class Msg { long id; String uid; String[] title, content; int status; long time; }
    static class Feedback { long id; String uid, title; int status; long time; List<Map<String, Object>> entries = new ArrayList<>(); }
    static class Order { String orderid, uid, plan, price; boolean paid; long time; }

    final String base;
    final Data data;
    final Map<String, Concept> concepts = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>();          // phone -> last SMS code
    final List<User> users = new ArrayList<>();
    final Map<String, User> tokens = new HashMap<>();
    final List<Fav> favs = new ArrayList<>();
    final List<Msg> msgs = new ArrayList<>();
    final List<Feedback> threads = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final Set<String> likes = new HashSet<>();                  // uid:newsId
    final Map<String, Integer> plays = new HashMap<>();         // uid:date -> plays
    final Map<String, Integer> searches = new HashMap<>();      // concept number -> searches
    final Map<String, byte[]> uploads = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    long seq;

    Backend(String base) {
        this.base = base;
        data = new Gson().fromJson(new InputStreamReader(Backend.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8), Data.class);
        for (Concept c : data.concepts) concepts.put(c.number, c);
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok(Object data) { return m("code", 1, "msg", "", "hasnext", 0, "lastid", "", "data", data); }

    static Map<String, Object> fail(int code, String msg) { return m("code", code, "msg", msg, "hasnext", 0, "lastid", ""); }

    static String t(String lan, String zh, String en) { return lan.equals("zh") ? zh : en; }

    /** One page of items ordered by descending numeric id: those below lastid when pageflag is 1. */
    static <T> Map<String, Object> page(List<T> items, java.util.function.ToLongFunction<T> id, Req r, int size,
                                        java.util.function.Function<List<T>, Object> render) {
        long after = Long.MAX_VALUE;
        if ("1".equals(r.get("pageflag")) && !r.get("lastid").isEmpty()) after = Long.parseLong(r.get("lastid"));
        List<T> rest = new ArrayList<>();
        for (T item : items) if (id.applyAsLong(item) < after) rest.add(item);
        rest.sort((a, b) -> Long.compare(id.applyAsLong(b), id.applyAsLong(a)));
        List<T> page = new ArrayList<>(rest.subList(0, Math.min(size, rest.size())));
        Map<String, Object> reply = ok(render.apply(page));
        reply.put("hasnext", rest.size() > size ? 1 : 0);
        reply.put("lastid", page.isEmpty() ? "" : String.valueOf(id.applyAsLong(page.get(page.size() - 1))));
        return reply;
    }

    // ---- dispatch: name is the path after "api/" ----
    Object api(String name, Req r) {
        String lan = "en".equals(r.get("language")) ? "en" : "zh";
        User u = tokens.get(r.get("token"));
        switch (name) {
            case "code": return getCode(r, lan);
            case "login": return login(r, lan);
            case "third_login": return thirdLogin(r, lan);
            case "auth_info": return ok(m("urlCode", "apiname=com.alipay.account.auth&app_id=sdt&target_id=" + Long.toHexString(random.nextLong())));
            case "pushid": if (u != null) u.pushid = r.get("pushid"); return ok(null);
            case "language": return language(u);
            case "version": return ok(version(data.versions.get(data.versions.size() - 1), lan));
            case "version/list": {
                List<Object> list = new ArrayList<>();
                for (int i = data.versions.size() - 1; i >= 0; i--) list.add(version(data.versions.get(i), lan));
                return ok(list);
            }
            case "class/list": return ok(children("", lan, u));
            case "class/level4": return ok(children(r.get("number"), lan, u));
            case "word/read_list": return readWordList(r, u);
            case "word/info": return wordInfo(r, lan);
            case "search": return search(r);
            case "word/list": return wordList(r, u);
            case "hot/words": return hotWords(r, lan);
            case "hot/news": {
                List<News> top = new ArrayList<>(data.news);
                top.sort((a, b) -> b.readNum - a.readNum);
                return ok(newsList(top.subList(0, Math.min(5, top.size())), lan));
            }
            case "news/list": return page(data.news, n -> Long.parseLong(n.id), r, 5, list -> newsList(list, lan));
            case "news/details": return newsDetails(r, lan, u);
            case "question/list": return questionList(lan);
            case "question/details": return questionDetails(r, lan);
            case "vips": {
                List<Object> list = new ArrayList<>();
                for (Plan p : data.vips) list.add(m("id", p.id, "title", p.title.get(lan), "months", p.months, "price", p.price, "createtime", p.createtime));
                return ok(list);
            }
        }
        if (!MEMBER_ONLY.contains(name)) return null;
        if (u == null) return fail(8, t(lan, "请先登录", "Please sign in"));
        switch (name) {
            case "user/info": return ok(info(u));
            case "user/set": return setUserInfo(r, lan, u);
            case "user/head": return setHead(r, lan, u);
            case "bind": return bind(r, lan, u);
            case "verify_code": return checkCode(u.phone, r.get("code")) ? ok(null) : fail(0, t(lan, "验证码错误", "Wrong code"));
            case "read_total": return readTotal(lan, u);
            case "fav": return fav(r, u);
            case "fav/list": return favList(r, u);
            case "news/zan": return zan(r, lan, u);
            case "msg/total": {
                int unread = 0;
                for (Feedback th : threads) if (th.uid.equals(u.uid) && th.status == 1) unread++;
                return ok(m("toMessage", unread));
            }
            case "msg/list": {
                List<Msg> mine = new ArrayList<>();
                for (Msg g : msgs) if (g.uid.equals(u.uid)) mine.add(g);
                return page(mine, g -> g.id, r, 10, list -> { List<Object> out = new ArrayList<>(); for (Msg g : list) out.add(msg(g, lan)); return out; });
            }
            case "msg/details": {
                for (Msg g : msgs) if (g.uid.equals(u.uid) && String.valueOf(g.id).equals(r.get("mid"))) { g.status = 1; return ok(msg(g, lan)); }
                return fail(0, t(lan, "消息不存在", "No such message"));
            }
            case "liuyan": return liuyan(r, lan, u);
            case "liuyan/list": {
                List<Object> list = new ArrayList<>();
                for (int i = threads.size() - 1; i >= 0; i--) {
                    Feedback th = threads.get(i);
                    if (th.uid.equals(u.uid)) list.add(m("lmid", String.valueOf(th.id), "title", th.title, "status", th.status, "createtime", th.time));
                }
                return ok(list);
            }
            case "liuyan/details": {
                Feedback th = thread(r.get("id"), u);
                if (th == null) return fail(0, t(lan, "留言不存在", "No such feedback"));
                th.status = 0;
                return ok(m("lmid", String.valueOf(th.id), "head", u.head.isEmpty() ? base + "img/head.png" : u.head, "logo", base + "img/logo.png",
                        "status", th.status, "createtime", th.time, "content", th.entries));
            }
            case "order": return order(r, lan, u);
        }
        return null;
    }

    // ---- accounts ----
    Map<String, Object> getCode(Req r, String lan) {
        String phone = r.get("phone");
        if (phone.isEmpty()) return fail(0, t(lan, "请输入手机号", "Enter a phone number"));
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[stand-in server] SMS code for " + phone + ": " + code);
        return ok(null);
    }

    /** True only for the last code sent to that phone; a code is used once. */
    boolean checkCode(String phone, String code) {
        if (phone.isEmpty() || code.isEmpty() || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    User byPhone(String phone) {
        for (User u : users) if (!phone.isEmpty() && u.phone.equals(phone)) return u;
        return null;
    }

    User create(String phone, String lan) {
        User u = new User();
        u.uid = String.valueOf(++seq);
        u.phone = phone;
        u.language = lan;
        users.add(u);
        message(u, new String[]{"欢迎", "Welcome"}, new String[]{"欢迎使用！每天可免费播放" + PLAY_LIMIT + "次。", "Welcome! You have " + PLAY_LIMIT + " free plays a day."});
        return u;
    }

    Map<String, Object> signIn(User u) {
        tokens.remove(u.token);
        u.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(u.token, u);
        return ok(info(u));
    }

    Map<String, Object> login(Req r, String lan) {
        String phone = r.get("phone");
        if (!checkCode(phone, r.get("code"))) return fail(0, t(lan, "验证码错误", "Wrong code"));
        User u = byPhone(phone);
        return signIn(u != null ? u : create(phone, lan));
    }

    Map<String, Object> thirdLogin(Req r, String lan) {
        String type = r.get("type"), id = type.equals("ali") ? r.get("auth_code") : r.get("openid");
        if (!Arrays.asList("qq", "weixin", "ali").contains(type) || id.isEmpty()) return fail(0, t(lan, "登录失败", "Sign-in failed"));
        for (User u : users) if (u.third.equals(type + ":" + id)) return signIn(u);
        User u = create("", lan);
        u.third = type + ":" + id;
        u.openid = id;
        u.username = r.get("username");
        u.head = r.get("head");
        return signIn(u);
    }

    /** A third-party user binds a phone; if that phone has an account already, the two merge into it. */
    Map<String, Object> bind(Req r, String lan, User u) {
        String phone = r.get("phone");
        if (!checkCode(phone, r.get("code"))) return fail(0, t(lan, "验证码错误", "Wrong code"));
        User other = byPhone(phone);
        if (other != null && other != u) {
            if (other.third.isEmpty()) { other.third = u.third; other.openid = u.openid; }
            users.remove(u);
            tokens.remove(u.token);
            u = other;
        }
        u.phone = phone;
        return signIn(u);
    }

    boolean vip(User u) { return u.endVip > now(); }

    Map<String, Object> info(User u) {
        return m("name", u.username, "birthday", "", "status", "1", "head", u.head, "username", u.username,
                "language", u.language, "language_listen", u.listen, "language_query", u.query, "language_read", u.read,
                "is_vip", vip(u) ? "1" : "0", "sex", "", "phone", u.phone, "openid", u.openid, "urlCode", "",
                "token", u.token, "end_vip", u.endVip);
    }

    Map<String, Object> setUserInfo(Req r, String lan, User u) {
        if (r.has("phone")) {
            String phone = r.get("phone");
            if (byPhone(phone) != null && byPhone(phone) != u) return fail(0, t(lan, "该手机号已被使用", "That phone number is taken"));
            if (!checkCode(phone, r.get("code"))) return fail(0, t(lan, "验证码错误", "Wrong code"));
            u.phone = phone;
        }
        if (r.has("username")) u.username = r.get("username");
        if (r.has("head")) u.head = r.get("head");
        if (r.has("language_app")) u.language = "zh".equals(r.get("language_app")) ? "zh" : "en";
        if (r.has("query")) u.query = r.get("query");
        if (r.has("read")) u.read = r.get("read");
        if (r.has("listen")) u.listen = r.get("listen");
        return ok(null);
    }

    Map<String, Object> setHead(Req r, String lan, User u) {
        Req.Part f = r.files.get("file");
        if (f == null) return fail(0, t(lan, "没有文件", "No file"));
        String ext = f.filename.contains(".") ? f.filename.substring(f.filename.lastIndexOf('.')) : ".jpg";
        String name = "head" + u.uid + "_" + (++seq) + ext.toLowerCase();
        uploads.put(name, f.bytes);
        return ok(m("path", "upload/" + name, "src", base + "upload/" + name, "title", f.filename));
    }

    Map<String, Object> language(User u) {
        return ok(m("all", select(String.join(",", LANGS)), "query", select(u == null ? DEFAULT_LANGS : u.query),
                "listen", select(u == null ? DEFAULT_LANGS : u.listen), "read", select(u == null ? DEFAULT_LANGS : u.read)));
    }

    static Map<String, Object> select(String csv) {
        List<String> list = new ArrayList<>();
        for (String s : csv.split(",")) if (!s.isEmpty()) list.add(s);
        return m("count", list.size(), "select", list);
    }

    /** Counts a play; a user who isn't VIP gets PLAY_LIMIT plays a day, then code 9. */
    Map<String, Object> readTotal(String lan, User u) {
        int n = plays.merge(u.uid + ":" + LocalDate.now(), 1, Integer::sum);
        if (!vip(u) && n > PLAY_LIMIT) {
            Map<String, Object> reply = fail(9, t(lan, "今天的" + PLAY_LIMIT + "次免费播放已用完，开通会员可继续收听",
                    "Your " + PLAY_LIMIT + " free plays for today are used up. Become a VIP to keep listening."));
            reply.put("data", m("result", false));
            return reply;
        }
        return ok(m("result", true));
    }

    // ---- content ----
    static String lang(String s) { return Arrays.asList(LANGS).contains(s) ? s : null; }

    int level(Concept c) { return c.up.isEmpty() ? 1 : level(concepts.get(c.up)) + 1; }

    List<Concept> kids(String number) {
        List<Concept> list = new ArrayList<>();
        for (Concept c : data.concepts) if (c.up.equals(number)) list.add(c);
        return list;
    }

    boolean faved(User u, String number, String lid) {
        if (u != null) for (Fav f : favs) if (f.uid.equals(u.uid) && (lid != null ? f.lid.equals(lid) : f.number.equals(number))) return true;
        return false;
    }

    /** Nodes under number (level 1 for ""), with their children down to level 3 as language_two/language_three. */
    List<Object> children(String number, String lan, User u) {
        List<Object> list = new ArrayList<>();
        for (Concept c : kids(number)) {
            int level = level(c);
            Map<String, Object> node = m("lid", c.number, "number", c.number, "level", String.valueOf(level),
                    "is_con", faved(u, c.number, null) ? 1 : 0, "content", c.names.get(lan), "type", lan, "pid", c.up);
            if (level == 1) node.put("language_two", children(c.number, lan, u));
            if (level == 2) node.put("language_three", children(c.number, lan, u));
            list.add(node);
        }
        return list;
    }

    Map<String, Object> word(Concept c, String type, User u) {
        String lid = c.number + "_" + type;
        return m("lid", lid, "content", c.names.get(type), "number", c.number, "type", type,
                "video_url", base + "audio/" + lid + ".wav", "is_con", faved(u, c.number, lid) ? 1 : 0);
    }

    /** A concept's versions in the asked languages (csv; all when empty). */
    Map<String, Object> readWordList(Req r, User u) {
        Concept c = concepts.get(r.get("number"));
        List<Object> list = new ArrayList<>();
        String types = r.get("type").isEmpty() ? String.join(",", LANGS) : r.get("type");
        if (c != null) for (String t : types.split(",")) if (lang(t) != null) list.add(word(c, t, u));
        return ok(list);
    }

    /** A search hit's versions in the ten other languages (the compass's wheel). */
    Map<String, Object> wordList(Req r, User u) {
        Concept c = concepts.get(r.get("number"));
        List<Object> list = new ArrayList<>();
        if (c != null) for (String t : LANGS) if (!t.equals(r.get("type"))) list.add(word(c, t, u));
        return ok(list);
    }

    Map<String, Object> wordInfo(Req r, String lan) {
        Concept c = concepts.get(r.get("number"));
        if (c == null) return fail(0, t(lan, "词条不存在", "No such entry"));
        List<Concept> sib = kids(c.up);
        Concept parent = concepts.get(c.up);
        return ok(m("word", c.names.get(lan), "number", c.number, "upNumber", c.up, "menu", (parent != null ? parent : c).names.get(lan),
                "nub", sib.indexOf(c) + 1, "level", level(c), "sum", sib.size()));
    }

    Map<String, Object> search(Req r) {
        String kw = r.get("keyword").trim().toLowerCase();
        List<Object> list = new ArrayList<>();
        if (kw.isEmpty()) return ok(list);
        for (Concept c : data.concepts) {
            boolean hit = false;
            for (String t : LANGS) {
                if (c.names.get(t).toLowerCase().contains(kw)) {
                    list.add(m("content", c.names.get(t), "number", c.number, "type", t));
                    hit = true;
                }
            }
            if (hit) searches.merge(c.number, 1, Integer::sum);
        }
        return ok(list);
    }

    /** Level-4 words, most searched first, six at a time; lastid is the last one given, and the list wraps. */
    Map<String, Object> hotWords(Req r, String lan) {
        List<Concept> words = new ArrayList<>();
        for (Concept c : data.concepts) if (level(c) == 4) words.add(c);
        words.sort((a, b) -> searches.getOrDefault(b.number, 0) - searches.getOrDefault(a.number, 0));
        int start = 0;
        for (int i = 0; i < words.size(); i++) if (words.get(i).number.equals(r.get("lastid"))) start = i + 1;
        List<Object> list = new ArrayList<>();
        String last = "";
        for (int i = 0; i < Math.min(6, words.size()); i++) {
            Concept c = words.get((start + i) % words.size());
            list.add(m("lid", c.number, "content", c.names.get(lan), "type", lan));
            last = c.number;
        }
        Map<String, Object> reply = ok(list);
        reply.put("lastid", last);
        return reply;
    }

    // ---- favourites ----
    /** Toggles the caller's favourite of word lid (param id). */
    Map<String, Object> fav(Req r, User u) {
        for (Fav f : favs) if (f.uid.equals(u.uid) && f.lid.equals(r.get("id"))) { favs.remove(f); return ok(null); }
        Fav f = new Fav();
        f.id = ++seq;
        f.uid = u.uid;
        f.lid = r.get("id");
        f.number = r.get("number");
        f.type = r.get("type");
        f.word = r.get("word");
        f.from = r.get("from");
        Concept c = concepts.get(f.number);
        f.content = c != null && lang(f.type) != null ? c.names.get(f.type) : f.word;
        f.time = now();
        favs.add(f);
        return ok(null);
    }

    Map<String, Object> favList(Req r, User u) {
        List<Fav> mine = new ArrayList<>();
        for (Fav f : favs) if (f.uid.equals(u.uid)) mine.add(f);
        return page(mine, f -> f.id, r, 10, list -> {
            List<Object> out = new ArrayList<>();
            for (Fav f : list) out.add(m("lid", f.lid, "number", f.number, "type", f.type, "content", f.content,
                    "cid", String.valueOf(f.id), "word", f.word, "from", f.from, "createtime", f.time));
            return m("list", out, "count", mine.size());
        });
    }

    // ---- news ----
    News news(String id) {
        for (News n : data.news) if (n.id.equals(id)) return n;
        return null;
    }

    List<Object> newsList(List<News> list, String lan) {
        List<Object> out = new ArrayList<>();
        for (News n : list) out.add(m("id", n.id, "title", n.title.get(lan), "pic", base + "img/news" + n.id + ".png",
                "url", base + "news?id=" + n.id, "readNum", String.valueOf(n.readNum), "label", n.label.get(lan), "createtime", n.createtime));
        return out;
    }

    Map<String, Object> newsDetails(Req r, String lan, User u) {
        News n = news(r.get("id"));
        if (n == null) return fail(0, t(lan, "内容不存在", "No such article"));
        n.readNum++;
        return ok(m("id", n.id, "title", n.title.get(lan), "readNum", String.valueOf(n.readNum), "label", n.label.get(lan),
                "createtime", n.createtime, "laudNum", n.laudNum, "is_laud", u != null && likes.contains(u.uid + ":" + n.id) ? 1 : 0));
    }

    Map<String, Object> zan(Req r, String lan, User u) {
        News n = news(r.get("id"));
        if (n == null) return fail(0, t(lan, "内容不存在", "No such article"));
        if (likes.remove(u.uid + ":" + n.id)) n.laudNum--;
        else { likes.add(u.uid + ":" + n.id); n.laudNum++; }
        return ok(null);
    }

    // ---- FAQ, messages, feedback ----
    Map<String, Object> questionList(String lan) {
        List<Object> list = new ArrayList<>();
        for (FaqGroup g : data.faq) {
            List<Object> items = new ArrayList<>();
            for (FaqItem q : g.items) items.add(m("id", q.id, "qtid", g.qtid, "title", q.title.get(lan), "content", q.content.get(lan)));
            list.add(m("qtid", g.qtid, "title", g.title.get(lan), "question_more", t(lan, "查看更多", "More"), "question_list", items));
        }
        return ok(list);
    }

    Map<String, Object> questionDetails(Req r, String lan) {
        for (FaqGroup g : data.faq) for (FaqItem q : g.items) if (q.id.equals(r.get("id")))
            return ok(m("id", q.id, "qtid", g.qtid, "title", q.title.get(lan), "content", html(r.get("skin"), q.title.get(lan), q.content.get(lan))));
        return fail(0, t(lan, "问题不存在", "No such question"));
    }

    void message(User u, String[] title, String[] content) {
        Msg g = new Msg();
        g.id = ++seq;
        g.uid = u.uid;
        g.title = title;
        g.content = content;
        g.time = now();
        msgs.add(g);
    }

    static Map<String, Object> msg(Msg g, String lan) {
        int i = lan.equals("zh") ? 0 : 1;
        return m("mid", String.valueOf(g.id), "title", g.title[i], "content", g.content[i], "status", g.status, "createtime", g.time);
    }

    Feedback thread(String id, User u) {
        for (Feedback th : threads) if (String.valueOf(th.id).equals(id) && (u == null || th.uid.equals(u.uid))) return th;
        return null;
    }

    /** Feedback: a new thread from content, or a reply to the caller's thread id. */
    Map<String, Object> liuyan(Req r, String lan, User u) {
        String content = r.get("content").trim();
        if (content.isEmpty()) return fail(0, t(lan, "请输入内容", "Write something first"));
        Feedback th;
        if (r.has("id") && !r.get("id").isEmpty()) {
            th = thread(r.get("id"), u);
            if (th == null) return fail(0, t(lan, "留言不存在", "No such feedback"));
        } else {
            th = new Feedback();
            th.id = ++seq;
            th.uid = u.uid;
            th.title = content.length() > 20 ? content.substring(0, 20) : content;
            th.time = now();
            threads.add(th);
        }
        th.entries.add(m("type", "user", "content", content, "createtime", now()));
        return ok(null);
    }

    /** The platform answers a feedback thread (a test's call); the user sees it as unread. */
    boolean reply(String lmid, String text) {
        Feedback th = thread(lmid, null);
        if (th == null) return false;
        th.entries.add(m("type", "platform", "content", text, "createtime", now()));
        th.status = 1;
        return true;
    }

    // ---- versions, orders, VIP ----
    Map<String, Object> version(Version v, String lan) {
        return m("number", v.number, "id", v.id, "createtime", v.createtime, "is_force", v.is_force,
                "describe", v.describe.get(lan), "down_url", base + "download?id=" + v.id, "title", v.title.get(lan));
    }

    /** Adds version number as the newest (a test's call). */
    void release(String number, boolean force) {
        Version v = new Version();
        v.id = String.valueOf(data.versions.size() + 1);
        v.number = number;
        v.createtime = now();
        v.is_force = force ? 1 : 0;
        v.title = Map.of("zh", number + " 更新", "en", number + " Update");
        v.describe = Map.of("zh", "版本" + number + "已发布。", "en", "Version " + number + " is out.");
        data.versions.add(v);
    }

    /** Creates an unpaid order for plan id; nothing here ever marks it paid. */
    Map<String, Object> order(Req r, String lan, User u) {
        Plan plan = null;
        for (Plan p : data.vips) if (p.id.equals(r.get("id"))) plan = p;
        if (plan == null) return fail(0, t(lan, "套餐不存在", "No such plan"));
        Order o = new Order();
        o.orderid = "SDT" + now() + (++seq);
        o.uid = u.uid;
        o.plan = plan.id;
        o.price = plan.price;
        o.time = now();
        orders.add(o);
        message(u, new String[]{"订单已创建", "Order created"}, new String[]{"订单" + o.orderid + "（" + plan.title.get("zh") + "）待支付。",
                "Order " + o.orderid + " (" + plan.title.get("en") + ") is waiting for payment."});
        String nonce = Long.toHexString(random.nextLong());
        return ok(m("order", m("orderid", o.orderid, "pay_price", o.price, "shop_name", plan.title.get(lan)),
                "wechat", m("partnerid", "sdt", "prepayid", "wx" + o.orderid, "noncestr", nonce, "timestamp", String.valueOf(o.time),
                        "packageValue", "Sign=WXPay", "sign", Integer.toHexString((o.orderid + nonce).hashCode()).toUpperCase()),
                "alipay", "out_trade_no=" + o.orderid + "&total_amount=" + o.price + "&subject=" + plan.title.get("en")));
    }

    /** Makes the user with that phone VIP for months more (a test's call). */
    boolean setVip(String phone, int months) {
        User u = byPhone(phone);
        if (u == null) return false;
        u.endVip = Math.max(u.endVip, now()) + months * 30L * 24 * 3600;
        message(u, new String[]{"会员已开通", "VIP active"}, new String[]{"会员有效期已延长" + months + "个月。", "Your VIP membership was extended by " + months + " month(s)."});
        return true;
    }

    // ---- web pages ----
    static String html(String skin, String title, String body) {
        String colours = "jin".equals(skin) ? "background:#151821;color:#F4DEB6" : "background:#FFFFFF;color:#222222";
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body style=\""
                + colours + ";font-family:sans-serif;padding:12px\"><h3>" + esc(title) + "</h3><p>" + esc(body) + "</p></body></html>";
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    /** The pages of URL_WEB (web?id=), URL_QUESTION (question?id=), news urls and version downloads; null if none. */
    String page(String path, Req r) {
        String lan = "en".equals(r.get("type")) ? "en" : "zh", id = r.get("id"), skin = r.get("skin");
        switch (path) {
            case "web": {
                Map<String, List<String>> p = data.pages.get(id);
                return p == null ? null : html(skin, p.get(lan).get(0), p.get(lan).get(1));
            }
            case "news": {
                News n = news(id);
                return n == null ? null : html(skin, n.title.get(lan), n.label.get(lan) + " · " + n.body.get(lan));
            }
            case "question":
                for (FaqGroup g : data.faq) for (FaqItem q : g.items) if (q.id.equals(id)) return html(skin, q.title.get(lan), q.content.get(lan));
                return null;
            case "download":
                for (Version v : data.versions) if (v.id.equals(id)) return html(skin, v.title.get(lan), v.describe.get(lan));
                return null;
        }
        return null;
    }
}
