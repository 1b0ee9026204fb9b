// Part of the backend stand-in (see StubServer): game pages, downloads, comments and videos.
package com.zenvovio.box.server;

final class GameRoutes {
    private GameRoutes() {
    }

    static void register(StubServer s) {
    }
}
