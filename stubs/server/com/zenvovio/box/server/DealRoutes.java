// Part of the backend stand-in (see StubServer): trading, rebates and open servers.
package com.zenvovio.box.server;

final class DealRoutes {
    private DealRoutes() {
    }

    static void register(StubServer s) {
    }
}
