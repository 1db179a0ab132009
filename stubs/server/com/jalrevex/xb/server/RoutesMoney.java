package com.jalrevex.xb.server;

/** The backend stand-in's endpoints for recharge, gifts, smash-egg, income, tasks, share. */
final class RoutesMoney {

    private RoutesMoney() {
    }

    static void install(BackendServer s) {
    }
}
