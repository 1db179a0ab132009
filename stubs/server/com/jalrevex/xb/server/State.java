package com.jalrevex.xb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** The backend stand-in's users: profiles (as the app's AnchorEntity JSON), accounts, sign-in codes and tokens. */
public class State {

    public final Map<Integer, JsonObject> users = new ConcurrentHashMap<>();
    /** uid → account_info (AccountInfo JSON). */
    public final Map<Integer, JsonObject> accounts = new ConcurrentHashMap<>();
    final Map<String, Integer> phones = new ConcurrentHashMap<>();
    final Map<String, Integer> wechat = new ConcurrentHashMap<>();
    final Map<Integer, String> tokens = new ConcurrentHashMap<>();
    /** request_id → {phone, code}: the code an SMS would carry. */
    final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** Counts on across stand-in instances in one JVM, so a restarted stand-in hands out no uid twice. */
    private static final AtomicInteger nextUid = new AtomicInteger(100001);
    private final Random random = new Random();

    State(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject().deepCopy();
            int uid = user.get("uid").getAsInt();
            users.put(uid, user);
            accounts.put(uid, account(user.has("account") ? user.remove("account").getAsJsonObject() : new JsonObject()));
            if (user.has("phone")) {
                phones.put(user.get("phone").getAsString(), uid);
            }
            nextUid.accumulateAndGet(uid + 1, Math::max);
        }
    }

    private static JsonObject account(JsonObject given) {
        JsonObject a = new JsonObject();
        for (String k : new String[]{"host", "coin", "level", "money", "money_cashed", "money_cashing",
                "is_real_auth", "invite_income_money_total", "invite_count"}) {
            a.addProperty(k, given.has(k) ? given.get(k).getAsInt() : 0);
        }
        return a;
    }

    /** Sends a sign-in code: kept for its request id and printed, standing in for the SMS. */
    String sendCode(String phone) {
        String requestId = Long.toHexString(random.nextLong());
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(requestId, new String[]{phone, code});
        System.out.println("[backend] SMS to " + phone + ": 验证码 " + code);
        return requestId;
    }

    /** The code last sent to a phone (what the user reads in the SMS). */
    public String codeFor(String phone) {
        String found = null;
        for (String[] sent : codes.values()) {
            if (sent[0].equals(phone)) {
                found = sent[1];
            }
        }
        return found;
    }

    synchronized int userFor(Map<String, Integer> index, String key) {
        Integer uid = index.get(key);
        if (uid == null) {
            uid = nextUid.getAndIncrement();
            JsonObject user = new JsonObject();
            user.addProperty("uid", uid);
            user.addProperty("gender", 0);
            users.put(uid, user);
            accounts.put(uid, account(new JsonObject()));
            index.put(key, uid);
        }
        return uid;
    }

    /** IM messages waiting for each user (uid → messages {sender, group, data}): what the IM stand-in polls. */
    final Map<String, List<Map<String, Object>>> inbox = new ConcurrentHashMap<>();

    /**
     * Pushes a message to a user through IM, as the backend does: data is the app's JSON ({"type":…,"data":…}),
     * group the IM group it is posted in (null for one-to-one).
     */
    public void push(int toUid, int fromUid, String group, JsonObject data) {
        Map<String, Object> m = new java.util.HashMap<>();
        m.put("sender", String.valueOf(fromUid));
        m.put("group", group);
        m.put("data", data.toString());
        synchronized (inbox) {
            inbox.computeIfAbsent(String.valueOf(toUid), k -> new ArrayList<>()).add(m);
        }
    }

    /** Whether IM messages wait for this user (the IM stand-in has not fetched them yet). */
    public boolean hasMail(String uid) {
        synchronized (inbox) {
            return inbox.containsKey(uid);
        }
    }

    List<Map<String, Object>> drain(String uid) {
        synchronized (inbox) {
            List<Map<String, Object>> list = inbox.remove(uid);
            return list == null ? new ArrayList<>() : list;
        }
    }

    /** A signed-in answer (LoginData): the profile with a new token and IM signature. */
    JsonObject login(int uid) {
        String token = Long.toHexString(random.nextLong());
        tokens.put(uid, token);
        JsonObject data = profile(uid, uid);
        data.addProperty("login_token", token);
        data.addProperty("tls_usersig", "sig-" + uid + "-" + token);
        return data;
    }

    /** A user who signed up with a profile, signed in again: what a test that needs a signed-in user starts from. */
    public JsonObject signedUp(String phone, String nick, int gender) {
        int uid = userFor(phones, phone);
        JsonObject user = user(uid);
        user.addProperty("nick", nick);
        user.addProperty("gender", gender);
        user.addProperty("portrait", "img/" + uid + ".png");
        return login(uid);
    }

    boolean validToken(int uid, String token) {
        return token != null && token.equals(tokens.get(uid));
    }

    public JsonObject user(int uid) {
        JsonObject user = users.get(uid);
        if (user == null) {
            throw new BackendServer.ApiError(404, "用户不存在");
        }
        return user;
    }

    /** A user's profile as seen by {@code viewer}: a copy, with whether the viewer follows them. */
    public JsonObject profile(int uid, int viewer) {
        JsonObject copy = user(uid).deepCopy();
        copy.addProperty("is_followed", follows(viewer).contains(uid));
        copy.addProperty("follower_count", followers(uid).size());
        copy.addProperty("follow_count", follows(uid).size());
        if (viewer != uid) {
            // 他人的微信号要付费查询（user/check_wechat）
            copy.remove("wechat");
        }
        // 每个用户都带状态和价格（普通用户全为 0）
        for (String k : new String[]{"status_info", "star_info"}) {
            if (!copy.has(k)) {
                copy.add(k, new JsonObject());
            }
        }
        return copy;
    }

    public boolean isAnchor(int uid) {
        JsonObject u = users.get(uid);
        return u != null && u.has("user_type") && u.get("user_type").getAsInt() == 1;
    }

    /** uid → the uids they follow. */
    public final Map<Integer, List<Integer>> follows = new ConcurrentHashMap<>();

    public List<Integer> follows(int uid) {
        return follows.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    public List<Integer> followers(int uid) {
        List<Integer> list = new ArrayList<>();
        for (Map.Entry<Integer, List<Integer>> e : follows.entrySet()) {
            if (e.getValue().contains(uid)) {
                list.add(e.getKey());
            }
        }
        return list;
    }

    /** Posts (RoutesPosts), newest first. */
    public final List<JsonObject> posts = new CopyOnWriteArrayList<>();
    /** uid → who opened their profile, latest first; and those of them the user has not listed since (RoutesProfiles). */
    public final Map<Integer, List<Integer>> visitors = new ConcurrentHashMap<>();
    public final Map<Integer, Set<Integer>> newVisitors = new ConcurrentHashMap<>();

    /** uid → the account logoff request {status: 0 申请中/1 已注销/2 注销失败}. */
    public final Map<Integer, JsonObject> logoffs = new ConcurrentHashMap<>();
    /** uid → the application to become an anchor {wechat, phone, time}, until it is reviewed. */
    public final Map<Integer, JsonObject> anchorApplies = new ConcurrentHashMap<>();
    /** uid → an anchor's 1v1 call income {income, time (s)}: what the weekly figures of anchor settings sum. */
    public final Map<Integer, List<JsonObject>> callIncomes = new ConcurrentHashMap<>();
    /** uid → the rooms a host hosted (HostRecord JSON: room_name, duration, income, start_time), oldest first. */
    public final Map<Integer, List<JsonObject>> hostRecords = new ConcurrentHashMap<>();

    /** Changes a balance field of an account (coin, money …); refuses with 303 when it would go below zero. */
    public synchronized void charge(int uid, String field, int amount) {
        JsonObject a = accounts.get(uid);
        int now = a.get(field).getAsInt();
        if (now - amount < 0) {
            throw new BackendServer.ApiError(303, "余额不足");
        }
        a.addProperty(field, now - amount);
    }

    /** Sets a balance: only a test's own call does this (nothing the app sends can). */
    public void setBalance(int uid, String field, int value) {
        accounts.get(uid).addProperty(field, value);
    }

    /** Gifts (RoutesMoney): gift id → the gift (CouponData.PackageBean.CouponRoom.Gift JSON, plus "type"). */
    public final Map<Integer, JsonObject> gifts = new ConcurrentHashMap<>();
    /** Gifts received: receiver uid → gift id → count (what user/gift_rank lists). */
    public final Map<Integer, Map<Integer, Integer>> giftRank = new ConcurrentHashMap<>();
    /** Gift value received: receiver uid → sender uid → diamonds (charm and intimacy ranks). */
    public final Map<Integer, Map<Integer, Integer>> giftValue = new ConcurrentHashMap<>();
    /** Backpack gifts (smash-egg prizes): uid → gift id → count; sent with is_bag=1. */
    public final Map<Integer, Map<Integer, Integer>> bag = new ConcurrentHashMap<>();
    /** Free call minutes (call vouchers, coupon/list "room") left: uid → minutes; RoutesHome sets the new-user gift. */
    public final Map<Integer, Integer> vouchers = new ConcurrentHashMap<>();
    public volatile int newUserVouchers;

    /** A user's free call minutes: an ordinary user not yet in {@link #vouchers} has the new-user gift. */
    public int vouchers(int uid) {
        return vouchers.getOrDefault(uid, isAnchor(uid) ? 0 : newUserVouchers);
    }
    /**
     * Comments on a user after a call: target uid → comments, newest first, each {"uid": author, "content", "type"
     * (1 好评/2 差评), "tags"}; room/comment adds them, user/comment_list (RoutesProfiles) lists them.
     */
    public final Map<Integer, List<JsonObject>> comments = new ConcurrentHashMap<>();

    /** Files uploaded to the stand-in (RoutesBackground), by their path under the server ("files/…"). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Log tasks: uid → dates (yyyyMMdd) whose logs the backend asks for; uploaded: uid → date → file URLs. */
    public final Map<Integer, List<Integer>> logTasks = new ConcurrentHashMap<>();
    public final Map<Integer, Map<Integer, List<String>>> logsUploaded = new ConcurrentHashMap<>();
    /** The newest version (Upgrade JSON plus "version_code"), offered to apps sending an older one; null for none. */
    public volatile JsonObject upgrade;

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }
}
