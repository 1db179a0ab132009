package com.jalrevex.xb.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;

import static com.jalrevex.xb.server.BackendServer.map;

/** The backend stand-in's start and sign-in endpoints (paths as {@code Api} declares them). */
final class Routes {

    private static final String[] PROFILE_FIELDS = {"nick", "portrait", "gender", "birthday", "constellation",
            "signature", "greet", "city", "lng", "lat", "cover_img", "images", "video", "video_cover", "phone", "wechat"};

    private Routes() {
    }

    static void install(BackendServer s) {
        State st = s.state;
        // 启动
        s.route("domain", r -> map("domain", map("domainName", s.url())));
        st.upgrade = s.seed.get("upgrade").isJsonNull() ? null : s.seed.getAsJsonObject("upgrade");
        s.route("config/global", r -> {
            // 只有比应用发来的版本号新的版本才提示升级
            JsonObject upgrade = st.upgrade;
            boolean newer = upgrade != null && upgrade.get("version_code").getAsInt() > r.num("version_code");
            return map("config", s.seed.get("config"), "upgrade", newer ? upgrade : null);
        });
        s.route("channel/active", r -> map());
        s.route("im/poll", r -> st.drain(r.str("uid")));
        for (Map.Entry<String, JsonElement> page : s.seed.getAsJsonObject("pages").entrySet()) {
            s.route(page.getKey(), r -> new BackendServer.Page(page.getValue().getAsString()));
        }

        // 登录与资料
        s.route("user/send_code", r -> map("request_id", st.sendCode(r.str("phone"))));
        s.route("user/login", r -> {
            String[] sent = st.codes.get(r.opt("request_id", ""));
            if (sent == null || !sent[0].equals(r.str("phone")) || !sent[1].equals(r.str("code"))) {
                throw new BackendServer.ApiError(1001, "验证码错误");
            }
            st.codes.remove(r.str("request_id"));
            return st.login(st.userFor(st.phones, r.str("phone")));
        });
        s.route("user/login_wechat", r -> st.login(st.userFor(st.wechat, r.str("openid"))));
        s.route("user/update", r -> {
            int uid = r.user();
            JsonObject user = st.user(uid);
            for (String field : PROFILE_FIELDS) {
                String v = r.params.get(field);
                if (v != null) {
                    if (field.equals("gender")) {
                        user.addProperty(field, Integer.parseInt(v));
                    } else {
                        user.addProperty(field, v);
                    }
                }
            }
            return st.profile(uid, uid);
        });
        s.route("user/info", r -> {
            int uid = r.user();
            JsonObject info = st.profile(uid, uid);
            info.addProperty("dynamic_count", st.posts.stream().filter(p -> p.get("uid").getAsInt() == uid).count());
            info.addProperty("visitor_count", st.visitors.getOrDefault(uid, Collections.emptyList()).size());
            info.addProperty("new_visitor_count", st.newVisitors.getOrDefault(uid, Collections.emptySet()).size());
            return info;
        });
        s.route("user/other_info", r -> st.profile(r.num("target_uid"), r.uid));
        s.route("account/info", r -> map("account_info", st.accounts.get(r.user())));

        RoutesHome.install(s);
        RoutesPosts.install(s);
        RoutesCalls.install(s);
        RoutesRooms.install(s);
        RoutesMoney.install(s);
        RoutesAccount.install(s);
        RoutesProfiles.install(s);
        RoutesBackground.install(s);
    }
}
