// Part of the backend stand-in (see StubServer): the home feeds, notice, update and rebate ticker.
package com.zenvovio.box.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.zenvovio.box.server.Routes.array;
import static com.zenvovio.box.server.Routes.find;
import static com.zenvovio.box.server.Routes.page;
import static com.zenvovio.box.server.Routes.where;
import static com.zenvovio.box.server.StubServer.envelope;

final class HomeRoutes {
    private HomeRoutes() {
    }

    /** The games of an edition, the upcoming ones ("order" 1) or the released ones. */
    static List<JsonObject> games(StubServer s, String edition, boolean upcoming) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : where(s.table("games"), "edition", edition)) {
            if (g.get("order").getAsString().equals("1") == upcoming) out.add(g);
        }
        return out;
    }

    static void register(StubServer s) {
        s.on("Gameinfo/box_start", r -> {
            JsonObject notice = s.db.getAsJsonObject("notice").deepCopy();
            notice.addProperty("status", "1");
            return notice;
        });
        s.on("Update/versionCode", r -> envelope("1", "", s.db.get("version")));
        s.on("Update/fanliCollection", r -> envelope(1, "", s.table("rebates_paid")));
        s.on("game/gameSlide", r -> array(where(s.table("slides"), "edition", r.get("edition"))));
        s.on("game/index", r -> array(games(s, r.get("edition"), false)));
        s.on("game/newgame", r -> page(games(s, r.get("edition"), false), r.num("pagecode", 1)));
        s.on("game/newgamereservation", r -> page(games(s, r.get("edition"), true), r.num("pagecode", 1)));
        s.on("game/homegamelistsnew", r -> {
            // The hot games of the edition, then its collections as rows of their own.
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : games(s, r.get("edition"), false)) {
                if (g.get("hot").getAsInt() != 1) continue;
                JsonObject row = g.deepCopy();
                row.add("clists", new JsonObject());
                rows.add(row);
            }
            for (JsonObject c : where(s.table("collections"), "edition", r.get("edition"))) {
                JsonObject clists = new JsonObject();
                clists.add("id", c.get("id"));
                clists.add("pic1", c.get("pic1"));
                JsonArray gamelist = new JsonArray();
                for (com.google.gson.JsonElement gid : c.getAsJsonArray("games")) {
                    JsonObject item = new JsonObject();
                    item.add("gameid", gid);
                    item.add("pic1", find(s.table("games"), "id", gid.getAsString()).get("pic1"));
                    gamelist.add(item);
                }
                clists.add("gamelist", gamelist);
                JsonObject row = new JsonObject();
                row.add("clists", clists);
                rows.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.add("lists", page(rows, r.num("pagecode", 1)).get("lists"));
            return answer;
        });
    }
}
