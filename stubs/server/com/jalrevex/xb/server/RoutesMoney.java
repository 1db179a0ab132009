/*
 * Registers in-memory handlers for recharge tiers, exchange, real-name checks, withdrawals, gifts,
 * egg smashing, tasks and invitations; each reads the catalogue loaded once from seed-money.json
 * at install and shares the per-user maps created there, which last only as long as the process.
 */
package com.jalrevex.xb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static com.jalrevex.xb.server.BackendServer.map;

/**
 * The backend stand-in's endpoints for recharge, gifts, smash-egg, income, tasks, share; catalogue in seed-money.json.
 * Amounts: coin is diamonds, money is income in fen; a diamond given as a gift is one fen of the receiver's income.
 */
final class RoutesMoney {

    private RoutesMoney() {
    }

    static void install(BackendServer s) {
        State st = s.state;
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(
                    new File("stubs/server/seed-money.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement g : seed.getAsJsonArray("gifts")) {
            st.gifts.put(g.getAsJsonObject().get("id").getAsInt(), g.getAsJsonObject());
        }
        Random random = new Random();
        // uid → key of new-user tasks claimed; uid → key → day a daily task was claimed; uid → day of the last gift sent
        Map<Integer, Set<String>> newClaimed = new ConcurrentHashMap<>();
        Map<Integer, Map<String, String>> dayClaimed = new ConcurrentHashMap<>();
        Map<Integer, String> lastGift = new ConcurrentHashMap<>();
        Map<Integer, List<JsonObject>> withdrawals = new ConcurrentHashMap<>();
        // phone → inviter uid; uid → share code; uid*2+type → {level, progress}; uid → smash records; uid → diamonds smashed
        Map<String, Integer> invites = new ConcurrentHashMap<>();
        Map<Integer, String> shareCodes = new ConcurrentHashMap<>();
        Map<Integer, int[]> eggs = new ConcurrentHashMap<>();
        Map<Integer, List<String>> eggRecords = new ConcurrentHashMap<>();
        Map<Integer, Integer> eggSpent = new ConcurrentHashMap<>();

        // 充值（支付走支付宝，这里只列档位）、提现
        s.route("account/recharge_list", r -> seed.get("recharge_list"));
        s.route("account/cash_config", r -> seed.get("cash_config"));
        s.route("account/exchange", r -> {
            int uid = r.user();
            int amount = r.num("money");
            if (amount <= 0) {
                throw new BackendServer.ApiError(400, "请输入兑换数量");
            }
            st.charge(uid, "money", amount);
            st.charge(uid, "coin", -amount);
            return map();
        });
        s.route("account/real_auth", r -> {
            int uid = r.user();
            String id = r.str("id_card").toUpperCase();
            if (r.str("name").trim().isEmpty() || r.str("alipay").trim().isEmpty() || !validIdCard(id)) {
                throw new BackendServer.ApiError(400, "身份信息有误，请检查后重新提交");
            }
            st.accounts.get(uid).addProperty("is_real_auth", 1);
            return map();
        });
        s.route("account/withdraw", r -> {
            int uid = r.user();
            int money = r.num("money");
            boolean listed = false;
            for (JsonElement c : seed.getAsJsonArray("cash_config")) {
                listed |= c.getAsJsonObject().get("money").getAsInt() == money;
            }
            if (!listed) {
                throw new BackendServer.ApiError(400, "提现金额错误");
            }
            if (st.accounts.get(uid).get("is_real_auth").getAsInt() != 1) {
                throw new BackendServer.ApiError(403, "请先完成实名认证");
            }
            st.charge(uid, "money", money);
            st.charge(uid, "money_cashing", -money);
            JsonObject record = new JsonObject();
            record.addProperty("money", money);
            record.addProperty("status", 0);
            record.addProperty("create_timestamp", System.currentTimeMillis() / 1000);
            withdrawals.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<>())).add(0, record);
            return map();
        });
        s.route("account/withdrawal_list", r -> map("data", page(withdrawals.getOrDefault(r.user(), new ArrayList<>()), r.num("page"))));

