package com.jalrevex.xb.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.jalrevex.xb.server.BackendServer.map;

/**
 * The backend stand-in's endpoints for home lists, banner, search, ranks, coupons; seed in seed-home.json (banners,
 * the new-user call vouchers). Lists are pages of 10 users (AnchorEntity JSON as the viewer sees them).
 */
final class RoutesHome {

    static final int PAGE_SIZE = 10;

    private RoutesHome() {
    }

    static void install(BackendServer s) {
        State st = s.state;
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(
                    new File("stubs/server/seed-home.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        st.newUserVouchers = seed.get("new_user_vouchers").getAsInt();
        for (Map.Entry<String, JsonElement> page : seed.getAsJsonObject("pages").entrySet()) {
            s.route(page.getKey(), r -> new BackendServer.Page(page.getValue().getAsString()));
        }
        JsonObject system = s.seed.getAsJsonObject("config").getAsJsonObject("system_user");
        // 注册完资料的普通用户和主播（不含官方账号）
        Predicate<JsonObject> member = u -> u.has("nick") && !u.get("nick").getAsString().isEmpty()
                && u.get("uid").getAsInt() != system.get("cs_uid").getAsInt()
                && u.get("uid").getAsInt() != system.get("notice_uid").getAsInt();
        Predicate<JsonObject> anchor = u -> member.test(u) && u.has("user_type") && u.get("user_type").getAsInt() == 1;
        // 接单状态：活跃、在线在前，通话中其次，勿扰、离线在后
        Comparator<JsonObject> available = Comparator.comparingInt(u -> {
            int w = u.getAsJsonObject("status_info").has("work_status")
                    ? u.getAsJsonObject("status_info").get("work_status").getAsInt() : 0;
            return w == 1 || w == 2 ? 0 : w == 3 || w == 5 ? 1 : w == 4 ? 2 : 3;
        });

        // 首页列表
        s.route("anchor/new", r -> {
            List<JsonObject> list = users(st, r, member);
            list.sort((a, b) -> b.get("uid").getAsInt() - a.get("uid").getAsInt());
            return page(list, r);
        });
        s.route("anchor/recommend", r -> {
            String gender = r.opt("gender", "");
            List<JsonObject> list = users(st, r, anchor.and(u -> gender.isEmpty() || u.get("gender").getAsString().equals(gender)));
            list.sort(available);
            return page(list, r);
        });
        s.route("anchor/category", r -> {
            int certification = r.num("certification");
            List<JsonObject> list = users(st, r, anchor.and(u -> u.has("certification")
                    && u.get("certification").getAsInt() == certification));
            list.sort(available);
            return page(list, r);
        });
        s.route("anchor/nearby", r -> {
            // 没有位置时按注册先后列出有位置的人
            String lng = r.opt("lng", "");
            String lat = r.opt("lat", "");
            List<JsonObject> list = users(st, r, member.and(u -> u.has("lng") && u.has("lat")
                    && !u.get("lng").getAsString().isEmpty() && !u.get("lat").getAsString().isEmpty()));
            if (!lng.isEmpty() && !lat.isEmpty()) {
                double x = Double.parseDouble(lng);
                double y = Double.parseDouble(lat);
                list.sort(Comparator.comparingDouble(u -> distance(x, y,
                        u.get("lng").getAsDouble(), u.get("lat").getAsDouble())));
            }
            return page(list, r);
        });
        s.route("banner/list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.addProperty("image", s.url() + "/" + b.get("image").getAsString());
                JsonObject data = b.getAsJsonObject("data");
                if (!data.get("url").getAsString().isEmpty()) {
                    data.addProperty("url", s.url() + "/" + data.get("url").getAsString());
                }
                list.add(b);
            }
            return map("list", list);
        });

        // 搜索：UID 精确匹配或昵称包含关键字
        s.route("user/search", r -> {
            String keyword = r.opt("keyword", "").trim().toLowerCase();
            if (keyword.isEmpty()) {
                throw new BackendServer.ApiError(400, "请输入昵称或UID");
            }
            List<JsonObject> list = users(st, r, member.and(u -> u.get("uid").getAsString().equals(keyword)
                    || u.get("nick").getAsString().toLowerCase().contains(keyword)));
            list.sort(Comparator.comparingInt(u -> u.get("uid").getAsInt()));
            return page(list, r);
        });

        // 排行榜：0 魅力榜（收到的礼物价值），1 金主榜（送出的礼物价值）
        s.route("rank/list", r -> {
            int type = r.num("type");
            if (type != 0 && type != 1) {
                throw new BackendServer.ApiError(400, "参数错误 type");
            }
            Map<Integer, Integer> scores = new java.util.HashMap<>();
            for (Map.Entry<Integer, Map<Integer, Integer>> received : st.giftValue.entrySet()) {
                for (Map.Entry<Integer, Integer> from : received.getValue().entrySet()) {
                    scores.merge(type == 0 ? received.getKey() : from.getKey(), from.getValue(), Integer::sum);
                }
            }
            List<Map.Entry<Integer, Integer>> ranked = new ArrayList<>(scores.entrySet());
            ranked.sort((a, b) -> b.getValue() - a.getValue());
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : ranked.subList(0, Math.min(50, ranked.size()))) {
                data.add(map("user_info", st.profile(e.getKey(), r.uid), "score", e.getValue()));
            }
            return map("top_page", map("data", data));
        });

        // 背包：通话券（免费分钟）和礼物
        s.route("coupon/list", r -> {
            int uid = r.user();
            List<Map<String, Object>> room = new ArrayList<>();
            if (st.vouchers(uid) > 0) {
                room.add(map("count", st.vouchers(uid)));
            }
            List<Map<String, Object>> gift = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : st.bag.getOrDefault(uid, new java.util.HashMap<>()).entrySet()) {
                if (e.getValue() > 0 && st.gifts.containsKey(e.getKey())) {
                    gift.add(map("count", e.getValue(), "gift_info", st.gifts.get(e.getKey())));
                }
            }
            return map("package", map("room", room, "gift", gift));
        });
        // 免费通话券页：可以用券聊天的主播，在线的在前
        s.route("coupon/voucher_list", r -> {
            String gender = r.str("gender");
            List<JsonObject> list = users(st, r, anchor.and(u -> u.get("gender").getAsString().equals(gender)));
            list.sort(available);
            return map("data", list.subList(0, Math.min(Math.max(0, r.num("count")), list.size())));
        });
    }

    /** The users that pass the filter, as the viewer sees them, leaving out the viewer. */
    private static List<JsonObject> users(State st, BackendServer.Request r, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : st.users.values()) {
            int uid = u.get("uid").getAsInt();
            if (uid != r.uid && filter.test(u)) {
                list.add(st.profile(uid, r.uid));
            }
        }
        return list;
    }

    /** Page "page" (from 1) of the list, as RecommandData. */
    private static Map<String, Object> page(List<JsonObject> all, BackendServer.Request r) {
        int from = Math.max(0, (r.num("page") - 1) * PAGE_SIZE);
        return map("data", all.subList(Math.min(from, all.size()), Math.min(from + PAGE_SIZE, all.size())));
    }

    /** Great-circle distance in metres. */
    static double distance(double lng1, double lat1, double lng2, double lat2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
