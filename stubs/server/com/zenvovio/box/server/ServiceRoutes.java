// Part of the backend stand-in (see StubServer): user-centre services: gifts, messages, tasks, sign-in, records, invite, events, service.
package com.zenvovio.box.server;

final class ServiceRoutes {
    private ServiceRoutes() {
    }

    static void register(StubServer s) {
    }
}
