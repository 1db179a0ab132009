package com.jalrevex.xb.server;

/** The backend stand-in's endpoints for one-to-one calls. */
final class RoutesCalls {

    private RoutesCalls() {
    }

    static void install(BackendServer s) {
    }
}
