package com.jalrevex.xb.server;

/** The backend stand-in's endpoints for log tasks, uploads. */
final class RoutesBackground {

    private RoutesBackground() {
    }

    static void install(BackendServer s) {
    }
}
