// Stand-in for the app's HTTP API server (Utils.baseUrl + "api/..."), written for this app: only the paths
// and fields the app sends, answering {"Code","Msg","Data"} from the state kept in Store. It also serves
// uploads, generated PNG pictures, tiny HTML pages and a small download for the update check.
package stubs.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import stubs.api.Store.User;

/**
 * Answers the app's API paths from the in-memory state in Store, under one lock on Store.class. It
 * also serves the static pages, pictures and download. Each /api/ request is read from its query
 * string and from a form or multipart body. The handler is found in ROUTES by the path after
 * /api/. The reply is JSON with Code, Msg and Data, and a thrown Refusal becomes its own code and
 * message instead. No SMS or payment provider is ever contacted: verification codes are only
 * printed, orders are settled only through markPaid, and feedback is answered only through
 * replyFeedback. Because of this, tests drive those steps themselves with lastCode, lastOrder,
 * markPaid and replyFeedback.
 */
public final class ApiServer {
    static final int OK = 1000, REFUSED = 1001, NOT_LOGGED_IN = 1002, NEED_PROFILE = 4000;
    /** Coin prices by reading type: 1 day, 2 month, 3 year, 4 one-person and 5 two-person combination. */
    static final int[] COST = {0, 10, 20, 30, 20, 30};
    static final int SHARE_POINT = 10, SHARES_PER_DAY = 3, INVITE_POINT = 20;
    /** Price list: id, title, info, yuan, coins, purchase limit. */
    static final Object[][] PACKAGES = {{1, "新手礼包", "限购1次", 6, 60, 1}, {2, "超值礼包", "限购5次", 30, 350, 5},
            {3, "至尊礼包", "限购99次", 98, 1200, 99}};
    static String latestVersion = "1.0.0";
    static int force = 0;
    private static final SecureRandom RND = new SecureRandom();
    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("Login", "sendmsg", "UpImg", "version",
            "appVersionCount", "getBanner", "getHomeMokuaiInfo", "getEachOtherBg", "getEachOtherPoint", "GetInvitationPoint"));

    private final HttpServer http;

    private ApiServer(HttpServer http) { this.http = http; }

    /** Starts on 127.0.0.1:port (0 picks a free port). */
    public static ApiServer start(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", ApiServer::serve);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        return new ApiServer(s);
    }

    public int port() { return http.getAddress().getPort(); }

    /** Root URL to use as Utils.baseUrl (system property yixue.baseUrl). */
    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in at " + s.url());
    }

    /** The last verification code "sent" to this phone, or null. */
    public static String lastCode(String phone) { synchronized (Store.class) { return Store.smsCodes.get(phone); } }

    /** The id of this user's newest order (what the payment app is handed), or null. */
    public static String lastOrder(String accid) {
        synchronized (Store.class) {
            User u = Store.user(accid);
            for (int i = Store.orders.size() - 1; i >= 0; i--)
                if (u != null && Store.orders.get(i).get("uid").equals(u.id)) return (String) Store.orders.get(i).get("orderId");
            return null;
        }
    }

    /** Marks an unpaid order paid and credits its coins; false when unknown or already paid. */
    public static boolean markPaid(String orderId) {
        synchronized (Store.class) {
            for (Map<String, Object> o : Store.orders) {
                if (!o.get("orderId").equals(orderId) || (Boolean) o.get("paid")) continue;
                o.put("paid", true);
                User u = Store.userById((Integer) o.get("uid"));
                Object[] p = pack((Integer) o.get("payid"));
                credit(u, (Integer) p[4], "购买" + p[1]);
                message(u.id, "充值到账", seg("购买" + p[1] + "，" + p[4] + "U币已到账，", 0, 0), seg("查看记录", 2, 0));
                return true;
            }
            return false;
        }
    }

    /** Answers the user's oldest unanswered feedback; false when there is none. */
    public static boolean replyFeedback(String accid, String text) {
        synchronized (Store.class) {
            User u = Store.user(accid);
            for (Map<String, Object> f : Store.feedback) {
                if (u == null || !f.get("uid").equals(u.id) || !"".equals(f.get("reply"))) continue;
                f.put("reply", text);
                f.put("replyTime", now());
                message(u.id, "反馈回复", seg("你的反馈有了新回复，", 0, 0), seg("点击查看", 3, 0));
                return true;
            }
            return false;
        }
    }

    /** What the version check answers: force 0 normal, 1 forced, 2 maintenance. Default "1.0.0", 0. */
    public static void setLatestVersion(String version, int forceFlag) {
        latestVersion = version;
        force = forceFlag;
    }

    // ---------------------------------------------------------------- plumbing

    interface Handler { Object run(Req r); }

    static final class Refusal extends RuntimeException {
        final int code;
        Refusal(int code, String msg) { super(msg); this.code = code; }
    }

    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final List<Object[]> files = new ArrayList<>();
        User u;
        String base;

        String s(String k) {
            String v = p.get(k);
            return v == null || v.equals("null") ? "" : v.trim();
        }

        int i(String k, int def) {
            try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return def; }
        }
    }

    private static Refusal refuse(String msg) { return new Refusal(REFUSED, msg); }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            int api = path.indexOf("/api/");
            if (api >= 0) { api(ex, path.substring(api + 5)); return; }
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] file;
            synchronized (Store.class) { file = Store.uploads.get(name); }
            // The server has no real static files. Uploads come from Store, any .html name gets a
            // generated page, any .png name gets a one-colour square, and any /download/ path gets
            // the same fixed bytes, whatever file name was asked for.
            if (path.startsWith("/uploads/") && file != null) send(ex, 200, type(name), file);
            else if (name.endsWith(".html")) send(ex, 200, "text/html;charset=utf-8", html(name, ex.getRequestURI().getRawQuery()));
            else if (name.endsWith(".png")) send(ex, 200, "image/png", png(name));
            else if (path.startsWith("/download/")) send(ex, 200, "application/vnd.android.package-archive", apk());
            else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void api(HttpExchange ex, String name) throws IOException {
        Req r = new Req();
        query(ex.getRequestURI().getRawQuery(), r.p);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) bytes.write(buf, 0, n);
        byte[] body = bytes.toByteArray();
        String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ctype.startsWith("multipart/")) multipart(body, ctype, r);
        else query(new String(body, StandardCharsets.UTF_8), r.p);
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
        String accid = r.s("accid").isEmpty() ? ex.getRequestHeaders().getFirst("accid") : r.s("accid");
        JSONObject env = new JSONObject(true);
        Handler h = ROUTES.get(name);
        if (h == null) { send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8)); return; }
        try {
            Object data;
            synchronized (Store.class) {
                r.u = Store.user(accid);
                if (r.u == null && !OPEN.contains(name)) throw new Refusal(NOT_LOGGED_IN, "请先登录");
                data = h.run(r);
            }
            env.put("Code", OK);
            env.put("Msg", "操作成功");
            env.put("Data", data);
        } catch (Refusal e) {
            env.put("Code", e.code);
            env.put("Msg", e.getMessage());
        }
        send(ex, 200, "application/json;charset=utf-8", env.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static void query(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int eq = kv.indexOf('=');
            try {
                if (eq > 0) into.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
            }
        }
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\""), FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Splits a multipart body: file parts go to r.files as {filename, bytes}, others to r.p. */
    private static void multipart(byte[] body, String ctype, Req r) {
        String boundary = ctype.substring(ctype.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher fn = FILENAME.matcher(head), n = NAME.matcher(head);
            if (fn.find()) r.files.add(new Object[]{fn.group(1), content});
            else if (n.find()) r.p.put(n.group(1), new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")); }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new HashMap<>(obj(kv));
        m.put("id", Store.seq++);
        return m;
    }

    /** The user's rows, newest first. */
    static List<Map<String, Object>> mine(List<Map<String, Object>> all, User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : all) if (m.get("uid").equals(u.id)) out.add(m);
        Collections.reverse(out);
        return out;
    }

    /** Paged by the request's page/limit (all when no limit). */
    static <T> List<T> page(List<T> all, Req r) {
        int limit = r.i("limit", 0), from = (Math.max(1, r.i("page", 1)) - 1) * limit;
        if (limit <= 0) return all;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + limit));
    }

    static Object[] seg(String text, int type, int objId) { return new Object[]{text, type, objId}; }

    static void message(int uid, String title, Object[]... segs) {
        JSONArray content = new JSONArray();
        StringBuilder text = new StringBuilder();
        for (Object[] s : segs) {
            content.add(obj("ObjId", s[2], "Text", s[0], "Type", s[1]));
            text.append(s[0]);
        }
        Store.messages.add(row("uid", uid, "Title", title, "Text", text.toString(), "Content", content, "SendTime", now(), "IsRead", 0));
    }

    static void credit(User u, int coins, String info) {
        u.jifen += coins;
        Store.ledger.add(row("uid", u.id, "Info", info, "Jifen", coins, "Type", 0, "Date", now()));
    }

    static void charge(User u, int coins, String info) {
        if (u.jifen < coins) throw refuse("U币不足，请分享或充值");
        u.jifen -= coins;
        Store.ledger.add(row("uid", u.id, "Info", info, "Jifen", coins, "Type", 1, "Date", now()));
    }

    static Object[] pack(int id) {
        for (Object[] p : PACKAGES) if (p[0].equals(id)) return p;
        return null;
    }

    static String type(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    static byte[] html(String name, String rawQuery) {
        String key = name.replace(".html", "");
        String title = key.equals("agree") ? "用户协议" : key.equals("privacy") ? "隐私政策" : key.equals("about") ? "关于我们"
                : key.equals("share") ? "邀请你加入无忧庐" : key;
        Map<String, String> q = new HashMap<>();
        query(rawQuery, q);
        String yqm = q.getOrDefault("yqm", "");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + (yqm.isEmpty() ? "无忧庐" : "邀请码：" + yqm.replace("<", "&lt;")) + "</p></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    /** A 16x16 PNG of one colour taken from the name. */
    static byte[] png(String name) throws IOException {
        // The colour depends only on the requested file name. Banners, home tiles and pay
        // backgrounds are therefore distinct squares rather than real artwork, and the same name
        // always gives the same picture.
        int rgb = Readings.hash(name) & 0xffffff, w = 16;
        byte[] raw = new byte[w * (1 + 3 * w)];
        for (int y = 0; y < w; y++) for (int x = 0; x < w; x++) {
            int o = y * (1 + 3 * w) + 1 + 3 * x;
            raw[o] = (byte) (rgb >> 16); raw[o + 1] = (byte) (rgb >> 8); raw[o + 2] = (byte) rgb;
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[4096];
        byte[] idat = Arrays.copyOf(buf, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /**
     * These bytes count 0, 1, 2 and so on through 255, repeating. They do not begin with the ZIP
     * signature that every APK has, so the update download cannot be installed; it only gives the
     * update check something of a known size to fetch.
     */
    static byte[] apk() {
        byte[] b = new byte[8192];
        for (int i = 0; i < b.length; i++) b[i] = (byte) i;
        return b;
    }

    // ---------------------------------------------------------------- endpoints

    private static void route(String name, Handler h) { ROUTES.put(name, h); }

    private static void needFields(Req r, String... keys) {
        for (String k : keys) if (r.s(k).isEmpty()) throw refuse("请先完善信息~");
    }

    private static JSONObject userJson(User u) {
        return obj("id", u.id, "birthday", u.birthday, "city", u.city, "head", u.head, "name", u.name, "nickname", u.nickname,
                "sex", u.sex, "tel", u.tel, "signature", u.signature, "yqm", u.yqm, "yqr", u.yqr, "Jifen", u.jifen);
    }

    private static String typeName(int type) {
        return type == 1 ? "每日一测" : type == 2 ? "月运势" : "年运势";
    }

    private static String pairName(int sel) { return "无忧合-" + Readings.PAIR[sel]; }

    private static Map<String, Object> findRecord(User u, int type, String name, String birthday, String city, String period) {
        for (Map<String, Object> m : Store.records)
            if (m.get("uid").equals(u.id) && m.get("type").equals(type) && m.get("name").equals(name)
                    && m.get("birthday").equals(birthday) && m.get("city").equals(city) && m.get("period").equals(period)) return m;
        return null;
    }

    /** A day/month/year reading, charged unless this user already has it on record for the same period. */
    private static JSONObject reading(User u, int type, String name, String birthday, String city, String date) {
        if (type < 1 || type > 3) throw refuse("类型错误");
        JSONObject result = Readings.fortune(type, name, birthday, city, date);
        if (result == null) throw refuse("日期格式错误");
        String period = Readings.period(type, date);
        if (findRecord(u, type, name, birthday, city, period) == null) {
            charge(u, COST[type], typeName(type) + "：" + name);
            Store.records.add(row("uid", u.id, "type", type, "name", name, "birthday", birthday, "city", city, "chaDate", date, "period", period));
        }
        return result;
    }

    private static Map<String, Object> defaultPerson(User u) {
        for (Map<String, Object> m : Store.persons) if (m.get("uid").equals(u.id) && (Boolean) m.get("Moren")) return m;
        return null;
    }

    private static Map<String, Object> person(User u, int id) {
        for (Map<String, Object> m : Store.persons) if (m.get("uid").equals(u.id) && m.get("id").equals(id)) return m;
        throw refuse("测算人不存在");
    }

    /** The two people of a combination request: the second is the caller when name1 is empty. */
    private static Object[] pairInput(Req r, boolean single) {
        needFields(r, "name", "birthday", "city");
        if (single) {
            if (!r.u.profileComplete()) throw new Refusal(NEED_PROFILE, "请先完善个人信息");
            return new Object[]{r.s("name"), r.i("sex", 0), r.s("birthday"), r.s("city"),
                    r.u.name.isEmpty() ? r.u.displayName() : r.u.name, r.u.sex, r.u.birthday, r.u.city};
        }
        needFields(r, "name1", "birthday1", "city1");
        return new Object[]{r.s("name"), r.i("sex", 0), r.s("birthday"), r.s("city"), r.s("name1"), r.i("sex1", 0), r.s("birthday1"), r.s("city1")};
    }

    private static String pairKey(int sel, Object[] p) { return sel + "|" + Arrays.toString(p); }

    private static Map<String, Object> findPair(User u, String key) {
        for (Map<String, Object> m : Store.pairRecords) if (m.get("uid").equals(u.id) && m.get("key").equals(key)) return m;
        return null;
    }

    private static JSONObject user4(User o, User me) {
        return obj("BzAccountId", o.id, "Head", o.head, "IsFriend", Store.relation(me.id, o.id), "Name", o.displayName(),
                "Sex", o.sex, "Signature", o.signature);
    }

    private static User other(Req r) {
        User o = Store.userById(r.i("friendid", -1));
        if (o == null) throw refuse("用户不存在");
        return o;
    }

    static {
        route("Login", r -> {
            String code = r.s("Code");
            if (code.isEmpty()) throw refuse("登录失败，请重试");
            for (User u : Store.users.values()) if (code.equals(u.openid)) return u.accid;
            return Store.addUser(code).accid;
        });
        route("getUserInfo", r -> userJson(r.u));
        route("sendmsg", r -> {
            String phone = r.s("phone");
            if (!phone.matches("1\\d{10}")) throw refuse("手机号格式不正确");
            // The code is printed to standard output and kept in Store.smsCodes rather than sent
            // to the phone. updateInfo compares the yzm field against that stored value, so a test
            // must read it back through lastCode.
            String code = String.format("%06d", RND.nextInt(1000000));
            Store.smsCodes.put(phone, code);
            System.out.println("[sms stand-in] " + phone + " code " + code);
            return null;
        });
        route("updateInfo", r -> {
            User u = r.u;
            String tel = r.s("tel"), yqm = r.s("yqm");
            boolean newTel = !tel.isEmpty() && !tel.equals(u.tel);
            if (newTel) {
                if (r.s("yzm").isEmpty() || !r.s("yzm").equals(Store.smsCodes.get(tel))) throw refuse("验证码错误");
                for (User o : Store.users.values()) if (o != u && tel.equals(o.tel)) throw refuse("该手机号已被绑定");
            }
            User inviter = null;
            if (!yqm.isEmpty() && u.yqr.isEmpty()) {
                if (yqm.equalsIgnoreCase(u.yqm)) throw refuse("不能填写自己的邀请码");
                for (User o : Store.users.values()) if (yqm.equalsIgnoreCase(o.yqm)) inviter = o;
                if (inviter == null) throw refuse("邀请码不存在");
            }
            if (newTel) { u.tel = tel; Store.smsCodes.remove(tel); }
            if (!r.s("head").isEmpty()) u.head = r.s("head");
            if (!r.s("nickname").isEmpty()) u.nickname = r.s("nickname");
            if (!r.s("signature").isEmpty()) u.signature = r.s("signature");
            if (!r.s("name").isEmpty()) u.name = r.s("name");
            if (!r.s("birthday").isEmpty()) u.birthday = r.s("birthday");
            if (!r.s("city").isEmpty()) u.city = r.s("city");
            u.sex = r.i("sex", u.sex);
            if (inviter != null) {
                u.yqr = inviter.yqm;
                credit(inviter, INVITE_POINT, "邀请好友：" + u.displayName());
                message(inviter.id, "邀请奖励", seg("你邀请的", 0, 0), seg(u.displayName(), 1, u.id),
                        seg("已加入，获得" + INVITE_POINT + "U币，", 0, 0), seg("查看记录", 2, 0));
            }
            return userJson(u);
        });
        route("setPoint", r -> {
            if (!r.u.profileComplete()) throw refuse("请先完善信息");
            return ROUTES.get("getDefaultPoint").run(r);
        });
        route("getDefaultPoint", r -> {
            User u = r.u;
            if (!u.profileComplete()) return obj("day", 0, "month", 0, "year", 0);
            String today = now();
            return obj("day", Readings.fortune(1, u.name, u.birthday, u.city, today).get("point"),
                    "month", Readings.fortune(2, u.name, u.birthday, u.city, today).get("point"),
                    "year", Readings.fortune(3, u.name, u.birthday, u.city, today).get("point"));
        });
        route("appVersionCount", r -> {
            Store.visits.add(row("uid", r.u == null ? 0 : r.u.id, "deviceId", r.s("deviceId"), "version", r.s("version"), "platform", r.s("platform")));
            return null;
        });
        route("version", r -> obj("version", latestVersion, "force", force, "downloadurl", r.base + "download/yixue-" + latestVersion + ".apk"));
        route("UpImg", r -> {
            if (r.files.isEmpty()) throw refuse("请选择文件");
            List<String> urls = new ArrayList<>();
            for (Object[] f : r.files) {
                String fn = (String) f[0];
                String name = "f" + (Store.seq++) + (fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : ".jpg");
                Store.uploads.put(name, (byte[]) f[1]);
                urls.add(r.base + "uploads/" + name);
            }
            return String.join(",", urls);
        });
        route("getBanner", r -> {
            JSONArray a = new JSONArray();
            List<String> links = Store.bannerLinks;
            for (int i = 0; i < links.size(); i++) a.add(obj("ImgUrl", r.base + "img/banner" + (i + 1) + ".png", "LinkUrl", r.base + links.get(i)));
            return a;
        });
        route("getHomeMokuaiInfo", r -> {
            JSONArray a = new JSONArray();
            for (int t = 1; t <= 3; t++)
                a.add(obj("Id", t, "ImgUrl", r.base + "img/home" + t + ".png", "Text", typeName(t), "Title", typeName(t)));
            return a;
        });
        route("getEachOtherBg", r -> obj("image", r.base + "img/eachother_bg.png"));
        route("getEachOtherPoint", r -> {
            int type = r.i("type", 0);
            if (type != 4 && type != 5) throw refuse("类型错误");
            return obj("point", COST[type]);
        });
        route("GetInvitationPoint", r -> obj("Point", INVITE_POINT));
        route("share", r -> {
            String key = r.u.id + "|" + LocalDate.now();
            int n = Store.shares.getOrDefault(key, 0);
            if (n >= SHARES_PER_DAY) return 0;
            Store.shares.put(key, n + 1);
            credit(r.u, SHARE_POINT, "分享奖励");
            return SHARE_POINT;
        });
        route("getJifenJilu", r -> {
            JSONArray a = new JSONArray();
            for (Map<String, Object> m : page(mine(Store.ledger, r.u), r))
                a.add(obj("Id", m.get("id"), "Date", m.get("Date"), "Info", m.get("Info"), "Jifen", m.get("Jifen"), "Type", m.get("Type")));
            return a;
        });
        route("getpaytypelist1", r -> {
            JSONArray a = new JSONArray();
            for (Object[] p : PACKAGES) {
                int paid = 0;
                for (Map<String, Object> o : Store.orders)
                    if (o.get("uid").equals(r.u.id) && o.get("payid").equals(p[0]) && (Boolean) o.get("paid")) paid++;
                a.add(obj("Id", p[0], "Title", p[1], "Info", p[2], "Amount", p[3], "Jifen", p[4], "Count", (Integer) p[5] - paid,
                        "Background", r.base + "img/pay" + p[0] + ".png"));
            }
            return a;
        });
        route("payment1", r -> {
            int way = r.i("payway", 0);
            Object[] p = pack(r.i("payid", -1));
            if (p == null) throw refuse("套餐不存在");
            if (way != 1 && way != 2) throw refuse("支付方式错误");
            for (Object o : (JSONArray) ROUTES.get("getpaytypelist1").run(r))
                if (((JSONObject) o).get("Id").equals(p[0]) && ((JSONObject) o).getIntValue("Count") <= 0) throw refuse("您已购买超次了！");
            String orderId = "YX" + System.currentTimeMillis() + (Store.seq++);
            Store.orders.add(row("uid", r.u.id, "orderId", orderId, "payid", p[0], "payway", way, "paid", false));
            // The WeChat fields use a placeholder appid and partner id, and a sign made from a
            // local hash. The Alipay string has no sign parameter. Neither was issued by the
            // payment provider, so a real WeChat or Alipay SDK cannot complete this payment, and
            // the order stays unpaid until markPaid is called.
            Object data = way == 1
                    ? obj("appid", "wx0000000000000000", "partnerid", "stand-in", "prepayid", "prepay_" + orderId, "package", "Sign=WXPay",
                    "noncestr", Long.toHexString(RND.nextLong()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", Integer.toHexString(Readings.hash(orderId, p[3])))
                    : "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + orderId + "&total_amount=" + p[3] + "&subject=" + p[1];
            return obj("orderId", orderId, "data", data);
        });
        // quick-query persons
        route("getusers", r -> {
            JSONArray a = new JSONArray();
            for (Map<String, Object> m : Store.persons)
                if (m.get("uid").equals(r.u.id))
                    a.add(obj("Id", m.get("id"), "Name", m.get("Name"), "Birthday", m.get("Birthday"), "Address", m.get("Address"), "Moren", m.get("Moren")));
            return a;
        });
        route("postadduser", r -> {
            needFields(r, "name", "birthday", "city");
            Map<String, Object> m = row("uid", r.u.id, "Name", r.s("name"), "Birthday", r.s("birthday"), "Address", r.s("city"), "Moren", false);
            Store.persons.add(m);
            return m.get("id");
        });
        route("postupduser", r -> {
            Map<String, Object> m = person(r.u, r.i("userid", -1));
            needFields(r, "name", "birthday", "city");
            m.put("Name", r.s("name"));
            m.put("Birthday", r.s("birthday"));
            m.put("Address", r.s("city"));
            return null;
        });
        route("postdeluser", r -> {
            Store.persons.remove(person(r.u, r.i("userid", -1)));
            return null;
        });
        route("updatedefaultuser", r -> {
            Map<String, Object> chosen = person(r.u, r.i("userid", -1));
            for (Map<String, Object> m : Store.persons) if (m.get("uid").equals(r.u.id)) m.put("Moren", m == chosen);
            return null;
        });
        // fortune readings
        route("getjifen", r -> {
            int type = r.i("type", 0);
            if (type < 1 || type > 3) throw refuse("类型错误");
            needFields(r, "name", "birthday", "city", "date");
            String period = Readings.period(type, r.s("date"));
            if (period == null) throw refuse("日期格式错误");
            boolean had = findRecord(r.u, type, r.s("name"), r.s("birthday"), r.s("city"), period) != null;
            return obj("have", r.u.jifen, "pay", had ? 0 : COST[type]);
        });
        route("postotheruser", r -> {
            needFields(r, "name", "birthday", "city", "date");
            // Readings are made locally by Readings.fortune. The caller is charged once for each
            // name, birthday, city and period, and the same request again is free.
            return reading(r.u, r.i("type", 0), r.s("name"), r.s("birthday"), r.s("city"), r.s("date"));
        });
        route("postdefault", r -> {
            Map<String, Object> m = defaultPerson(r.u);
            if (m == null) throw refuse("请先选择测算人");
            return reading(r.u, r.i("type", 0), (String) m.get("Name"), (String) m.get("Birthday"), (String) m.get("Address"), now());
        });
        route("getrecordlist1", r -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> m : mine(Store.records, r.u)) if (m.get("type").equals(r.i("type", 1))) all.add(m);
            JSONArray a = new JSONArray();
            for (Map<String, Object> m : page(all, r))
                a.add(obj("id", m.get("id"), "type", m.get("type"), "name", m.get("name"), "birthday", m.get("birthday"),
                        "chaDate", m.get("chaDate"), "city", m.get("city")));
            return obj("jilus", a, "allcount", all.size());
        });
        // combination readings; type 4 = one person (paired with the caller), 5 = two people
        route("getjifeneach", r -> {
            int type = r.i("type", r.s("name1").isEmpty() ? 4 : 5);
            if (type != 4 && type != 5) throw refuse("类型错误");
            Object[] p = pairInput(r, type == 4);
            boolean had = findPair(r.u, pairKey(r.i("selectType", 1), p)) != null;
            return obj("have", r.u.jifen, "pay", had ? 0 : COST[type]);
        });
        route("EachOther", r -> {
            int sel = r.i("type", 1);
            if (sel < 1 || sel > 3) throw refuse("类型错误");
            boolean single = r.s("name1").isEmpty();
            Object[] p = pairInput(r, single);
            String key = pairKey(sel, p);
            // The combination reading is computed locally before the charge. A request that is
            // refused for lack of coins has still done the computation, but nothing is stored and
            // nothing is billed.
            JSONObject result = Readings.pair(sel, (String) p[0], (Integer) p[1], (String) p[2], (String) p[4], (Integer) p[5], (String) p[6]);
            if (findPair(r.u, key) == null) {
                charge(r.u, COST[single ? 4 : 5], pairName(sel) + "：" + p[0] + "与" + p[4]);
                Store.pairRecords.add(row("uid", r.u.id, "key", key, "Type", sel, "Name", p[0] + " & " + p[4], "Date", now(),
                        "Info", pairName(sel) + " " + result.get("point") + "分", "result", result));
            }
            return result;
        });
        route("getEachOtherJiluList", r -> {
            List<Map<String, Object>> all = mine(Store.pairRecords, r.u);
            JSONArray a = new JSONArray();
            for (Map<String, Object> m : page(all, r))
                a.add(obj("Id", m.get("id"), "Type", m.get("Type"), "Name", m.get("Name"), "Date", m.get("Date"), "Info", m.get("Info")));
            return obj("Jilus", a, "allcount", all.size());
        });
        route("getEachOtherJilu", r -> {
            for (Map<String, Object> m : mine(Store.pairRecords, r.u)) if (m.get("id").equals(r.i("id", -1))) return m.get("result");
            throw refuse("记录不存在");
        });
        // friends
        route("getFriendInfo", r -> {
            User o = other(r);
            return obj("id", o.id, "type", o == r.u ? 0 : Store.relation(r.u.id, o.id), "head", o.head, "nickname", o.displayName(),
                    "name", o.name.isEmpty() ? o.displayName() : o.name, "sex", o.sex, "signature", o.signature, "birthday", o.birthday,
                    "city", o.city, "allPoint", Readings.pairPoint(0, r.u.name + r.u.birthday, o.name + o.birthday));
        });
        route("addFriend", r -> {
            User o = other(r);
            if (o == r.u) throw refuse("不能添加自己");
            if (!r.u.profileComplete()) throw new Refusal(NEED_PROFILE, "请先完善个人信息");
            int rel = Store.relation(r.u.id, o.id);
            if (rel == 1) throw refuse("你们已经是好友了");
            if (rel == 2) throw refuse("已发送申请，请等待对方同意");
            Store.request(r.u.id, o.id);
            // The recipient learns of a request, or of an acceptance, only through a row added to
            // Store.messages. No push notification is sent, so a test sees it only by calling
            // getMessage or getUnReadCount as that user.
            if (rel == 0) message(o.id, "好友申请", seg(r.u.displayName(), 1, r.u.id), seg("请求添加你为好友", 0, 0));
            else message(o.id, "好友通过", seg(r.u.displayName(), 1, r.u.id), seg("同意了你的好友申请", 0, 0));
            return Store.relation(r.u.id, o.id);
        });
        route("deleteFriend", r -> {
            User o = other(r);
            if (Store.relation(r.u.id, o.id) == 0) throw refuse("你们还不是好友");
            Store.unfriend(r.u.id, o.id);
            return null;
        });
        route("getFriends", r -> {
            JSONArray a = new JSONArray();
            List<User> all = Store.friendsOf(r.u.id);
            for (User o : page(all, r))
                a.add(obj("id", o.id, "friendId", o.id, "name", o.displayName(), "head", o.head, "sex", o.sex,
                        "signature", o.signature, "unReadCount", Store.chatUnread(r.u.id, o.id)));
            return obj("Friends", a, "allcount", all.size());
        });
        route("getTuijian", r -> {
            JSONArray a = new JSONArray();
            List<User> all = new ArrayList<>(Store.users.values());
            Collections.reverse(all);
            for (User o : all) if (o != r.u && Store.relation(r.u.id, o.id) != 1 && a.size() < 20) a.add(user4(o, r.u));
            return a;
        });
        route("postSearchUser", r -> {
            String phone = r.s("phone");
            for (User o : Store.users.values())
                if (!phone.isEmpty() && phone.equals(o.tel)) {
                    JSONObject j = user4(o, r.u);
                    j.put("IsFriend", o == r.u || Store.relation(r.u.id, o.id) == 1 ? 1 : 0);
                    return j;
                }
            return null;
        });
        // messages and feedback
        route("getMessage", r -> {
            List<Map<String, Object>> all = mine(Store.messages, r.u);
            JSONArray a = new JSONArray();
            for (Map<String, Object> m : page(all, r)) {
                a.add(obj("Id", m.get("id"), "IsRead", m.get("IsRead"), "Title", m.get("Title"), "Text", m.get("Text"),
                        "Content", m.get("Content"), "SendTime", m.get("SendTime")));
                m.put("IsRead", 1);
            }
            return obj("MsgData", a, "dataSize", all.size());
        });
        route("getUnReadCount", r -> {
            int n = 0;
            for (Map<String, Object> m : mine(Store.messages, r.u)) if (m.get("IsRead").equals(0)) n++;
            return n;
        });
        route("feedback", r -> {
            if (r.s("con").isEmpty()) throw refuse("说点什么吧");
            // Feedback is stored with an empty reply. Nothing in the server answers it by itself;
            // only replyFeedback fills it in, one entry at a time, oldest first.
            Store.feedback.add(row("uid", r.u.id, "feedback", r.s("con"), "feedbackTime", now(), "reply", "", "replyTime", ""));
            return null;
        });
        route("getReply", r -> {
            JSONArray a = new JSONArray();
            for (Map<String, Object> m : mine(Store.feedback, r.u))
                a.add(obj("feedback", m.get("feedback"), "feedbackTime", m.get("feedbackTime"), "reply", m.get("reply"), "replyTime", m.get("replyTime")));
            return a;
        });
    }

}
