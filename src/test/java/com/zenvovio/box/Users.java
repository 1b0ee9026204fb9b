package com.zenvovio.box;

import com.zenvovio.box.server.StubServer;
import com.zenvovio.box.util.MyApplication;

/** Test state: the server back at its seed and a logged-out app, or the seeded user player01 logged in. */
public final class Users {
    private Users() {
    }

    public static StubServer loggedOut() {
        StubServer server = StubServer.start();
        server.reset();
        MyApplication.logout();
        return server;
    }

    public static StubServer loggedIn() {
        StubServer server = loggedOut();
        MyApplication.isLogined = true;
        MyApplication.id = "1";
        MyApplication.username = "player01";
        MyApplication.role = "星辰玩家";
        return server;
    }
}