        // 礼物
        s.route("gift/list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : st.gifts.values()) {
                if (g.get("type").getAsInt() == r.num("type")) {
                    list.add(g);
                }
            }
            list.sort((a, b) -> a.get("id").getAsInt() - b.get("id").getAsInt());
            return list;
        });
        s.route("live/send_gift", r -> {
            int uid = r.user();
            String roomId = r.str("room_id");
            JsonObject gift = st.gifts.get(r.num("gift_id"));
            int count = r.num("count");
            List<Integer> targets = new ArrayList<>();
            for (String t : r.str("target_uids").split(",")) {
                int target = Integer.parseInt(t.trim());
                st.user(target);
                if (target == uid) {
                    throw new BackendServer.ApiError(400, "不能给自己送礼物");
                }
                targets.add(target);
            }
            if (gift == null || count <= 0 || targets.isEmpty()) {
                throw new BackendServer.ApiError(400, "礼物不存在");
            }
            int id = gift.get("id").getAsInt();
            int value = gift.get("coin_price").getAsInt() * count;
            if (r.num("is_bag") == 1) {
                synchronized (st.bag) {
                    Map<Integer, Integer> bag = st.bag.computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
                    int left = bag.getOrDefault(id, 0) - count * targets.size();
                    if (left < 0) {
                        throw new BackendServer.ApiError(400, "背包礼物数量不足");
                    }
                    bag.put(id, left);
                }
            } else {
                st.charge(uid, "coin", value * targets.size());
            }
            lastGift.put(uid, LocalDate.now().toString());
            for (int target : targets) {
                st.charge(target, "money", -value);
                st.giftRank.computeIfAbsent(target, k -> new ConcurrentHashMap<>()).merge(id, count, Integer::sum);
                st.giftValue.computeIfAbsent(target, k -> new ConcurrentHashMap<>()).merge(uid, value, Integer::sum);
                RoutesRooms.addGift(roomId, uid, target, gift, count);
            }
            return map();
        });

        // 砸蛋：金蛋 type 0，钻石蛋 type 1；中的礼物放进背包
        s.route("egg/info", r -> {
            int uid = r.user();
            eggRoom(r);
            return map("coin", st.accounts.get(uid).get("coin").getAsInt(),
                    "gold", egg(st, seed, eggs, uid, 0), "diamond", egg(st, seed, eggs, uid, 1),
                    "rule_url", s.url() + "/egg/rule", "looting_rule_url", s.url() + "/egg/rule",
                    "record_url", s.url() + "/egg/record?uid=" + uid, "rank_url", s.url() + "/egg/rank");
        });
        s.route("egg/smash", r -> {
            int uid = r.user();
            eggRoom(r);
            int type = r.num("type") == 1 ? 1 : 0;
            int count = r.num("count");
            if (count != 1 && count != 10 && count != 100) {
                throw new BackendServer.ApiError(400, "砸蛋次数错误");
            }
            JsonObject egg = seed.getAsJsonArray("eggs").get(type).getAsJsonObject();
            st.charge(uid, "coin", egg.get("price").getAsInt() * count);
            eggSpent.merge(uid, egg.get("price").getAsInt() * count, Integer::sum);
            int[] at = eggs.computeIfAbsent(uid * 2 + type, k -> new int[2]);
            JsonArray levels = egg.getAsJsonArray("levels");
            Map<Integer, Integer> won = new java.util.LinkedHashMap<>();
            for (int i = 0; i < count; i++) {
                int id = random.nextInt(100) < egg.get("big").getAsInt() ? levels.get(at[0]).getAsInt() : draw(egg, random);
                won.merge(id, 1, Integer::sum);
            }
            at[1] += count;
            while (at[1] >= egg.get("progress_max").getAsInt() && at[0] < levels.size() - 1) {
                at[1] -= egg.get("progress_max").getAsInt();
                at[0]++;
            }
            List<JsonObject> gifts = new ArrayList<>();
            StringBuilder record = new StringBuilder(LocalDate.now() + " 砸" + count + "次：");
            for (Map.Entry<Integer, Integer> w : won.entrySet()) {
                st.bag.computeIfAbsent(uid, k -> new ConcurrentHashMap<>()).merge(w.getKey(), w.getValue(), Integer::sum);
                JsonObject g = st.gifts.get(w.getKey()).deepCopy();
                g.addProperty("count", w.getValue());
                gifts.add(g);
                record.append(g.get("name").getAsString()).append('x').append(w.getValue()).append(' ');
            }
            eggRecords.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<>())).add(0, record.toString());
            return map("coin", st.accounts.get(uid).get("coin").getAsInt(), "gifts", gifts,
                    "info", egg(st, seed, eggs, uid, type));
        });
        s.route("egg/rule", r -> new BackendServer.Page("<h3>砸蛋规则</h3><p>选择次数后砸蛋，每次消耗钻石；砸中的礼物放入背包，"
                + "可在礼物面板的背包里送出。累计砸蛋次数达到进度后，大奖升级。</p>"));
        s.route("egg/record", r -> new BackendServer.Page("<h3>砸蛋记录</h3><p>"
                + String.join("</p><p>", eggRecords.getOrDefault(r.num("uid"), new ArrayList<>())) + "</p>"));
        s.route("egg/rank", r -> {
            StringBuilder html = new StringBuilder("<h3>砸蛋榜单</h3>");
            eggSpent.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(20).forEach(e ->
                    html.append("<p>").append(st.user(e.getKey()).has("nick") ? st.user(e.getKey()).get("nick").getAsString()
                            : String.valueOf(e.getKey())).append("  ").append(e.getValue()).append("钻</p>"));
            return new BackendServer.Page(html.toString());
        });

        // 任务：新手任务 type 1 各领一次，每日任务 type 2 每天各领一次；完成与否按服务器记录的数据判断
        s.route("task/list", r -> {
            int uid = r.user();
            JsonObject lists = seed.getAsJsonObject("tasks").deepCopy();
            for (int type = 1; type <= 2; type++) {
                JsonObject tasks = lists.getAsJsonObject(type == 1 ? "new" : "day").getAsJsonObject("task_list");
                for (Map.Entry<String, JsonElement> t : tasks.entrySet()) {
                    t.getValue().getAsJsonObject().addProperty("is_get", claimed(newClaimed, dayClaimed, uid, type, t.getKey()) ? 1 : 0);
                }
            }
            return map("task_list", lists);
        });
        s.route("task/perform", r -> {
            int uid = r.user();
            int type = r.num("type");
            String key = r.str("key");
            JsonObject lists = seed.getAsJsonObject("tasks").getAsJsonObject(type == 1 ? "new" : "day");
            JsonObject task = type == 1 || type == 2 ? lists.getAsJsonObject("task_list").getAsJsonObject(key) : null;
            if (task == null) {
                throw new BackendServer.ApiError(400, "任务不存在");
            }
            String today = LocalDate.now().toString();
            boolean done;
            switch (key) {
                case "sign":
                    done = true;
                    break;
                case "follow":
                    done = !st.follows(uid).isEmpty();
                    break;
                case "auth":
                    done = st.accounts.get(uid).get("is_real_auth").getAsInt() == 1;
                    break;
                case "gift":
                    done = lastGift.containsKey(uid) && (type == 1 || today.equals(lastGift.get(uid)));
                    break;
                default:
                    done = false;
            }
            synchronized (newClaimed) {
                if (claimed(newClaimed, dayClaimed, uid, type, key)) {
                    throw new BackendServer.ApiError(400, type == 1 ? "奖励已领取" : "今天已经领取过了");
                }
                if (!done) {
                    throw new BackendServer.ApiError(400, "任务还没有完成");
                }
                if (type == 1) {
                    newClaimed.computeIfAbsent(uid, k -> new HashSet<>()).add(key);
                } else {
                    dayClaimed.computeIfAbsent(uid, k -> new ConcurrentHashMap<>()).put(key, today);
                }
            }
            st.charge(uid, "money", -task.get("reward_money").getAsInt());
            return map();
        });

        // 分享与邀请：分享链接打开一个网页，被邀请人填手机号接受邀请，用这个手机号注册后出现在邀请人的列表里
        s.route("share/url", r -> Collections.singletonList(map("tourl", shareUrl(s, shareCodes, r.user(), false))));
        s.route("share/refresh", r -> Collections.singletonList(map("tourl", shareUrl(s, shareCodes, r.user(), true))));
        s.route("share/record", r -> {
            int inviter = r.num("suid");
            st.user(inviter);
            String phone = r.opt("phone", "");
            if (!r.opt("code", "").equals(shareCodes.get(inviter))) {
                return new BackendServer.Page("<p>邀请链接已失效</p>");
            }
            if (phone.isEmpty()) {
                return new BackendServer.Page("<h3>好友邀请你加入</h3><form method='post'>"
                        + "<input type='hidden' name='suid' value='" + inviter + "'/>"
                        + "<input type='hidden' name='code' value='" + r.str("code") + "'/>"
                        + "<input name='phone' placeholder='手机号'/><button>接受邀请</button></form>");
            }
            if (st.phones.containsKey(phone) || invites.putIfAbsent(phone, inviter) != null) {
                return new BackendServer.Page("<p>这个手机号已经注册或已被邀请</p>");
            }
            return new BackendServer.Page("<p>已接受邀请，下载 App 用这个手机号登录即可</p>");
        });
        s.route("share/invite_list", r -> {
            int uid = r.user();
            List<JsonObject> invited = new ArrayList<>();
            for (Map.Entry<String, Integer> e : invites.entrySet()) {
                Integer friend = st.phones.get(e.getKey());
                if (e.getValue() == uid && friend != null) {
                    JsonObject item = new JsonObject();
                    item.add("user_info", st.profile(friend, uid));
                    invited.add(item);
                }
            }
            invited.sort((a, b) -> a.getAsJsonObject("user_info").get("uid").getAsInt()
                    - b.getAsJsonObject("user_info").get("uid").getAsInt());
            st.accounts.get(uid).addProperty("invite_count", invited.size());
            return map("total", invited.size(), "data", page(invited, r.num("page")));
        });
    }

    private static void eggRoom(BackendServer.Request r) {
        if (r.opt("video_room_id", "").isEmpty() && r.opt("room_id", "").isEmpty()) {
            throw new BackendServer.ApiError(400, "请在房间里砸蛋");
        }
    }

    /** One egg as the user sees it now (SmashEggDialog.EggData). */
    private static JsonObject egg(State st, JsonObject seed, Map<Integer, int[]> eggs, int uid, int type) {
        JsonObject egg = seed.getAsJsonArray("eggs").get(type).getAsJsonObject();
        int[] at = eggs.getOrDefault(uid * 2 + type, new int[2]);
        JsonArray levels = egg.getAsJsonArray("levels");
        JsonObject data = new JsonObject();
        data.addProperty("price", egg.get("price").getAsInt());
        data.addProperty("des", egg.get("des").getAsString());
        data.addProperty("rate", egg.get("rate").getAsString());
        data.add("current_gift", st.gifts.get(levels.get(at[0]).getAsInt()));
        if (at[0] < levels.size() - 1) {
            data.add("update_gift", st.gifts.get(levels.get(at[0] + 1).getAsInt()));
        }
        data.addProperty("progress", Math.min(at[1], egg.get("progress_max").getAsInt()));
        data.addProperty("progress_max", egg.get("progress_max").getAsInt());
        JsonArray pool = new JsonArray();
        for (JsonElement p : egg.getAsJsonArray("pool")) {
            pool.add(st.gifts.get(p.getAsJsonArray().get(0).getAsInt()));
        }
        pool.add(st.gifts.get(levels.get(at[0]).getAsInt()));
        data.add("pool", pool);
        return data;
    }

    private static int draw(JsonObject egg, Random random) {
        int total = 0;
        for (JsonElement p : egg.getAsJsonArray("pool")) {
            total += p.getAsJsonArray().get(1).getAsInt();
        }
        int n = random.nextInt(total);
        for (JsonElement p : egg.getAsJsonArray("pool")) {
            n -= p.getAsJsonArray().get(1).getAsInt();
            if (n < 0) {
                return p.getAsJsonArray().get(0).getAsInt();
            }
        }
        throw new IllegalStateException();
    }

    private static boolean claimed(Map<Integer, Set<String>> newClaimed, Map<Integer, Map<String, String>> dayClaimed,
                                   int uid, int type, String key) {
        if (type == 1) {
            return newClaimed.getOrDefault(uid, Collections.emptySet()).contains(key);
        }
        return LocalDate.now().toString().equals(dayClaimed.getOrDefault(uid, Collections.emptyMap()).get(key));
    }

    private static String shareUrl(BackendServer s, Map<Integer, String> codes, int uid, boolean refresh) {
        String code = refresh ? codes.compute(uid, (k, v) -> Long.toHexString(new Random().nextLong()))
                : codes.computeIfAbsent(uid, k -> Long.toHexString(new Random().nextLong()));
        return s.url() + "/share/record?suid=" + uid + "&code=" + code;
    }

    /** Page {@code page} (from 1) of 20. */
    private static <T> List<T> page(List<T> all, int page) {
        synchronized (all) {
            int from = Math.max(0, (page - 1) * 20);
            return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + 20, all.size())));
        }
    }

    /** A mainland ID card number: 17 digits and the GB 11643 check character. */
    private static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }
}
