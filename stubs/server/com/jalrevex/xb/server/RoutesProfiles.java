package com.jalrevex.xb.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static com.jalrevex.xb.server.BackendServer.map;

/**
 * The backend stand-in's endpoints for profiles, following, gift and intimacy lists; seed in seed-profiles.json
 * (wechat, impression tags and comments of the seeded users, the price of a wechat look-up).
 * A profile visit is counted when the app asks for that user's gift rank (every profile page does, on opening).
 */
final class RoutesProfiles {

    static final int PAGE_SIZE = 10;

    private RoutesProfiles() {
    }

    static void install(BackendServer s) {
        State st = s.state;
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(
                    new File("stubs/server/seed-profiles.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("users").entrySet()) {
            JsonObject user = st.user(Integer.parseInt(e.getKey()));
            for (Map.Entry<String, JsonElement> field : e.getValue().getAsJsonObject().entrySet()) {
                if (field.getKey().equals("comments")) {
                    List<JsonObject> list = st.comments.computeIfAbsent(user.get("uid").getAsInt(), k -> new ArrayList<>());
                    for (JsonElement c : field.getValue().getAsJsonArray()) {
                        list.add(c.getAsJsonObject());
                    }
                } else {
                    user.add(field.getKey(), field.getValue());
                }
            }
        }
        int wechatPrice = seed.get("wechat_price").getAsInt();
        // "follower>target" → when the follow was made (fans newest first); uid → visitors, latest first;
        // uid → whose wechat they paid for
        Map<String, Long> followedAt = new ConcurrentHashMap<>();
        AtomicLong clock = new AtomicLong();
        Map<Integer, List<Integer>> visitors = st.visitors;
        Map<Integer, Set<Integer>> wechatPaid = new ConcurrentHashMap<>();

        // 关注
        s.route("relation/follow", r -> {
            int uid = r.user();
            int target = r.num("target_uid");
            st.user(target);
            if (target == uid) {
                throw new BackendServer.ApiError(400, "不能关注自己");
            }
            List<Integer> follows = st.follows(uid);
            synchronized (follows) {
                if (!follows.contains(target)) {
                    follows.add(0, target);
                    followedAt.put(uid + ">" + target, clock.incrementAndGet());
                }
            }
            return map();
        });
        s.route("relation/unfollow", r -> {
            int uid = r.user();
            List<Integer> follows = st.follows(uid);
            synchronized (follows) {
                follows.remove(Integer.valueOf(r.num("target_uid")));
            }
            return map();
        });
        s.route("relation/follow_list", r -> {
            int uid = r.user();
            List<Integer> follows;
            synchronized (st.follows(uid)) {
                follows = new ArrayList<>(st.follows(uid));
            }
            return relations(st, follows, uid, r.num("page"));
        });
        s.route("relation/fans_list", r -> {
            int uid = r.user();
            List<Integer> fans = st.followers(uid);
            fans.sort((a, b) -> Long.compare(followedAt.getOrDefault(b + ">" + uid, 0L),
                    followedAt.getOrDefault(a + ">" + uid, 0L)));
            return relations(st, fans, uid, r.num("page"));
        });
        s.route("relation/visitor_list", r -> {
            int uid = r.user();
            st.newVisitors.remove(uid);
            List<Integer> list = visitors.getOrDefault(uid, new ArrayList<>());
            synchronized (list) {
                list = new ArrayList<>(list);
            }
            return relations(st, list, uid, r.num("page"));
        });

        // 主页：评价、礼物、亲密榜、微信
        s.route("user/comment_list", r -> {
            int target = r.num("uid");
            st.user(target);
            List<JsonObject> all = st.comments.getOrDefault(target, new ArrayList<>());
            List<Map<String, Object>> data = new ArrayList<>();
            synchronized (all) {
                for (JsonObject c : page(all, r.num("page"))) {
                    data.add(map("user_info", st.profile(c.get("uid").getAsInt(), r.uid), "content",
                            c.has("content") ? c.get("content").getAsString() : ""));
                }
            }
            return map("list", map("data", data));
        });
        s.route("user/gift_rank", r -> {
            int target = r.num("uid");
            st.user(target);
            if (r.uid != 0 && r.uid != target) {
                List<Integer> list = visitors.computeIfAbsent(target, k -> new ArrayList<>());
                synchronized (list) {
                    list.remove(Integer.valueOf(r.uid));
                    list.add(0, r.uid);
                }
                st.newVisitors.computeIfAbsent(target, k -> ConcurrentHashMap.newKeySet()).add(r.uid);
            }
            List<JsonObject> rank = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : st.giftRank.getOrDefault(target, Collections.emptyMap()).entrySet()) {
                JsonObject gift = st.gifts.get(e.getKey());
                JsonObject item = new JsonObject();
                item.addProperty("id", e.getKey());
                item.addProperty("name", gift == null ? "" : gift.get("name").getAsString());
                item.addProperty("cover", gift == null ? "" : gift.get("cover").getAsString());
                item.addProperty("count", e.getValue());
                rank.add(item);
            }
            rank.sort((a, b) -> b.get("count").getAsInt() - a.get("count").getAsInt());
            return map("rank", rank);
        });
        s.route("rank/intimacy", r -> {
            int target = r.num("uid");
            st.user(target);
            List<Map.Entry<Integer, Integer>> senders = new ArrayList<>(
                    st.giftValue.getOrDefault(target, Collections.emptyMap()).entrySet());
            senders.sort((a, b) -> b.getValue() - a.getValue());
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : senders) {
                data.add(map("user_info", st.profile(e.getKey(), r.uid), "score", e.getValue()));
            }
            return map("top_page", map("data", data));
        });
        s.route("user/check_wechat", r -> {
            int uid = r.user();
            int target = r.num("target_uid");
            JsonObject user = st.user(target);
            if (!user.has("wechat") || user.get("wechat").getAsString().isEmpty()) {
                throw new BackendServer.ApiError(404, "TA还没有留微信");
            }
            Set<Integer> paid = wechatPaid.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
            // 看过一次的不再扣钻
            if (!paid.contains(target)) {
                st.charge(uid, "coin", wechatPrice);
                st.charge(target, "money", -wechatPrice);
                paid.add(target);
            }
            return map("wechat", user.get("wechat").getAsString());
        });
    }

    /** One page of users as RelationData: {"data": [{"user_info": profile}]}. */
    private static Map<String, Object> relations(State st, List<Integer> uids, int viewer, int page) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (int uid : page(uids, page)) {
            data.add(map("user_info", st.profile(uid, viewer)));
        }
        return map("data", data);
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        return all.subList(Math.min(from, all.size()), Math.min(from + PAGE_SIZE, all.size()));
    }
}
