// Part of the backend stand-in (see StubServer): users, logins and balances.
package com.zenvovio.box.server;

import com.google.gson.JsonObject;

import static com.zenvovio.box.server.StubServer.envelope;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(StubServer s) {
        s.on("user/get_money", r -> {
            JsonObject user = Routes.find(s.table("users"), "username", r.get("username"));
            JsonObject c = new JsonObject();
            if (user == null) return envelope("-1", "用户不存在", c);
            c.add("money", user.get("money"));
            c.add("gold", user.get("gold"));
            return envelope("1", "", c);
        });
    }
}
