package com.jalrevex.xb.server;

/** The backend stand-in's endpoints for multi-seat rooms. */
final class RoutesRooms {

    private RoutesRooms() {
    }

    static void install(BackendServer s) {
    }
}
