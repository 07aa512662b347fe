// Stands in for the app's backend (test/dev only): the state of the stand-in API server and every endpoint it answers.
package comic.stub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

/** Seed data plus everything the app changes; one request at a time (StubServer synchronizes). */
final class Backend {
    static final String[] TYPES = {"comic", "anime", "novel"};
    static final long TOKEN_TTL = 30L * 86400, CODE_TTL = 600;

    /** An error answer: code 10 = login needed/expired, -1 = ordinary failure, 2 = already liked. */
    static final class Err extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final Object data;
        Err(int code, String msg, Object data) { super(msg); this.code = code; this.data = data; }
    }

    /** An answer outside the {"code","message","data"} envelope (Weibo lookup, images, web pages). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;
        Raw(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    /** One request: path without leading '/', query and form fields merged, the app_token cookie, the Host. */
    static final class Req {
        String method, path, host, token, msg;
        Map<String, String> p = new HashMap<>();
        String q(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int i(String k, int def) { try { return Integer.parseInt(q(k)); } catch (NumberFormatException e) { return def; } }
        String base() { return "http://" + host + "/"; }
    }

    static final class Site { String id, name, color; boolean reader; }
    static final class Work {
        String type, id, name, alias, intro, fan, subject, area, gender, end, color;
        long created;
        int fans, clicks;
        List<String[]> authors = new ArrayList<>();
        List<Version> versions = new ArrayList<>();
        List<String> sourceIds = new ArrayList<>();
        Map<String, Site> sourceSite = new LinkedHashMap<>();
    }
    static final class Version { String id, name, sourceId; Work work; List<Chapter> chapters = new ArrayList<>(); }
    static final class Chapter { String id, name; int num, pages; long time; Version ver; }
    static final class News { String id, text, from, rt; int img; long time; List<String> objs = new ArrayList<>(); }
    static final class User { String id, tel, pw, nick, avatar = "", desc, sina = ""; int gender; }
    static final class Fav { String id, owner, type, work; int hot; long time; }
    static final class Read { String id, uid, type, work, chapter; int num; long time; }
    static final class Comment { String id, uid, type, obj, text; long time; }
    static final class Zan { String id, uid, comment; }
    static final class Follow { String from, to; long time; }
    static final class Chat { String id, a, b; long time; Set<String> hidden = new HashSet<>(); }
    static final class Msg { String chat, from, to, text; long time; boolean read; }
    static final class Post { String id, uid, text; int img; long time; }

    private final long start = System.currentTimeMillis() / 1000;
    private long offset;
    private int seq = 5000;
    private final Random random = new Random();
    private Map<String, Object> config;
    private final Map<String, Site> sites = new LinkedHashMap<>();
    private final List<Object> filterGroups = new ArrayList<>();
    private final Map<String, String> filterTitles = new HashMap<>(), roles = new HashMap<>();
    final Map<String, Work> works = new LinkedHashMap<>();
    private final Map<String, Chapter> chapters = new HashMap<>();
    private final List<News> news = new ArrayList<>();
    private final List<Map<String, Object>> banners = new ArrayList<>();
    final Map<String, User> users = new LinkedHashMap<>();
    private final List<Fav> favs = new ArrayList<>();
    private final List<Read> reads = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Zan> zans = new ArrayList<>();
    private final List<Follow> follows = new ArrayList<>();
    private final List<Chat> chats = new ArrayList<>();
    private final List<Msg> msgs = new ArrayList<>();
    private final List<Post> posts = new ArrayList<>();
    private final Map<String, String[]> weiboUsers = new LinkedHashMap<>();
    private final Map<String, String> weiboTokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, Object[]> tokens = new HashMap<>();
    private final Map<String, int[]> hotWords = new LinkedHashMap<>();
    private final Map<String, List<String>> shaken = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();

    long now() { return System.currentTimeMillis() / 1000 + offset; }
    void advance(long seconds) { offset += seconds; }
    void release(String version, String url, String message, boolean force) {
        config.put("version", version); config.put("download_url", url); config.put("update_message", message); config.put("force", force ? "yes" : "no");
    }
    String nextId() { return String.valueOf(++seq); }
    /** The last verification code sent to a phone for a purpose (reg or edit_pswd), as printed to the log. */
    String lastCode(String tel, String type) { String[] c = codes.get(type + ":" + tel); return c == null ? null : c[0]; }

    // ---------------------------------------------------------------- seed

    @SuppressWarnings("unchecked")
    Backend(String seedText) {
        Map<String, Object> seed = (Map<String, Object>) Json.parse(seedText);
        config = (Map<String, Object>) seed.get("config");
        for (Object o : (List<Object>) seed.get("sites")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Site s = new Site();
            s.id = str(m, "id"); s.name = str(m, "name"); s.color = str(m, "color");
            s.reader = Boolean.TRUE.equals(m.get("reader"));
            sites.put(s.id, s);
        }
        for (Object o : (List<Object>) seed.get("filters")) {
            Map<String, Object> g = (Map<String, Object>) o;
            String group = str(g, "group");
            List<Object> items = new ArrayList<>();
            for (Object it : (List<Object>) g.get("items")) {
                List<Object> f = (List<Object>) it;
                String flags = (String) f.get(2);
                filterTitles.put(group + ":" + f.get(0), (String) f.get(1));
                items.add(map("filter_id", f.get(0), "filter_title", f.get(1), "group_name", group,
                        "comic_status", flags.substring(0, 1), "anime_status", flags.substring(1, 2), "novel_status", flags.substring(2, 3)));
            }
            filterGroups.add(new Object[]{group, items});
        }
        ((Map<String, Object>) seed.get("roles")).forEach((k, v) -> roles.put(k, (String) v));
        long every = num(config, "release_minutes") * 60;
        Map<String, String> authorIds = new HashMap<>();
        for (Object o : (List<Object>) seed.get("works")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Work w = new Work();
            w.type = str(m, "type"); w.id = str(m, "id"); w.name = str(m, "name"); w.alias = str(m, "alias");
            w.intro = str(m, "intro"); w.fan = str(m, "fan"); w.subject = str(m, "subject"); w.area = str(m, "area");
            w.gender = str(m, "gender"); w.end = str(m, "end"); w.color = str(m, "color");
            w.fans = (int) num(m, "fans"); w.clicks = (int) num(m, "clicks"); w.created = start - num(m, "age");
            for (Object a : (List<Object>) m.get("authors")) {
                String[] ra = ((String) a).split(":", 2);
                authorIds.putIfAbsent(ra[1], String.valueOf(authorIds.size() + 1));
                w.authors.add(new String[]{ra[0], authorIds.get(ra[1]), ra[1]});
            }
            for (Object so : (List<Object>) m.get("sources")) {
                Map<String, Object> sm = (Map<String, Object>) so;
                String sid = str(sm, "id");
                w.sourceIds.add(sid);
                w.sourceSite.put(sid, sites.get(str(sm, "site")));
                for (Object vo : (List<Object>) sm.get("versions")) {
                    Map<String, Object> vm = (Map<String, Object>) vo;
                    Version v = new Version();
                    v.id = str(vm, "id"); v.name = str(vm, "name"); v.sourceId = sid; v.work = w;
                    int n = (int) num(vm, "n"), soon = (int) num(vm, "soon");
                    for (int k = 1; k <= n + soon; k++) {
                        Chapter c = new Chapter();
                        c.num = k; c.ver = v; c.pages = (int) Math.max(1, num(vm, "pages"));
                        c.id = v.id + String.format("%03d", k);
                        c.name = "第" + k + ("comic".equals(w.type) ? "话" : "anime".equals(w.type) ? "集" : "章");
                        c.time = k <= n ? start - (vm.containsKey("last") ? num(vm, "last") : 3600) - (n - k) * num(vm, "every") * 86400 : start + (k - n) * every;
                        v.chapters.add(c);
                        chapters.put(c.id, c);
                    }
                    w.versions.add(v);
                }
            }
            works.put(w.id, w);
        }
        for (Object o : (List<Object>) seed.get("news")) {
            Map<String, Object> m = (Map<String, Object>) o;
            News n = new News();
            n.id = str(m, "id"); n.text = str(m, "text"); n.from = str(m, "from"); n.rt = str(m, "rt");
            n.img = (int) num(m, "img"); n.time = start - num(m, "age");
            for (Object x : (List<Object>) m.get("objs")) n.objs.add((String) x);
            news.add(n);
        }
        int b = 0;
        for (Object o : (List<Object>) seed.get("banners")) {
            Map<String, Object> m = (Map<String, Object>) o;
            banners.add(map("bill_name", "feed_banner", "mca", "feed", "location_flag", "top", "title", m.get("title"),
                    "click_type", m.get("type"), "click_args", m.get("args"), "image_url", "banner/b" + (++b) + "_" + m.get("color") + ".png",
                    "image_height", "120", "image_width", "320", "remark", "", "sort_num", String.valueOf(b)));
        }
        for (Object o : (List<Object>) seed.get("users")) {
            Map<String, Object> m = (Map<String, Object>) o;
            User u = new User();
            u.id = str(m, "id"); u.tel = str(m, "tel"); u.pw = md5(str(m, "pw")); u.nick = str(m, "nick");
            u.gender = (int) num(m, "gender"); u.desc = str(m, "desc"); u.sina = str(m, "sina");
            users.put(u.id, u);
        }
        for (Object o : (List<Object>) seed.get("favs")) {
            String[] f = ((String) o).split(" ");
            addFav(f[0], f[1], f[2], Integer.parseInt(f[3])).time = start - Long.parseLong(f[4]);
        }
        for (Object o : (List<Object>) seed.get("follows")) {
            String[] f = ((String) o).split(" ");
            Follow fo = new Follow();
            fo.from = f[0]; fo.to = f[1]; fo.time = start - 86400L * (follows.size() + 1);
            follows.add(fo);
        }
        for (Object o : (List<Object>) seed.get("history")) {
            String[] h = ((String) o).split(" ");
            Version v = works.get(h[2]).versions.get(0);
            read(h[0], v.chapters.get(Integer.parseInt(h[3]) - 1)).time = start - Long.parseLong(h[4]);
        }
        List<Comment> seeded = new ArrayList<>();
        for (Object o : (List<Object>) seed.get("comments")) {
            List<Object> c = (List<Object>) o;
            seeded.add(addComment((String) c.get(0), (String) c.get(1), (String) c.get(2), (String) c.get(4), start - (Long) c.get(3)));
        }
        for (Object o : (List<Object>) seed.get("zans")) {
            String[] z = ((String) o).split(" ");
            addZan(z[0], seeded.get(Integer.parseInt(z[1]) - 1).id);
        }
        for (Object o : (List<Object>) seed.get("chats")) {
            List<Object> c = (List<Object>) o;
            sendChat((String) c.get(0), (String) c.get(1), (String) c.get(3), start - (Long) c.get(2));
        }
        for (Msg m : msgs) m.read = m.time < start - 1000;
        for (Object o : (List<Object>) seed.get("hot_words")) hotWords.put((String) o, new int[]{hotWords.size() + 1, 100 - 10 * hotWords.size()});
        for (Object o : (List<Object>) seed.get("weibo")) {
            List<Object> c = (List<Object>) o;
            Post p = new Post();
            p.id = nextId(); p.uid = (String) c.get(0); p.text = (String) c.get(1);
            p.img = ((Long) c.get(2)).intValue(); p.time = start - (Long) c.get(3);
            posts.add(p);
        }
        for (Object o : (List<Object>) seed.get("weibo_users")) {
            List<Object> c = (List<Object>) o;
            weiboUsers.put((String) c.get(0), new String[]{(String) c.get(1), (String) c.get(2), (String) c.get(3)});
        }
    }

    // ---------------------------------------------------------------- dispatch

    /** Answers one request: the envelope's data (null = none), a Raw answer, or throws Err. */
    Object handle(Req r) {
        String p = r.path;
        String[] seg = p.split("/");
        if (seg.length == 3 && "client".equals(seg[0]) && isType(seg[1])) {
            switch (seg[2]) {
                case "lst": return workList(r, seg[1]);
                case "show": return detail(r, work(seg[1], r.q(seg[1] + "_id")));
                case "chapter_list": return chapterList(r, work(seg[1], r.q(seg[1] + "_id")));
                case "relat_list": return relateList(r, work(seg[1], r.q(seg[1] + "_id")));
                default:
            }
        }
        if (p.startsWith("client/search/") && isType(p.substring(14))) return searchWorks(r, p.substring(14));
        if (p.startsWith("img/")) return StubServer.image(this, p.substring(4));
        if (p.startsWith("web/")) return webPage(r, p.substring(4));
        switch (p) {
            case "client/home/init": return init(r);
            case "client/home/filter": return filters();
            case "client/home/bill": return bill(r);
            case "client/home/feed": return feed(r);
            case "client/user/num": return dots(r);
            case "client/user/ta": return personal(r);
            case "client/user/find": return shake(r);
            case "client/account/vfycode": return vfyCode(r);
            case "client/account/reg": return register(r);
            case "client/account/login": return login(r);
            case "client/account/sina_callback": return sinaCallback(r);
            case "client/account/edit_pswd": return editPassword(r);
            case "client/account/edit_user": return editUser(r);
            case "client/account/user": return account(r);
            case "client/account/logout": tokens.remove(r.token); r.msg = "已退出登录"; return null;
            case "client/fav/fav_list": return favList(r);
            case "client/fav/login_fav": return addFav(r, need(r));
            case "client/fav/nologin_fav": return addFav(r, guest(r));
            case "client/fav/fav_del": return delFav(r, need(r), r.q("fav_ids"));
            case "client/fav/nologin_fav_del": return delFav(r, guest(r), r.q("object_ids"));
            case "client/fav/fav_sync": return syncFav(r);
            case "client/fav/week_top": return weekTop(r);
            case "client/history/lst": return historyList(r);
            case "client/history/read_sync": return syncHistory(r);
            case "client/comment/object_comments": return commentList(r);
            case "client/comment/send": return sendComment(r);
            case "client/zan/add": return like(r);
            case "client/zan/delete": return unlike(r);
            case "client/follow/add": return follow(r);
            case "client/follow/del_friends": return unfollow(r);
            case "client/follow/friends": return friends(r);
            case "client/chat/send_chat": return sendChat(r);
            case "client/chat/my_chat": return myChats(r);
            case "client/chat/chat_msg": return chatMessages(r);
            case "client/chat/del_chat": return delChat(r);
            case "client/news/relat_news": return workNews(r);
            case "client/news/relat_objects": return newsWorks(r);
            case "client/news/my_weibo": return myWeibo(r);
            case "client/search/all": return searchAll(r);
            case "client/search/news": return searchNews(r);
            case "client/search/user": return searchUsers(r);
            case "client/search/hot_words": return hotWords();
            case "client/comic/play": return play(r);
            case "2/users/show.json": return weiboUser(r);
            case "oauth2/access_token": return weiboRefresh(r);
            case "2/statuses/share.json": return weiboShare(r);
            case "help/help/service": return html("服务条款", "<p>演示服务器的服务条款页面。</p>");
            case "help/help/privacy": return html("隐私政策", "<p>演示服务器的隐私政策页面。</p>");
            default: throw new Err(-1, "接口不存在: " + p, null);
        }
    }

    // ---------------------------------------------------------------- login state

    /** The logged-in user of a call that needs login; code 10 when the app_token cookie is missing, unknown or expired. */
    String need(Req r) {
        String uid = uid(r);
        if (uid == null) throw new Err(10, "登录已过期，请重新登录", null);
        return uid;
    }

    String uid(Req r) {
        Object[] t = r.token == null ? null : tokens.get(r.token);
        if (t == null) return null;
        if ((Long) t[1] < now()) { tokens.remove(r.token); return null; }
        return (String) t[0];
    }

    /** Owner key of favourites: the user when logged in, else the device mark the app sends as _mark. */
    private String owner(Req r) { String uid = uid(r); return uid != null ? uid : "m:" + r.q("_mark"); }

    private String guest(Req r) {
        if (r.q("_mark").isEmpty()) throw new Err(-1, "缺少设备标识", null);
        return "m:" + r.q("_mark");
    }

    private Map<String, Object> session(Req r, User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Object[]{u.id, now() + TOKEN_TTL});
        Map<String, Object> m = userInfo(r, u);
        m.put("app_token", token);
        return m;
    }

    private Map<String, Object> userInfo(Req r, User u) {
        Map<String, Object> m = user(r, u);
        m.put("user_flag", md5(u.id));
        m.put("user_tel", u.tel);
        return m;
    }

    private Object vfyCode(Req r) {
        String tel = r.q("user_tel"), type = r.q("vfy_type");
        if (!tel.matches("1\\d{10}")) throw err("手机号格式不正确");
        if (!"reg".equals(type) && !"edit_pswd".equals(type)) throw err("验证码类型错误");
        boolean known = byTel(tel) != null;
        if ("reg".equals(type) && known) throw err("该手机号已注册");
        if ("edit_pswd".equals(type) && !known) throw err("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(type + ":" + tel, new String[]{code, String.valueOf(now() + CODE_TTL)});
        System.out.println("[sms] to " + tel + " (" + type + "): verification code " + code);
        r.msg = "验证码已发送";
        return map("tel_vfy_code_expires", CODE_TTL);
    }

    private void checkCode(Req r, String type) {
        String[] c = codes.get(type + ":" + r.q("user_tel"));
        if (c == null || !c[0].equals(r.q("vfy_code"))) throw err("验证码错误");
        if (Long.parseLong(c[1]) < now()) throw err("验证码已过期，请重新获取");
        if (r.q("user_pswd").isEmpty()) throw err("请输入密码");
        codes.remove(type + ":" + r.q("user_tel"));
    }

    private Object register(Req r) {
        if (byTel(r.q("user_tel")) != null) throw err("该手机号已注册");
        checkCode(r, "reg");
        User u = new User();
        u.id = nextId(); u.tel = r.q("user_tel"); u.pw = r.q("user_pswd").toLowerCase(); u.desc = "";
        u.nick = "漫友" + u.tel.substring(7);
        if (byNick(u.nick) != null) u.nick += u.id;
        users.put(u.id, u);
        r.msg = "注册成功";
        return null;
    }

    private Object login(Req r) {
        User u = byTel(r.q("user_tel"));
        if (u == null) throw err("该手机号未注册");
        if (!u.pw.equalsIgnoreCase(r.q("user_pswd"))) throw err("密码错误");
        r.msg = "登录成功";
        return session(r, u);
    }

    private Object editPassword(Req r) {
        User u = byTel(r.q("user_tel"));
        if (u == null) throw err("该手机号未注册");
        checkCode(r, "edit_pswd");
        u.pw = r.q("user_pswd").toLowerCase();
        tokens.values().removeIf(t -> u.id.equals(t[0]));
        r.msg = "密码修改成功";
        return null;
    }

    private Object sinaCallback(Req r) {
        String sina = r.q("sina_uid");
        if (sina.isEmpty() || r.q("sina_token").isEmpty()) throw err("微博授权失败");
        weiboTokens.put(r.q("sina_token"), sina);
        User u = null;
        for (User x : users.values()) if (sina.equals(x.sina)) u = x;
        if (u == null) {
            String nick = r.q("user_nickname");
            if (nick.isEmpty() || byNick(nick) != null) throw err(nick.isEmpty() ? "请设置昵称" : "昵称已被占用，请换一个");
            u = new User();
            u.id = nextId(); u.tel = ""; u.pw = ""; u.desc = ""; u.sina = sina; u.nick = nick;
            u.avatar = r.q("user_avatar");
            u.gender = r.i("user_gender", 0);
            users.put(u.id, u);
        }
        r.msg = "登录成功";
        return session(r, u);
    }

    private Object editUser(Req r) {
        User u = users.get(need(r));
        String nick = r.q("user_nickname");
        if (!nick.isEmpty()) {
            User o = byNick(nick);
            if (o != null && o != u) throw err("昵称已被占用");
            if (nick.length() > 15) throw err("昵称不能超过15个字");
            u.nick = nick;
        }
        if (!r.q("user_gender").isEmpty()) u.gender = r.i("user_gender", u.gender);
        if (!r.q("user_avatar_bin").isEmpty()) {
            String ext = r.q("user_avatar_ext").replaceAll(".*[/.]", "");
            byte[] bytes;
            String bin = r.q("user_avatar_bin"); // a data URI, data:<mime>;base64,<data> (DECISIONS [base])
            try { bytes = Base64.getMimeDecoder().decode(bin.substring(bin.indexOf(',') + 1)); } catch (IllegalArgumentException e) { throw err("头像数据错误"); }
            String name = u.id + "_" + nextId() + "." + (ext.isEmpty() ? "jpg" : ext);
            uploads.put(name, bytes);
            u.avatar = "img/up/" + name;
        }
        r.msg = "修改成功";
        return map("user_flag", md5(u.id), "user_avatar", avatar(r, u), "user_nickname", u.nick, "user_gender", u.gender);
    }

    private Object account(Req r) {
        User u = users.get(need(r));
        return map("user", userInfo(r, u), "extra", map("fav_num", favsOf(u.id, null).size(), "follow_num", following(u.id).size()));
    }

    private Object init(Req r) {
        String uid = uid(r);
        Map<String, Object> m = map("config", map(
                "site_image", map("cfg_val", r.base()),
                "andriod_latest_version", map("cfg_val", config.get("version"), "cfg_args", map(
                        "app_download_url", config.get("download_url"), "app_update_message", config.get("update_message"),
                        "app_update_force", config.get("force")))));
        if (uid != null) m.put("user", userInfo(r, users.get(uid)));
        return m;
    }

    private Object dots(Req r) {
        String uid = uid(r);
        int sub = 0, plane = 0;
        if (uid != null) {
            for (Fav f : favsOf(uid, null)) if ("1".equals(readStatus(f))) sub++;
            for (Msg m : msgs) if (uid.equals(m.to) && !m.read) plane++;
        }
        return map("subscribe_num", sub, "plane_num", plane);
    }

    // ---------------------------------------------------------------- works

    private Object filters() {
        List<Object> names = new ArrayList<>();
        Map<String, Object> lists = new LinkedHashMap<>();
        for (Object o : filterGroups) {
            Object[] g = (Object[]) o;
            names.add(g[0]);
            lists.put((String) g[0], g[1]);
        }
        return map("filter_group", names, "filter_list", lists);
    }

    private Object workList(Req r, String type) {
        List<Work> l = new ArrayList<>();
        for (Work w : works.values()) {
            if (!w.type.equals(type)) continue;
            boolean ok = true;
            for (Object o : filterGroups) {
                String g = (String) ((Object[]) o)[0], want = r.q(g);
                if (!want.isEmpty() && !"0".equals(want) && !want.equals(field(w, g))) ok = false;
            }
            if (ok) l.add(w);
        }
        if ("fav_num".equals(r.q("order"))) l.sort(Comparator.comparingInt(this::favNum).reversed());
        else l.sort(Comparator.comparingLong(this::updateTime).reversed());
        return opus(r, l, r.i("page_num", 1), r.i("rows_num", 10), false);
    }

    private String field(Work w, String group) {
        switch (group) {
            case "subject_id": return w.subject;
            case "area_id": return w.area;
            case "gender_id": return w.gender;
            case "end_status": return w.end;
            default: return "";
        }
    }

    private Object detail(Req r, Work w) {
        w.clicks++;
        String owner = owner(r), uid = uid(r), t = w.type;
        Map<String, Object> info = work(r, w);
        info.put("intro", w.intro);
        List<Object> favUsers = new ArrayList<>();
        List<Fav> fl = new ArrayList<>(favs);
        Collections.reverse(fl);
        for (Fav f : fl) if (f.work.equals(w.id) && users.containsKey(f.owner) && favUsers.size() < 8) favUsers.add(user(r, users.get(f.owner)));
        Fav mine = fav(owner, t, w.id);
        Map<String, Object> format = map("is_fav", mine == null ? map() : map(t + "_" + w.id, map("fav_id", mine.id, "is_hot", mine.hot)),
                "rank_no", String.valueOf(rank(w)), "adapted_vector", "", "area", filterTitles.get("area_id:" + w.area),
                "end_status", "2".equals(w.end) ? "已完结" : "连载中", "gender", filterTitles.get("gender_id:" + w.gender),
                "subject", filterTitles.get("subject_id:" + w.subject));
        Chapter last = latest(w);
        if (last != null) {
            Map<String, Object> c = chapter(r, last);
            c.put("chapter_num", String.valueOf(visible(last.ver).size()));
            format.put("update_chapter", c);
        }
        Read rd = uid == null ? null : readOf(uid, w.id);
        if (rd != null) format.put("last_read_chapter", chapter(r, chapters.get(rd.chapter)));
        Map<String, Object> relate = new LinkedHashMap<>();
        for (String rt : TYPES) {
            List<Object> d = new ArrayList<>();
            for (Work x : related(w, rt)) d.add(work(r, x));
            if (!d.isEmpty()) relate.put(rt, map("data", d));
        }
        List<Object> sources = new ArrayList<>();
        Map<String, Object> siteList = new LinkedHashMap<>(), versionList = new LinkedHashMap<>(), chapterList = new LinkedHashMap<>();
        for (String sid : w.sourceIds) {
            Site s = w.sourceSite.get(sid);
            sources.add(map("site_id", s.id, "source_id", sid));
            siteList.put(s.id, site(r, s));
            List<Object> vl = new ArrayList<>();
            for (Version v : w.versions) {
                if (!v.sourceId.equals(sid)) continue;
                vl.add(map("source_id", sid, "version_id", v.id, "version_name", v.name, "chapter_num", String.valueOf(visible(v).size())));
                chapterList.put(v.id, chapterArray(r, v));
            }
            versionList.put(sid, vl);
        }
        return map(t + "_info", info, "fav_user_list", favUsers, "author_list", authors(w), t + "_format", format,
                t + "_extra", map("intro", w.intro), "relate_list", relate, "source_list", sources, "site_list", siteList,
                "version_list", versionList, "chapter_list", chapterList);
    }

    private Object chapterList(Req r, Work w) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Version v : w.versions) if (r.q("source_id").isEmpty() || v.sourceId.equals(r.q("source_id"))) m.put(v.id, chapterArray(r, v));
        return m;
    }

    private Object relateList(Req r, Work w) {
        String t = r.q("object_type");
        return opus(r, related(w, isType(t) ? t : w.type), 1, 50, true);
    }

    /** Works of a type that share the subject or an author with w. */
    private List<Work> related(Work w, String type) {
        List<Work> l = new ArrayList<>();
        for (Work x : works.values()) {
            if (x == w || !x.type.equals(type)) continue;
            boolean rel = x.subject.equals(w.subject);
            for (String[] a : x.authors) for (String[] b : w.authors) rel |= a[2].equals(b[2]);
            if (rel) l.add(x);
        }
        return l;
    }

    private Object play(Req r) {
        Chapter c = chapters.get(r.q("chapter_id"));
        if (c == null || c.time > now()) throw err("章节不存在");
        List<Object> pages = new ArrayList<>();
        for (int k = 1; k <= c.pages; k++) {
            pages.add(map("mobileImgUrl", r.base() + "img/page/" + c.id + "-" + k + "_" + color(c.id + k) + ".png", "mobileImgWidth", 360, "mobileImgHeight", 520));
        }
        return map("chapter_id", c.id, "json_content", map("page", pages));
    }

    private Object weekTop(Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        long since = now() - 7 * 86400;
        for (String t : TYPES) {
            List<Work> l = new ArrayList<>();
            Map<Work, Integer> week = new HashMap<>();
            for (Work w : works.values()) {
                if (!w.type.equals(t)) continue;
                l.add(w);
                int n = 0;
                for (Fav f : favs) if (f.work.equals(w.id) && f.time >= since) n++;
                week.put(w, n);
            }
            l.sort((a, b) -> week.get(b) - week.get(a) != 0 ? week.get(b) - week.get(a) : favNum(b) - favNum(a));
            List<Object> d = new ArrayList<>();
            for (Work w : l.subList(0, Math.min(6, l.size()))) d.add(map(t + "_id", w.id, t + "_name", w.name, "cover", cover(r, w)));
            m.put(t, d);
        }
        return m;
    }

    // ---------------------------------------------------------------- favourites and history

    private Object addFav(Req r, String owner) {
        Work w = work(r.q("object_type"), r.q("object_id"));
        int hot = "2".equals(r.q("is_hot")) ? 2 : 1;
        Fav f = fav(owner, w.type, w.id);
        if (f == null) f = addFav(owner, w.type, w.id, hot);
        else f.hot = hot;
        r.msg = "订阅成功";
        return map("fav_id", f.id, "is_hot", f.hot);
    }

    private Fav addFav(String owner, String type, String work, int hot) {
        Fav f = new Fav();
        f.id = nextId(); f.owner = owner; f.type = type; f.work = work; f.hot = hot; f.time = now();
        favs.add(f);
        return f;
    }

    private Object delFav(Req r, String owner, String ids) {
        Set<String> set = new HashSet<>();
        for (String s : ids.split("[|,]")) if (!s.trim().isEmpty()) set.add(s.trim());
        String type = r.q("object_type");
        if (set.isEmpty()) throw err("请选择要取消的订阅");
        favs.removeIf(f -> f.owner.equals(owner) && (set.contains(f.id) || (f.type.equals(type) && set.contains(f.work))));
        r.msg = "已取消订阅";
        return null;
    }

    private Object syncFav(Req r) {
        String uid = need(r);
        int n = 0;
        for (String t : TYPES) {
            for (String id : r.q(t + "_ids").split("[|,]")) {
                Work w = works.get(id.trim());
                if (w != null && w.type.equals(t) && fav(uid, t, w.id) == null) { addFav(uid, t, w.id, 1); n++; }
            }
        }
        r.msg = "同步了" + n + "个订阅";
        return null;
    }

    private Object favList(Req r) {
        String uid = need(r), type = r.q("object_type");
        List<Fav> l = new ArrayList<>();
        for (Fav f : favsOf(uid, isType(type) ? type : null)) {
            if ("2".equals(r.q("hot_status")) && f.hot != 2) continue;
            if (!r.q("read_status").isEmpty() && !r.q("read_status").equals(readStatus(f))) continue;
            if (!r.q("end_status").isEmpty() && !r.q("end_status").equals(works.get(f.work).end)) continue;
            l.add(f);
        }
        l.sort(Comparator.comparingLong((Fav f) -> updateTime(works.get(f.work))).reversed());
        Map<String, Object> objects = new LinkedHashMap<>();
        Map<String, Object> m = paged(r, l, 10, "data", f -> {
            Work w = works.get(f.work);
            Read rd = readOf(uid, w.id);
            Chapter rc = rd == null ? null : chapters.get(rd.chapter), lc = latest(w);
            objects.put(w.id, work(r, w));
            return map("fav_id", f.id, "fav_hash", md5(f.owner + f.type + f.work), "user_id", uid, "object", f.type,
                    "object_id", f.work, "object_type", f.type, "is_hot", String.valueOf(f.hot), "read_status", readStatus(f),
                    "read_version_id", rc == null ? "" : rc.ver.id, "read_chapter_id", rc == null ? "" : rc.id,
                    "read_chapter_name", rc == null ? "" : rc.name, "read_time", rd == null ? "" : String.valueOf(rd.time),
                    "modify_version_id", lc == null ? "" : lc.ver.id, "modify_chapter_id", lc == null ? "" : lc.id,
                    "modify_chapter_name", lc == null ? "" : lc.name, "modify_time", lc == null ? "" : String.valueOf(lc.time));
        });
        m.put("object_list", objects);
        return m;
    }

    /** "1" when the work got a chapter after the subscription and after the last read, else "2". */
    private String readStatus(Fav f) {
        Work w = works.get(f.work);
        Chapter lc = latest(w);
        Read rd = users.containsKey(f.owner) ? readOf(f.owner, f.work) : null;
        if (lc == null || (rd != null && rd.chapter.equals(lc.id))) return "2";
        return lc.time > Math.max(f.time, rd == null ? 0 : rd.time) ? "1" : "2";
    }

    private Object syncHistory(Req r) {
        String uid = need(r);
        int n = 0;
        for (String o : r.q("objects").split("[|,]")) {
            String[] p = o.trim().split("-");
            Chapter c = p.length == 5 ? chapters.get(p[4]) : null;
            if (c != null && c.ver.work.id.equals(p[1])) { read(uid, c); n++; }
        }
        if (n == 0) throw err("没有可同步的记录");
        r.msg = "同步成功";
        return null;
    }

    private Read read(String uid, Chapter c) {
        Read rd = readOf(uid, c.ver.work.id);
        if (rd == null) {
            rd = new Read();
            rd.id = nextId(); rd.uid = uid; rd.type = c.ver.work.type; rd.work = c.ver.work.id;
            reads.add(rd);
        }
        rd.chapter = c.id; rd.num++; rd.time = now();
        return rd;
    }

    private Object historyList(Req r) {
        String uid = need(r), type = r.q("object_type");
        List<Read> l = new ArrayList<>();
        for (Read rd : reads) if (rd.uid.equals(uid) && (!isType(type) || rd.type.equals(type))) l.add(rd);
        l.sort(Comparator.comparingLong((Read x) -> x.time).reversed());
        Map<String, Object> objects = new LinkedHashMap<>(), formats = new LinkedHashMap<>();
        Map<String, Object> m = paged(r, l, 10, "data", rd -> {
            Work w = works.get(rd.work);
            Chapter c = chapters.get(rd.chapter), lc = latest(w);
            objects.put(w.id, work(r, w));
            formats.put(w.id, map("read_chapter_name", c.name, "modify_chapter_name", lc == null ? "" : lc.name,
                    "modify_chapter_update", lc == null ? "" : String.valueOf(lc.time)));
            return map(w.type + "_id", w.id, "read_id", rd.id, "hash_key", md5(uid + w.type + w.id), "user_id", uid,
                    "last_version_id", c.ver.id, "last_chapter_id", c.id, "read_num", String.valueOf(rd.num), "update_time", String.valueOf(rd.time));
        });
        m.put("object_list", objects);
        m.put("format_list", formats);
        return m;
    }

    // ---------------------------------------------------------------- feed, news, search

    private Object bill(Req r) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> b : banners) {
            if (!r.q("mca").isEmpty() && !r.q("mca").equals(b.get("mca"))) continue;
            Map<String, Object> m = new LinkedHashMap<>(b);
            m.put("image_url", r.base() + "img/" + b.get("image_url"));
            l.add(m);
        }
        return map("data", l);
    }

    private Object feed(Req r) {
        long rt = 0;
        try { rt = Long.parseLong(r.q("req_time")); } catch (NumberFormatException ignored) { }
        if (rt <= 0) rt = now();
        Set<String> mine = null;
        if ("private".equals(r.q("opt"))) {
            mine = new HashSet<>();
            for (Fav f : favsOf(need(r), null)) mine.add(f.type + "-" + f.work);
        }
        List<Object[]> items = new ArrayList<>();
        for (Work w : works.values()) {
            Chapter c = latest(w, rt);
            if (c != null && (mine == null || mine.contains(w.type + "-" + w.id))) items.add(new Object[]{c.time, w, w.name + " 更新至" + c.name});
        }
        for (News n : news) {
            boolean mineNews = mine == null;
            for (String o : n.objs) mineNews |= mine != null && mine.contains(o);
            if (n.time <= rt && mineNews) items.add(new Object[]{n.time, n, ""});
        }
        items.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
        Map<String, Object> m = feedPage(r, items, r.i("page_num", 1), r.i("rows_num", 10));
        m.put("req_time", String.valueOf(rt));
        return m;
    }

    /** FeedListBean layout: data[] of feed entries plus the works and news they name. */
    private Map<String, Object> feedPage(Req r, List<Object[]> items, int page, int rows) {
        Map<String, Object> m = pageInfo(items.size(), page, rows);
        List<Object> data = new ArrayList<>();
        Map<String, Object> newsList = new LinkedHashMap<>();
        Map<String, Map<String, Object>> lists = new HashMap<>();
        for (String t : TYPES) lists.put(t, new LinkedHashMap<>());
        for (Object[] it : slice(items, page, rows)) {
            if (it[1] instanceof Work) {
                Work w = (Work) it[1];
                lists.get(w.type).put(w.id, work(r, w));
                data.add(map("feed_id", w.type + w.id, "feed_obj_type", w.type, "feed_obj_id", w.id, "title", it[2], "create_time", String.valueOf(it[0]), "product_nums", 0));
            } else {
                News n = (News) it[1];
                newsList.put(n.id, news(r, n));
                data.add(map("feed_id", "news" + n.id, "feed_obj_type", "news", "feed_obj_id", n.id, "title", "", "create_time", String.valueOf(n.time), "product_nums", n.objs.size()));
            }
        }
        m.put("data", data);
        for (String t : TYPES) m.put(t + "_list", lists.get(t));
        m.put("news_list", newsList);
        return m;
    }

    private Object workNews(Req r) {
        String key = r.q("object_type") + "-" + r.q("object_id");
        List<News> l = new ArrayList<>();
        for (News n : visibleNews()) if (n.objs.contains(key)) l.add(n);
        return paged(r, l, 10, "news_list", n -> news(r, n));
    }

    private Object newsWorks(Req r) {
        News n = newsById(r.q("news_id"));
        List<Work> l = new ArrayList<>();
        for (String o : n.objs) l.add(works.get(o.substring(o.indexOf('-') + 1)));
        return opus(r, l, 1, 50, true);
    }

    private Object myWeibo(Req r) {
        String uid = need(r);
        List<Post> l = new ArrayList<>();
        for (Post p : posts) if (p.uid.equals(uid) || p.uid.equals("w:" + users.get(uid).sina)) l.add(p);
        l.sort(Comparator.comparingLong((Post p) -> p.time).reversed());
        User u = users.get(uid);
        return paged(r, l, 10, "news_list", p -> {
            StringBuilder imgs = new StringBuilder();
            for (int k = 1; k <= p.img; k++) imgs.append(k > 1 ? "|" : "").append(r.base()).append("img/news/w").append(p.id).append('-').append(k).append('_').append(color(p.id + k)).append(".png");
            return map("create_time", String.valueOf(p.time), "id", p.id, "receiver_id", uid, "sender_id", u.sina, "text", p.text,
                    "weibo_id", p.id, "weibo_images", imgs.toString(), "weibo_text", p.text, "weibo_url", r.base() + "web/weibo/" + p.id,
                    "weibo_user_id", u.sina, "weibo_user_name", u.nick, "weibo_user_profile", avatar(r, u));
        });
    }

    private List<Work> match(String type, String kw) {
        List<Work> l = new ArrayList<>();
        String k = kw.toLowerCase();
        if (k.isEmpty()) return l;
        for (Work w : works.values()) {
            if (!w.type.equals(type)) continue;
            boolean hit = w.name.toLowerCase().contains(k) || w.alias.toLowerCase().contains(k);
            for (String[] a : w.authors) hit |= a[2].toLowerCase().contains(k);
            if (hit) l.add(w);
        }
        return l;
    }

    private void countSearch(Req r) {
        String kw = r.q("keywords");
        if (kw.isEmpty() || r.i("page_num", 1) > 1) return;
        int[] c = hotWords.get(kw);
        if (c == null) hotWords.put(kw, new int[]{hotWords.size() + 1, 1});
        else c[1]++;
    }

    private Object searchAll(Req r) {
        countSearch(r);
        Map<String, Object> m = new LinkedHashMap<>();
        for (String t : TYPES) m.put(t, opus(r, match(t, r.q("keywords")), 1, 4, false));
        return m;
    }

    private Object searchWorks(Req r, String type) {
        countSearch(r);
        return opus(r, match(type, r.q("keywords")), Math.max(1, r.i("page_num", 1)), 10, false);
    }

    private Object searchNews(Req r) {
        countSearch(r);
        List<Object[]> l = new ArrayList<>();
        String k = r.q("keywords").toLowerCase();
        for (News n : visibleNews()) if (!k.isEmpty() && (n.text + n.from + n.rt).toLowerCase().contains(k)) l.add(new Object[]{n.time, n, ""});
        return feedPage(r, l, Math.max(1, r.i("page_num", 1)), 10);
    }

    private Object searchUsers(Req r) {
        countSearch(r);
        String k = r.q("keywords").toLowerCase(), viewer = uid(r);
        List<User> l = new ArrayList<>();
        for (User u : users.values()) if (!k.isEmpty() && u.nick.toLowerCase().contains(k)) l.add(u);
        Map<String, Object> list = new LinkedHashMap<>(), myFollow = new LinkedHashMap<>();
        Map<String, Object> m = paged(r, l, 10, "data", u -> {
            Map<String, Object> um = user(r, u);
            um.put("user_tel", "");
            um.put("login_status", "1");
            list.put(u.id, um);
            if (viewer != null && isFollowing(viewer, u.id)) myFollow.put(u.id, 1);
            return map("id", u.id, "user_id", u.id, "user_nickname", u.nick, "keywords", r.q("keywords"));
        });
        m.put("user_list", list);
        m.put("my_follow", myFollow);
        return m;
    }

    private Object hotWords() {
        List<Map.Entry<String, int[]>> l = new ArrayList<>(hotWords.entrySet());
        l.sort((a, b) -> b.getValue()[1] - a.getValue()[1]);
        List<Object> d = new ArrayList<>();
        for (Map.Entry<String, int[]> e : l.subList(0, Math.min(10, l.size()))) d.add(map("keywords", e.getKey(), "keywords_id", e.getValue()[0], "search_num", e.getValue()[1]));
        return map("data", d);
    }

    // ---------------------------------------------------------------- comments and likes

    private Object commentList(Req r) {
        String type = r.q("object_type"), obj = r.q("object_id"), viewer = uid(r);
        target(type, obj);
        List<Comment> l = new ArrayList<>();
        for (Comment c : comments) if (c.type.equals(type) && c.obj.equals(obj)) l.add(c);
        l.sort(Comparator.comparingLong((Comment c) -> c.time).reversed());
        Map<String, Object> userList = new LinkedHashMap<>(), zanList = new LinkedHashMap<>(), followList = new LinkedHashMap<>();
        Function<Comment, Object> json = c -> {
            userList.put(c.uid, user(r, users.get(c.uid)));
            if (viewer != null && isFollowing(viewer, c.uid)) followList.put(c.uid, 1);
            for (Zan z : zans) if (z.comment.equals(c.id) && z.uid.equals(viewer)) zanList.put("comment_" + c.id, map("zan_id", z.id, "object_id", c.id, "object", "comment", "object_type", "comment"));
            return comment(c);
        };
        Map<String, Object> m = paged(r, l, 10, "data", json);
        List<Object> hot = new ArrayList<>();
        if (r.i("page_num", 1) <= 1) {
            List<Comment> h = new ArrayList<>();
            for (Comment c : l) if (zanCount(c.id) >= 2) h.add(c);
            h.sort((x, y) -> zanCount(y.id) - zanCount(x.id));
            for (Comment c : h.subList(0, Math.min(3, h.size()))) hot.add(json.apply(c));
        }
        m.put("hot_list", hot);
        m.put("user_list", userList);
        m.put("zan_list", zanList);
        m.put("follow_list", followList);
        return m;
    }

    private Object sendComment(Req r) {
        String uid = need(r), text = r.q("content");
        if (text.isEmpty()) throw err("评论内容不能为空");
        target(r.q("object_type"), r.q("object_id"));
        Comment c = addComment(uid, r.q("object_type"), r.q("object_id"), text, now());
        r.msg = "评论成功";
        return map("comment_id", c.id);
    }

    private Comment addComment(String uid, String type, String obj, String text, long time) {
        Comment c = new Comment();
        c.id = nextId(); c.uid = uid; c.type = type; c.obj = obj; c.text = text; c.time = time;
        comments.add(c);
        return c;
    }

    private Object like(Req r) {
        String uid = need(r), id = r.q("object_id");
        Comment c = null;
        for (Comment x : comments) if (x.id.equals(id)) c = x;
        if (c == null || !"comment".equals(r.q("object_type"))) throw err("评论不存在");
        for (Zan z : zans) if (z.comment.equals(id) && z.uid.equals(uid)) throw new Err(2, "已经赞过了", map("zan_id", z.id));
        r.msg = "点赞成功";
        return map("zan_id", addZan(uid, id).id);
    }

    private Zan addZan(String uid, String comment) {
        Zan z = new Zan();
        z.id = nextId(); z.uid = uid; z.comment = comment;
        zans.add(z);
        return z;
    }

    private Object unlike(Req r) {
        String uid = need(r);
        if (!zans.removeIf(z -> z.id.equals(r.q("zan_id")) && z.uid.equals(uid))) throw err("没有找到这个赞");
        r.msg = "已取消赞";
        return null;
    }

    // ---------------------------------------------------------------- users, follows, chats, shake

    private Object personal(Req r) {
        User u = users.get(r.q("uid"));
        if (u == null) throw err("用户不存在");
        String viewer = owner(r);
        int followers = 0;
        for (Follow f : follows) if (f.to.equals(u.id)) followers++;
        Map<String, Object> m = map("user", user(r, u), "format", map("fav_num", favsOf(u.id, null).size(), "follow_num", followers,
                "is_follow", isFollowing(viewer, u.id) ? 1 : 0));
        Map<String, Object> fav = new LinkedHashMap<>();
        for (String t : TYPES) {
            List<Object> items = new ArrayList<>();
            Map<String, Object> objects = new LinkedHashMap<>();
            for (Fav f : favsOf(u.id, t)) {
                items.add(map("is_hot", String.valueOf(f.hot), "object", t, "object_id", f.work, "object_type", t,
                        "same", fav(viewer, t, f.work) != null ? 2 : 1));
                objects.put(f.work, map(t + "_id", f.work, "cover", cover(r, works.get(f.work))));
            }
            fav.put(t, items);
            m.put(t, objects);
        }
        m.put("fav", fav);
        return m;
    }

    private Object follow(Req r) {
        String uid = need(r), to = r.q("follow_uid");
        if (!users.containsKey(to)) throw err("用户不存在");
        if (uid.equals(to)) throw err("不能关注自己");
        if (isFollowing(uid, to)) throw err("已经关注过了");
        Follow f = new Follow();
        f.from = uid; f.to = to; f.time = now();
        follows.add(f);
        r.msg = "关注成功";
        return null;
    }

    private Object unfollow(Req r) {
        String uid = need(r), to = r.q("follow_uid");
        if (!follows.removeIf(f -> f.from.equals(uid) && f.to.equals(to))) throw err("还没有关注该用户");
        r.msg = "已取消关注";
        return null;
    }

    private Object friends(Req r) {
        String uid = need(r);
        List<Follow> l = following(uid);
        Map<String, Object> us = new LinkedHashMap<>();
        Map<String, Object> m = paged(r, l, 12, "data", f -> {
            Map<String, Object> um = user(r, users.get(f.to));
            um.put("fav_num", String.valueOf(favsOf(f.to, null).size()));
            us.put(f.to, um);
            return map("follow_uid", f.to, "follow_status", isFollowing(f.to, uid) ? "2" : "1");
        });
        m.put("user", us);
        return m;
    }

    private Object sendChat(Req r) {
        String uid = need(r), to = r.q("to_uid"), text = r.q("content");
        if (!users.containsKey(to)) throw err("用户不存在");
        if (uid.equals(to)) throw err("不能给自己发纸飞机");
        if (text.isEmpty() || text.length() > 200) throw err("内容需在1到200字之间");
        r.msg = "发送成功";
        return map("chat_id", sendChat(uid, to, text, now()).id);
    }

    private Chat sendChat(String from, String to, String text, long time) {
        Chat c = null;
        for (Chat x : chats) if ((x.a.equals(from) && x.b.equals(to)) || (x.a.equals(to) && x.b.equals(from))) c = x;
        if (c == null) {
            c = new Chat();
            c.id = nextId(); c.a = from; c.b = to;
            chats.add(c);
        }
        c.time = time;
        c.hidden.clear();
        Msg m = new Msg();
        m.chat = c.id; m.from = from; m.to = to; m.text = text; m.time = time;
        msgs.add(m);
        return c;
    }

    private Object myChats(Req r) {
        String uid = need(r);
        List<Chat> l = new ArrayList<>();
        for (Chat c : chats) if ((c.a.equals(uid) || c.b.equals(uid)) && !c.hidden.contains(uid)) l.add(c);
        l.sort(Comparator.comparingLong((Chat c) -> c.time).reversed());
        List<Object> d = new ArrayList<>();
        Map<String, Object> us = new LinkedHashMap<>(), fs = new LinkedHashMap<>();
        for (Chat c : l) {
            String other = c.a.equals(uid) ? c.b : c.a;
            int unread = 0;
            for (Msg m : msgs) if (m.chat.equals(c.id) && m.to.equals(uid) && !m.read) unread++;
            d.add(map("chat_id", c.id, "no_read", String.valueOf(unread), "update_time", String.valueOf(c.time), "user_id", other));
            us.put(other, user(r, users.get(other)));
            if (isFollowing(uid, other)) fs.put(other, 1);
        }
        return map("data", d, "user", us, "follow_status", fs);
    }

    private Object chatMessages(Req r) {
        String uid = need(r);
        Chat c = chat(uid, r.q("chat_id"));
        List<Msg> l = new ArrayList<>();
        for (Msg m : msgs) if (m.chat.equals(c.id)) l.add(m);
        l.sort(Comparator.comparingLong((Msg m) -> m.time).reversed());
        Map<String, Object> mp = paged(r, l, 20, "data", m -> {
            if (m.to.equals(uid)) m.read = true;
            return map("content", m.text, "from_uid", m.from, "to_uid", m.to, "create_time", String.valueOf(m.time));
        });
        mp.put("user", map(c.a, user(r, users.get(c.a)), c.b, user(r, users.get(c.b))));
        return mp;
    }

    private Object delChat(Req r) {
        String uid = need(r);
        Chat c = chat(uid, r.q("chat_id"));
        c.hidden.add(uid);
        for (Msg m : msgs) if (m.chat.equals(c.id) && m.to.equals(uid)) m.read = true;
        r.msg = "已删除";
        return null;
    }

    private Chat chat(String uid, String id) {
        for (Chat c : chats) if (c.id.equals(id) && (c.a.equals(uid) || c.b.equals(uid))) return c;
        throw err("会话不存在");
    }

    private Object shake(Req r) {
        String me = owner(r), g = r.q("gender");
        List<User> cands = new ArrayList<>();
        for (User u : users.values()) if (!u.id.equals(me) && String.valueOf(u.gender).equals(g)) cands.add(u);
        if (cands.isEmpty() && ("1".equals(g) || g.isEmpty())) for (User u : users.values()) if (!u.id.equals(me)) cands.add(u);
        if (cands.isEmpty()) throw err("附近没有找到小伙伴，换个条件试试");
        List<String> seen = shaken.computeIfAbsent(me, k -> new ArrayList<>());
        List<User> fresh = new ArrayList<>();
        for (User u : cands) if (!seen.contains(u.id)) fresh.add(u);
        if (fresh.isEmpty()) { seen.removeIf(id -> { for (User u : cands) if (u.id.equals(id)) return true; return false; }); fresh = cands; }
        User u = fresh.get(random.nextInt(fresh.size()));
        seen.add(u.id);
        return map("user", user(r, u));
    }

    private Object weiboUser(Req r) {
        String id = r.q("uid");
        // Any non-empty access token is accepted here, unlike Weibo, which rejects tokens it did
        // not issue or that have expired. A request naming the user by screen_name instead of uid,
        // which Weibo allows, gets this 400 answer.
        if (id.isEmpty() || r.q("access_token").isEmpty()) {
            return weiboJson(400, map("error", "invalid access_token or uid", "error_code", 21301));
        }
        weiboTokens.put(r.q("access_token"), id);
        // An unknown uid gets an invented profile in this stub, whereas Weibo reports an error for
        // a user that does not exist.
        String[] w = weiboUsers.computeIfAbsent(id, k -> new String[]{"微博用户" + k, "n", ""});
        String img = r.base() + "img/avatar/w" + id + "_" + color("w" + id) + ".png";
        return weiboJson(200, map("id", id, "idstr", id,
                "screen_name", w[0], "name", w[0], "gender", w[1], "description", w[2], "profile_image_url", img, "avatar_large", img,
                "followers_count", 0, "friends_count", 0, "statuses_count", 0, "favourites_count", 0));
    }

    private static Raw weiboJson(int status, Object body) {
        return new Raw(status, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    /** Weibo's token refresh: a new access token for a refresh token; it stays tied to the same Weibo user when known. */
    private Object weiboRefresh(Req r) {
        if (!"refresh_token".equals(r.q("grant_type")) || r.q("refresh_token").isEmpty()) {
            return weiboJson(400, map("error", "invalid_request", "error_code", 21323));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String uid = weiboTokens.get(r.q("refresh_token"));
        if (uid != null) weiboTokens.put(token, uid);
        return weiboJson(200, map("access_token", token, "expires_in", 157679999, "refresh_token", r.q("refresh_token"), "uid", uid));
    }

    /** Weibo's share: the post shows under My Weibo of the account signed in with that Weibo user. */
    private Object weiboShare(Req r) {
        String text = r.q("status");
        // Only an empty token is refused here; Weibo also rejects tokens it did not issue, so any
        // non-empty value lets the share through.
        if (r.q("access_token").isEmpty()) return weiboJson(401, map("error", "expired_token", "error_code", 21327));
        if (text.isEmpty() || text.length() > 140) return weiboJson(400, map("error", "text is empty or too long", "error_code", 20012));
        String sina = weiboTokens.get(r.q("access_token"));
        Post p = new Post();
        p.id = nextId(); p.text = text; p.time = now();
        p.uid = "w:" + sina;
        for (User u : users.values()) if (sina != null && sina.equals(u.sina)) p.uid = u.id;
        posts.add(p);
        return weiboJson(200, map("id", p.id, "idstr", p.id, "text", text, "created_at", String.valueOf(p.time)));
    }

    // ---------------------------------------------------------------- web pages

    private Object webPage(Req r, String p) {
        String[] s = p.split("/");
        if (s.length == 2 && "chapter".equals(s[0]) && chapters.containsKey(s[1]) && chapters.get(s[1]).time <= now()) {
            Chapter c = chapters.get(s[1]);
            Work w = c.ver.work;
            StringBuilder b = new StringBuilder();
            for (int k = 1; k <= c.pages; k++) {
                if ("novel".equals(w.type)) b.append("<p>").append(w.name).append(" ").append(c.name).append(" 第").append(k).append("段：示例正文。</p>");
                else b.append("<img style='width:100%' src='/img/page/").append(c.id).append('-').append(k).append('_').append(color(c.id + k)).append(".png'>");
            }
            return html(w.name + " " + c.name, b.toString());
        }
        if (s.length == 2 && "news".equals(s[0])) { News n = newsById(s[1]); return html(n.from, "<p>" + n.text + "</p>"); }
        if (s.length == 2 && "weibo".equals(s[0])) for (Post po : posts) if (po.id.equals(s[1])) return html("微博", "<p>" + po.text + "</p>");
        throw err("页面不存在");
    }

    private static Raw html(String title, String body) {
        String h = "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
        return new Raw(200, "text/html; charset=utf-8", h.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- JSON pieces

    /** OpusListBean layout (rel=false) or WorkRelateBean/RelatedBean layout (rel=true). */
    private Map<String, Object> opus(Req r, List<Work> all, int page, int rows, boolean rel) {
        Map<String, Object> m = pageInfo(all.size(), page, rows);
        String owner = owner(r);
        List<Object> data = new ArrayList<>();
        Map<String, Object> src = new LinkedHashMap<>(), site = new LinkedHashMap<>(), auth = new LinkedHashMap<>(), subj = new LinkedHashMap<>(), fav = new LinkedHashMap<>();
        for (Work w : slice(all, page, rows)) {
            data.add(work(r, w));
            List<Object> sl = new ArrayList<>();
            for (String sid : w.sourceIds) {
                Site s = w.sourceSite.get(sid);
                sl.add(map("site_id", s.id, "source_id", sid));
                site.put(s.id, site(r, s));
            }
            src.put(w.id, sl);
            auth.put(w.id, authors(w));
            subj.put(w.subject, map("filter_id", w.subject, "filter_title", filterTitles.get("subject_id:" + w.subject)));
            Fav f = fav(owner, w.type, w.id);
            if (f != null) fav.put(w.type + "_" + w.id, map("fav_id", f.id, "is_hot", f.hot));
        }
        m.put("data", data);
        m.put(rel ? "source" : "source_list", src);
        m.put(rel ? "site" : "site_list", site);
        m.put(rel ? "author" : "author_list", auth);
        m.put(rel ? "subject" : "subject_list", subj);
        m.put("fav_list", fav);
        return m;
    }

    private Map<String, Object> work(Req r, Work w) {
        long up = updateTime(w);
        int cn = 0;
        for (Comment c : comments) if (c.type.equals(w.type) && c.obj.equals(w.id)) cn++;
        int nn = 0;
        for (News n : visibleNews()) if (n.objs.contains(w.type + "-" + w.id)) nn++;
        return map(w.type + "_id", w.id, w.type + "_name", w.name, "cover", cover(r, w), "alias_name", w.alias,
                "area", filterTitles.get("area_id:" + w.area), "gender", filterTitles.get("gender_id:" + w.gender), "end_status", w.end,
                "subject_id", w.subject, "fav_num", String.valueOf(favNum(w)), "click_num", String.valueOf(w.clicks),
                "comment_num", String.valueOf(cn), "news_num", String.valueOf(nn), "status", "2", "fan", w.fan,
                "update_time", String.valueOf(up), "chapter_update_time", String.valueOf(up), "create_time", String.valueOf(w.created));
    }

    private List<Object> authors(Work w) {
        List<Object> l = new ArrayList<>();
        for (String[] a : w.authors) l.add(map("author_id", a[1], "author_name", a[2], "role", a[0], "role_name", roles.get(a[0])));
        return l;
    }

    private Map<String, Object> site(Req r, Site s) {
        return map("site_id", s.id, "site_name", s.name, "site_logo", r.base() + "img/logo/s" + s.id + "_" + s.color + ".png", "site_url", r.base(), "create_time", String.valueOf(start));
    }

    private List<Object> chapterArray(Req r, Version v) {
        List<Object> l = new ArrayList<>();
        List<Chapter> vis = visible(v);
        for (int k = vis.size() - 1; k >= 0; k--) l.add(chapter(r, vis.get(k)));
        return l;
    }

    private Map<String, Object> chapter(Req r, Chapter c) {
        Work w = c.ver.work;
        String url = w.sourceSite.get(c.ver.sourceId).reader ? "http://manhua.weibo.example/c/" + c.id : r.base() + "web/chapter/" + c.id;
        return map("chapter_id", c.id, "chapter_name", c.name, "chapter_num", String.valueOf(c.num), "phone_click_url", url, "pc_click_url", url,
                "update_time", String.valueOf(c.time), "version_id", c.ver.id, "source_id", c.ver.sourceId, w.type + "_id", w.id);
    }

    private Map<String, Object> news(Req r, News n) {
        List<Object> imgs = new ArrayList<>();
        for (int k = 1; k <= n.img; k++) imgs.add(r.base() + "img/news/n" + n.id + "-" + k + "_" + color("n" + n.id + k) + ".png");
        int cn = 0;
        for (Comment c : comments) if (c.type.equals("news") && c.obj.equals(n.id)) cn++;
        return map("news_id", n.id, "content", n.text, "weibo_user_name", n.from, "weibo_url", r.base() + "web/news/" + n.id,
                "retweeted_content", n.rt, "create_time", String.valueOf(n.time), "comment_num", cn, "product_nums", n.objs.size(), "news_images", imgs);
    }

    private Map<String, Object> user(Req r, User u) {
        return map("user_id", u.id, "user_nickname", u.nick, "user_avatar", avatar(r, u), "user_gender", u.gender, "user_desc", u.desc);
    }

    private Map<String, Object> comment(Comment c) {
        String t = String.valueOf(c.time);
        return map("comment_id", c.id, "user_id", c.uid, "object_id", c.obj, "object_type", c.type, "reply_num", "0",
                "zan_num", zanCount(c.id), "content", c.text, "comment_status", "1", "create_time", t, "update_time", t,
                "last_reply_time", t, "add_from", "app");
    }

    private String avatar(Req r, User u) {
        if (u.avatar.startsWith("http")) return u.avatar;
        return r.base() + (u.avatar.isEmpty() ? "img/avatar/u" + u.id + "_" + color("u" + u.id) + ".png" : u.avatar);
    }

    private String cover(Req r, Work w) { return r.base() + "img/cover/" + w.type + w.id + "_" + w.color + ".png"; }

    // ---------------------------------------------------------------- lookups

    private Work work(String type, String id) {
        Work w = works.get(id);
        if (w == null || !w.type.equals(type)) throw err("作品不存在");
        return w;
    }

    private void target(String type, String id) {
        if ("news".equals(type)) newsById(id);
        else work(type, id);
    }

    private News newsById(String id) {
        for (News n : visibleNews()) if (n.id.equals(id)) return n;
        throw err("资讯不存在");
    }

    private List<News> visibleNews() {
        List<News> l = new ArrayList<>();
        for (News n : news) if (n.time <= now()) l.add(n);
        l.sort(Comparator.comparingLong((News n) -> n.time).reversed());
        return l;
    }

    private List<Chapter> visible(Version v) {
        List<Chapter> l = new ArrayList<>();
        for (Chapter c : v.chapters) if (c.time <= now()) l.add(c);
        return l;
    }

    private Chapter latest(Work w) { return latest(w, now()); }

    /** The newest chapter out at time at (the feed as of its req_time). */
    private Chapter latest(Work w, long at) {
        Chapter best = null;
        for (Version v : w.versions) for (Chapter c : visible(v)) if (c.time <= at && (best == null || c.time > best.time)) best = c;
        return best;
    }

    private long updateTime(Work w) { Chapter c = latest(w); return c == null ? w.created : c.time; }

    private int favNum(Work w) {
        int n = w.fans;
        for (Fav f : favs) if (f.work.equals(w.id)) n++;
        return n;
    }

    private int rank(Work w) {
        int n = 1;
        for (Work x : works.values()) if (x.type.equals(w.type) && favNum(x) > favNum(w)) n++;
        return n;
    }

    private Fav fav(String owner, String type, String work) {
        for (Fav f : favs) if (f.owner.equals(owner) && f.type.equals(type) && f.work.equals(work)) return f;
        return null;
    }

    private List<Fav> favsOf(String owner, String type) {
        List<Fav> l = new ArrayList<>();
        for (Fav f : favs) if (f.owner.equals(owner) && (type == null || f.type.equals(type))) l.add(f);
        return l;
    }

    private Read readOf(String uid, String work) {
        for (Read rd : reads) if (rd.uid.equals(uid) && rd.work.equals(work)) return rd;
        return null;
    }

    private int zanCount(String comment) {
        int n = 0;
        for (Zan z : zans) if (z.comment.equals(comment)) n++;
        return n;
    }

    private boolean isFollowing(String from, String to) {
        for (Follow f : follows) if (f.from.equals(from) && f.to.equals(to)) return true;
        return false;
    }

    private List<Follow> following(String uid) {
        List<Follow> l = new ArrayList<>();
        for (Follow f : follows) if (f.from.equals(uid)) l.add(f);
        l.sort(Comparator.comparingLong((Follow f) -> f.time).reversed());
        return l;
    }

    private User byTel(String tel) {
        for (User u : users.values()) if (!tel.isEmpty() && tel.equals(u.tel)) return u;
        return null;
    }

    private User byNick(String nick) {
        for (User u : users.values()) if (u.nick.equals(nick)) return u;
        return null;
    }

    // ---------------------------------------------------------------- helpers

    static boolean isType(String t) { return "comic".equals(t) || "anime".equals(t) || "novel".equals(t); }

    static Err err(String msg) { return new Err(-1, msg, null); }

    static Map<String, Object> pageInfo(int total, int page, int rows) {
        return map("page_num", Math.max(1, page), "page_total", (total + rows - 1) / Math.max(1, rows), "rows_total", total);
    }

    /** One page (page_num/rows_num of the request) of l: the paging fields plus key: [f(item), ...]. */
    static <T> Map<String, Object> paged(Req r, List<T> l, int rows, String key, Function<T, Object> f) {
        int page = Math.max(1, r.i("page_num", 1));
        rows = Math.max(1, r.i("rows_num", rows));
        Map<String, Object> m = pageInfo(l.size(), page, rows);
        List<Object> d = new ArrayList<>();
        for (T x : slice(l, page, rows)) d.add(f.apply(x));
        m.put(key, d);
        return m;
    }

    static <T> List<T> slice(List<T> l, int page, int rows) {
        int from = (Math.max(1, page) - 1) * rows;
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + rows)));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) m.put(String.valueOf(kv[k]), kv[k + 1] == null ? "" : kv[k + 1]);
        return m;
    }

    /** A colour for a placeholder image, fixed per key. */
    static String color(String key) { return String.format("%06x", (key.hashCode() * 2654435761L) & 0x7f7f7f | 0x404040); }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x & 0xff));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(Map<String, Object> m, String k) { Object v = m.get(k); return v == null ? "" : String.valueOf(v); }

    private static long num(Map<String, Object> m, String k) { Object v = m.get(k); return v instanceof Number ? ((Number) v).longValue() : 0; }
}
