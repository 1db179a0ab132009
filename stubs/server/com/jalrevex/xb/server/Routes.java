package com.jalrevex.xb.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** The backend stand-in's endpoints (paths as {@code Api} declares them), computed from the requests. */
final class Routes {

    private Routes() {
    }

    static boolean validToken(BackendServer server, String uid, String token) {
        return true;
    }

    static void install(BackendServer s) {
        // 启动
        s.route("domain", r -> BackendServer.map("domain", BackendServer.map("domainName", s.url())));
        s.route("config/global", r -> BackendServer.map(
                "config", s.seed.get("config"),
                "upgrade", s.seed.get("upgrade").isJsonNull() ? null : s.seed.get("upgrade")));
        s.route("channel/active", r -> BackendServer.map());
        for (Map.Entry<String, JsonElement> page : s.seed.getAsJsonObject("pages").entrySet()) {
            s.route(page.getKey(), r -> new BackendServer.Page(page.getValue().getAsString()));
        }
    }
}
