// Part of the backend stand-in (see StubServer): the answers, each computed from the state and the request.
package com.zenvovio.box.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.zenvovio.box.server.StubServer.envelope;

final class Routes {
    private Routes() {
    }

    static void register(StubServer s) {
        s.on("Supermember/getSupermember", r -> {
            JsonObject user = find(s.table("users"), "id", r.get("uid"));
            if (user == null) return envelope("-1", "用户不存在", null);
            JsonObject c = new JsonObject();
            c.add("supermemberlevel", user.get("supermemberlevel"));
            c.add("membership_expiry_time", user.get("membership_expiry_time"));
            return envelope("1", "", c);
        });
        HomeRoutes.register(s);
        GameRoutes.register(s);
        AccountRoutes.register(s);
        ServiceRoutes.register(s);
        DealRoutes.register(s);
        s.on("img", r -> StubServer.readAll(StubServer.class.getResourceAsStream("/img.png")));
    }

    static final int PAGE_SIZE = 10;

    /** One page (pagecode from 1) of rows, as the paged answers carry it: now_page, total_page, lists. */
    static JsonObject page(List<JsonObject> rows, int pagecode) {
        JsonArray lists = new JsonArray();
        for (int i = (pagecode - 1) * PAGE_SIZE; i >= 0 && i < rows.size() && i < pagecode * PAGE_SIZE; i++) lists.add(rows.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("now_page", pagecode);
        o.addProperty("total_page", Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        o.add("lists", lists);
        return o;
    }

    /** The rows of a table whose key holds the value ("" or null matches all). */
    static List<JsonObject> where(JsonArray table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table) {
            JsonObject o = e.getAsJsonObject();
            if (value == null || value.isEmpty() || (o.has(key) && o.get(key).getAsString().equals(value))) out.add(o);
        }
        return out;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) out.add(o);
        return out;
    }

    static JsonObject find(JsonArray table, String key, String value) {
        for (JsonElement e : table) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

}
