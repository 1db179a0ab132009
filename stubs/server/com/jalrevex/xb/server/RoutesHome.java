package com.jalrevex.xb.server;

/** The backend stand-in's endpoints for home lists, banner, search, ranks, coupons. */
final class RoutesHome {

    private RoutesHome() {
    }

    static void install(BackendServer s) {
    }
}
