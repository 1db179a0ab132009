package com.jalrevex.xb.server;

import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.jalrevex.xb.server.BackendServer.map;

/** The backend stand-in's endpoints for settings, logoff, anchor settings, profile editing. */
final class RoutesAccount {

    /** The services an anchor prices: id → name and the star_info field holding the price (钻/分钟). */
    private static final String[][] SERVICES = {{"1", "视频通话", "price"}, {"2", "语音通话", "audio_price"}};
    private static final int PAGE_SIZE = 20;

    private RoutesAccount() {
    }

    static void install(BackendServer s) {
        State st = s.state;
        // 注销账号：一个账号同时只能有一个审核中的申请
        s.route("user/logoff_info", r -> map("record", st.logoffs.get(r.user())));
        s.route("user/logoff", r -> {
            int uid = r.user();
            JsonObject record = st.logoffs.get(uid);
            if (record != null && record.get("status").getAsInt() == 0) {
                throw new BackendServer.ApiError(1002, "无法重复申请");
            }
            record = new JsonObject();
            record.addProperty("status", 0);
            record.addProperty("time", System.currentTimeMillis() / 1000);
            st.logoffs.put(uid, record);
            return map("record", record);
        });

        // 申请成为主播：资料已由 user/update 提交，这里记下联系方式等待审核
        s.route("anchor/apply", r -> {
            int uid = r.user();
            JsonObject user = st.user(uid);
            if (st.isAnchor(uid)) {
                throw new BackendServer.ApiError(1003, "您已经是主播了");
            }
            if (st.anchorApplies.containsKey(uid)) {
                throw new BackendServer.ApiError(1004, "已提交申请，请等待审核");
            }
            String wechat = r.str("wechat");
            String phone = r.str("phone");
            if (wechat.isEmpty() || phone.isEmpty() || !user.has("portrait") || !user.has("nick")) {
                throw new BackendServer.ApiError(400, "资料不完整");
            }
            JsonObject apply = new JsonObject();
            apply.addProperty("wechat", wechat);
            apply.addProperty("phone", phone);
            apply.addProperty("time", System.currentTimeMillis() / 1000);
            st.anchorApplies.put(uid, apply);
            return map();
        });

        // 主播设置：本周、上周 1v1 收益与服务价格
        s.route("anchor/settings", r -> {
            int uid = anchor(st, r);
            long monday = LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            int week = 0;
            int lastWeek = 0;
            for (JsonObject income : st.callIncomes.getOrDefault(uid, Collections.emptyList())) {
                long time = income.get("time").getAsLong();
                if (time >= monday) {
                    week += income.get("income").getAsInt();
                } else if (time >= monday - 7 * 24 * 3600) {
                    lastWeek += income.get("income").getAsInt();
                }
            }
            List<Object> services = new ArrayList<>();
            for (String[] service : SERVICES) {
                services.add(service(st, uid, service));
            }
            return map("week_1v1_income", map("week", week, "last_week", lastWeek), "service_list", services);
        });
        s.route("anchor/service_price", r -> {
            int uid = anchor(st, r);
            int price = r.num("price");
            if (price <= 0) {
                throw new BackendServer.ApiError(400, "请输入正确的价格");
            }
            for (String[] service : SERVICES) {
                if (service[0].equals(r.str("id"))) {
                    starInfo(st, uid).addProperty(service[2], price);
                    return service(st, uid, service);
                }
            }
            throw new BackendServer.ApiError(404, "没有这项服务");
        });
        s.route("anchor/work_status", r -> {
            int uid = anchor(st, r);
            int status = r.num("work_status");
            if (status != 2 && status != 4) {
                throw new BackendServer.ApiError(400, "参数错误 work_status");
            }
            JsonObject user = st.user(uid);
            if (!user.has("status_info")) {
                user.add("status_info", new JsonObject());
            }
            user.getAsJsonObject("status_info").addProperty("work_status", status);
            return map();
        });

        // 主持记录：新的在前，分页
        s.route("live/host_record_list", r -> {
            List<JsonObject> records = new ArrayList<>(st.hostRecords.getOrDefault(r.user(), Collections.emptyList()));
            Collections.reverse(records);
            int from = Math.min(records.size(), (Math.max(1, r.num("page")) - 1) * PAGE_SIZE);
            return State.array(records.subList(from, Math.min(records.size(), from + PAGE_SIZE)));
        });
    }

    private static int anchor(State st, BackendServer.Request r) {
        int uid = r.user();
        if (!st.isAnchor(uid)) {
            throw new BackendServer.ApiError(403, "您还不是主播");
        }
        return uid;
    }

    private static JsonObject starInfo(State st, int uid) {
        JsonObject user = st.user(uid);
        if (!user.has("star_info")) {
            user.add("star_info", new JsonObject());
        }
        return user.getAsJsonObject("star_info");
    }

    private static JsonObject service(State st, int uid, String[] service) {
        JsonObject star = starInfo(st, uid);
        JsonObject item = new JsonObject();
        item.addProperty("id", Integer.parseInt(service[0]));
        item.addProperty("name", service[1]);
        item.addProperty("price", star.has(service[2]) ? star.get(service[2]).getAsInt() : 0);
        return item;
    }
}
