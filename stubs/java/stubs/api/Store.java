// Stand-in for the app server's data, written for this app: one in-memory store shared by the HTTP API
// stand-in (ApiServer) and the chat stand-in (stubs.chat). Public part: users, friendships, chat unread, banner links.
package stubs.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Store {
    private Store() {}

    /** A user of the app; {@code id} is the number the app passes around as a user/friend id. */
    public static final class User {
        public int id, sex, jifen;
        public String accid, openid, yqm, nickname = "", name = "", head = "", signature = "", tel = "",
                birthday = "", city = "", yqr = "";
        /** Nickname, else name. */
        public String displayName() { return nickname.isEmpty() ? name : nickname; }
        public boolean profileComplete() { return !birthday.isEmpty() && !city.isEmpty() && !tel.isEmpty(); }
    }

    static final Map<Integer, User> users = new LinkedHashMap<>();
    static final Map<String, User> byAccid = new HashMap<>();
    static final Set<Long> friends = new HashSet<>(), requests = new HashSet<>();
    static final Map<Long, Integer> chatUnread = new HashMap<>();
    static int nextId = 1;
    /** The pages the home banner links to, one slide each. */
    public static final List<String> bannerLinks = new CopyOnWriteArrayList<>(List.of("about.html", "share.html", "agree.html"));
    // API-only state, kept here so one reset clears everything
    static final Map<String, String> smsCodes = new HashMap<>();
    static final List<Map<String, Object>> persons = new ArrayList<>(), records = new ArrayList<>(),
            pairRecords = new ArrayList<>(), ledger = new ArrayList<>(), messages = new ArrayList<>(),
            feedback = new ArrayList<>(), orders = new ArrayList<>(), visits = new ArrayList<>();
    static final Map<String, byte[]> uploads = new HashMap<>();
    static final Map<String, Integer> shares = new HashMap<>();
    static int seq = 1;

    private static long key(int a, int b) { return ((long) a << 32) | (b & 0xffffffffL); }

    public static synchronized User user(String accid) { return accid == null ? null : byAccid.get(accid); }

    public static synchronized User userById(int id) { return users.get(id); }

    /** Creates a user (as a first WeChat login would); accid is random, yqm its invite code. */
    public static synchronized User addUser(String openid) {
        User u = new User();
        u.id = nextId++;
        u.openid = openid;
        u.accid = Long.toHexString(Double.doubleToLongBits(Math.random())) + u.id;
        u.yqm = "YX" + (1000 + u.id);
        u.nickname = "微信用户" + u.id;
        users.put(u.id, u);
        byAccid.put(u.accid, u);
        return u;
    }

    /** 0 none, 1 friends, 2 me asked other, 3 other asked me. */
    public static synchronized int relation(int me, int other) {
        if (friends.contains(key(Math.min(me, other), Math.max(me, other)))) return 1;
        if (requests.contains(key(me, other))) return 2;
        return requests.contains(key(other, me)) ? 3 : 0;
    }

    /** Sends a request, or accepts the other's pending one. */
    public static synchronized void request(int me, int other) {
        if (requests.remove(key(other, me))) friends.add(key(Math.min(me, other), Math.max(me, other)));
        else requests.add(key(me, other));
    }

    /** Ends a friendship or a pending request either way, and drops the chat unread counts. */
    public static synchronized void unfriend(int a, int b) {
        friends.remove(key(Math.min(a, b), Math.max(a, b)));
        requests.remove(key(a, b));
        requests.remove(key(b, a));
        chatUnread.remove(key(a, b));
        chatUnread.remove(key(b, a));
    }

    public static synchronized List<User> friendsOf(int id) {
        List<User> out = new ArrayList<>();
        for (User u : users.values()) if (u.id != id && relation(id, u.id) == 1) out.add(u);
        return out;
    }

    /** Chat messages from {@code from} that {@code to} has not read. */
    public static synchronized int chatUnread(int to, int from) { return chatUnread.getOrDefault(key(to, from), 0); }

    public static synchronized void addChatUnread(int to, int from, int n) { chatUnread.merge(key(to, from), n, Integer::sum); }

    public static synchronized void clearChatUnread(int to, int from) { chatUnread.remove(key(to, from)); }

    public static synchronized void reset() {
        users.clear(); byAccid.clear(); friends.clear(); requests.clear(); chatUnread.clear(); smsCodes.clear();
        persons.clear(); records.clear(); pairRecords.clear(); ledger.clear(); messages.clear(); feedback.clear();
        orders.clear(); visits.clear(); uploads.clear(); shares.clear();
        nextId = 1;
        seq = 1;
    }
}
