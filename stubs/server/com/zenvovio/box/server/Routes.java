// Part of the backend stand-in (see StubServer): the answers, each computed from the state and the request.
package com.zenvovio.box.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.zenvovio.box.server.StubServer.envelope;

final class Routes {
    private Routes() {
    }

    static void register(StubServer s) {
        s.on("game/gameDetailsnew", r -> {
            JsonObject game = find(s.table("games"), "id", r.get("gid"));
            if (game == null) return envelope("-1", "游戏不存在", null);
            JsonObject c = game.deepCopy();
            c.addProperty("pic1", "{server}img/" + r.get("gid") + ".png");
            c.addProperty("dealnum", count(s.table("deals"), "gid", r.get("gid")));
            c.addProperty("commentsnum", count(s.table("comments"), "gid", r.get("gid")));
            return envelope("1", "", c);
        });
        s.on("Supermember/getSupermember", r -> {
            JsonObject user = find(s.table("users"), "id", r.get("uid"));
            if (user == null) return envelope("-1", "用户不存在", null);
            JsonObject c = new JsonObject();
            c.add("supermemberlevel", user.get("supermemberlevel"));
            c.add("membership_expiry_time", user.get("membership_expiry_time"));
            return envelope("1", "", c);
        });
        s.on("img", r -> StubServer.readAll(StubServer.class.getResourceAsStream("/img.png")));
    }

    static JsonObject find(JsonArray table, String key, String value) {
        for (JsonElement e : table) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    static int count(JsonArray table, String key, String value) {
        int n = 0;
        for (JsonElement e : table) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) n++;
        }
        return n;
    }
}
