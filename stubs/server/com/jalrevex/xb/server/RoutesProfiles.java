package com.jalrevex.xb.server;

/** The backend stand-in's endpoints for profiles, following, gift and intimacy lists. */
final class RoutesProfiles {

    private RoutesProfiles() {
    }

    static void install(BackendServer s) {
    }
}
