package com.jalrevex.xb.server;

/** The backend stand-in's endpoints for posts: feed, detail, comments, publishing, topics. */
final class RoutesPosts {

    private RoutesPosts() {
    }

    static void install(BackendServer s) {
    }
}
