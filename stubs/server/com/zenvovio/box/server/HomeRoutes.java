// Part of the backend stand-in (see StubServer): the home feeds, notice, update, rebate ticker, message count,
// collections, search, categories, all games and rankings.
package com.zenvovio.box.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.zenvovio.box.server.Routes.PAGE_SIZE;
import static com.zenvovio.box.server.Routes.array;
import static com.zenvovio.box.server.Routes.find;
import static com.zenvovio.box.server.Routes.page;
import static com.zenvovio.box.server.Routes.where;
import static com.zenvovio.box.server.StubServer.envelope;

final class HomeRoutes {
    private HomeRoutes() {
    }

    /** Edition "0" (or none) stands for every edition. */
    static boolean inEdition(JsonObject game, String edition) {
        return edition.isEmpty() || edition.equals("0") || game.get("edition").getAsString().equals(edition);
    }

    /** The games of an edition, the upcoming ones ("order" 1) or the released ones. */
    static List<JsonObject> games(StubServer s, String edition, boolean upcoming) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("games")) {
            JsonObject g = e.getAsJsonObject();
            if (inEdition(g, edition) && g.get("order").getAsString().equals("1") == upcoming) out.add(g);
        }
        return out;
    }

    /** The games of a category ("0" or none: all), most downloaded first. */
    static List<JsonObject> ofType(List<JsonObject> games, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : games) {
            if (type.isEmpty() || type.equals("0") || g.get("gametype").getAsString().equals(type)) out.add(g);
        }
        out.sort(Comparator.comparingInt((JsonObject g) -> g.get("downloadnum").getAsInt()).reversed());
        return out;
    }

    /** A collection as the hot list carries it: its cover and the icons of its games. */
    static JsonObject collectionRow(StubServer s, JsonObject c) {
        JsonObject clists = new JsonObject();
        clists.add("id", c.get("id"));
        clists.add("pic1", c.get("pic1"));
        JsonArray gamelist = new JsonArray();
        for (JsonElement gid : c.getAsJsonArray("games")) {
            JsonObject item = new JsonObject();
            item.add("gameid", gid);
            item.add("pic1", find(s.table("games"), "id", gid.getAsString()).get("pic1"));
            gamelist.add(item);
        }
        clists.add("gamelist", gamelist);
        JsonObject row = new JsonObject();
        row.add("clists", clists);
        return row;
    }

    static void register(StubServer s) {
        s.on("Gameinfo/box_start", r -> {
            JsonObject notice = s.db.getAsJsonObject("notice").deepCopy();
            notice.addProperty("status", "1");
            return notice;
        });
        s.on("Update/versionCode", r -> envelope("1", "", s.db.get("version")));
        s.on("Update/fanliCollection", r -> envelope(1, "", s.table("rebates_paid")));
        // The messages to everyone and to the user (the ones Update/listnews lists).
        s.on("Update/listnewscount", r -> envelope("1", "", where(s.table("messages"), "username", "").size()
                + (r.get("username").isEmpty() ? 0 : where(s.table("messages"), "username", r.get("username")).size())));
        s.on("game/gameSlide", r -> array(where(s.table("slides"), "edition", r.get("edition"))));
        s.on("game/index", r -> page(games(s, r.get("edition"), false), r.num("pagecode", 1)).getAsJsonArray("lists"));
        s.on("game/newgame", r -> page(games(s, r.get("edition"), false), r.num("pagecode", 1)));
        s.on("game/newgamereservation", r -> page(games(s, r.get("edition"), true), r.num("pagecode", 1)));
        s.on("game/homegamelistsnew", r -> {
            // A page of the edition's hot games; a full page is followed by one of its collections (the app
            // shows every 11th row as a collection).
            List<JsonObject> hot = new ArrayList<>();
            for (JsonObject g : games(s, r.get("edition"), false)) {
                if (g.get("hot").getAsInt() == 1) hot.add(g);
            }
            int pagecode = r.num("pagecode", 1);
            JsonArray lists = page(hot, pagecode).getAsJsonArray("lists");
            List<JsonObject> collections = where(s.table("collections"), "edition", r.get("edition"));
            if (lists.size() == PAGE_SIZE && pagecode <= collections.size()) {
                lists.add(collectionRow(s, collections.get(pagecode - 1)));
            }
            JsonObject answer = new JsonObject();
            answer.add("lists", lists);
            return answer;
        });
        s.on("compilation/index", r -> {
            JsonObject c = find(s.table("collections"), "id", r.get("id"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement gid : c == null ? new JsonArray() : c.getAsJsonArray("games")) {
                JsonObject g = find(s.table("games"), "id", gid.getAsString());
                JsonObject row = new JsonObject();
                row.add("gameid", g.get("id"));
                row.add("gamename", g.get("gamename"));
                row.add("pic1", g.get("pic1"));
                row.add("gametype", find(s.table("types"), "id", g.get("gametype").getAsString()).get("name"));
                row.add("fuli", g.get("fuli"));
                rows.add(row);
            }
            JsonObject answer = page(rows, r.num("pagecode", 1));
            if (c != null) {
                JsonObject details = new JsonObject();
                details.add("post_title", c.get("post_title"));
                details.add("pic1", c.get("pic1"));
                details.add("post_excerpt", c.get("post_excerpt"));
                answer.add("details", details);
            }
            return answer;
        });
        s.on("gamenew/gamestypes", r -> envelope(1, "", s.table("types")));
        s.on("game/gamestypes", r -> envelope(1, "", s.table("types")));
        // Hot searches: the most downloaded hot games.
        s.on("Update/hotgame", r -> {
            JsonArray c = new JsonArray();
            for (JsonObject g : ofType(games(s, "", false), "")) {
                if (g.get("hot").getAsInt() != 1 || c.size() == 8) continue;
                JsonObject item = new JsonObject();
                item.add("gid", g.get("id"));
                item.add("gamename", g.get("gamename"));
                item.add("pic1", g.get("pic1"));
                c.add(item);
            }
            return envelope("1", "", c);
        });
        s.on("game/toSearch", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("games")) {
                if (e.getAsJsonObject().get("gamename").getAsString().contains(r.get("val").trim())) found.add(e.getAsJsonObject());
            }
            return array(found);
        });
        s.on("gamenew/allTypeGame", r -> {
            List<JsonObject> all = new ArrayList<>(games(s, r.get("edition"), false));
            all.addAll(games(s, r.get("edition"), true));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : ofType(all, r.get("gametype"))) rows.add(g.deepCopy());
            // Each game names the last one of the whole list (the app's end-of-list footer).
            for (JsonObject g : rows) g.add("lastid", rows.get(rows.size() - 1).get("id"));
            return page(rows, r.num("pagecode", 1));
        });
        // Rankings (pktype "1" by downloads, "2" the newest first) and, without pktype, the hot games.
        s.on("game/gamepk", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : ofType(games(s, r.get("edition"), false), r.get("gametype"))) {
                if (!r.get("pktype").isEmpty() || g.get("hot").getAsInt() == 1) rows.add(g);
            }
            if (r.get("pktype").equals("2")) rows.sort(Comparator.comparingInt((JsonObject g) -> g.get("id").getAsInt()).reversed());
            return page(rows, r.num("pagecode", 1));
        });
    }
}
