package com.jalrevex.xb.server;

/** The backend stand-in's endpoints for settings, logoff, anchor settings, profile editing. */
final class RoutesAccount {

    private RoutesAccount() {
    }

    static void install(BackendServer s) {
    }
}
