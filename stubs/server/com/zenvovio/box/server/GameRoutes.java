// Part of the backend stand-in (see StubServer): game pages, downloads, comments and videos.
// Tables: comments (pid "0" a comment, else a reply to comment pid; type1 "5" marks questions and their answers),
// comment_likes and video_likes ({id, uid}: who liked what), videos (each of a game), bookings (reservations),
// game_news. Also read: games, users, deals, open_servers, gifts, mygifts.
package com.zenvovio.box.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.zenvovio.box.server.Routes.array;
import static com.zenvovio.box.server.Routes.find;
import static com.zenvovio.box.server.Routes.page;
import static com.zenvovio.box.server.Routes.where;
import static com.zenvovio.box.server.StubServer.envelope;

final class GameRoutes {
    private GameRoutes() {
    }

    /** Top-level comments ("pid" 0) of a game, or its questions (kind "5"), newest first. */
    private static List<JsonObject> topics(StubServer s, String gid, boolean questions) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : where(s.table("comments"), "gid", gid)) {
            if (str(c, "pid").equals("0") && str(c, "type1").equals("5") == questions) out.add(0, c);
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static boolean liked(StubServer s, String table, String id, String uid) {
        for (JsonObject l : where(s.table(table), "id", id)) {
            if (str(l, "uid").equals(uid)) return true;
        }
        return false;
    }

    /** A comment as the app reads it, for the user uid: likes, whether uid liked it, replies. */
    private static JsonObject comment(StubServer s, JsonObject c, String uid) {
        JsonObject o = c.deepCopy();
        String id = str(c, "id");
        List<JsonObject> replies = where(s.table("comments"), "pid", id);
        o.addProperty("good", String.valueOf(where(s.table("comment_likes"), "id", id).size()));
        o.addProperty("isgood", !uid.isEmpty() && liked(s, "comment_likes", id, uid) ? 1 : 0);
        o.addProperty("number_reply", String.valueOf(replies.size()));
        o.add("listscomments", array(replies));
        return o;
    }

    private static JsonObject comments(StubServer s, List<JsonObject> rows, StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows) out.add(comment(s, c, r.get("uid")));
        return envelope("1", "", page(out, r.num("pagecode", 1)));
    }

    /** A video as the app reads it, with its game, likes and the game's comments (the danmaku). */
    private static JsonObject video(StubServer s, JsonObject v, String uid) {
        JsonObject o = v.deepCopy();
        JsonObject game = find(s.table("games"), "id", str(v, "gameid"));
        o.add("gamename", game.get("gamename"));
        o.add("gameicon", game.get("pic1"));
        o.add("gametype", game.get("typeword"));
        o.add("downloadnum", game.get("downloadnum"));
        o.add("fuli", game.get("fuli"));
        o.addProperty("good", String.valueOf(where(s.table("video_likes"), "id", str(v, "id")).size()));
        o.addProperty("is_good", !uid.isEmpty() && liked(s, "video_likes", str(v, "id"), uid) ? "1" : "0");
        List<JsonObject> comments = topics(s, str(v, "gameid"), false);
        JsonArray texts = new JsonArray();
        for (JsonObject c : comments) texts.add(c.get("content"));
        o.addProperty("commentsnum", String.valueOf(comments.size()));
        o.add("comments", texts);
        return o;
    }

    private static JsonObject videos(StubServer s, List<JsonObject> rows, StubServer.Req r, int pagecode) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : rows) out.add(video(s, v, r.get("uid")));
        return envelope(1, "", page(out, pagecode));
    }

    /** Likes id once for the logged-in user uid. */
    private static JsonObject like(StubServer s, String table, String id, String uid) {
        if (find(s.table("users"), "id", uid) == null) return envelope("-1", "请先登录", null);
        if (liked(s, table, id, uid)) return envelope("-1", "您已经赞过了", null);
        JsonObject l = new JsonObject();
        l.addProperty("id", id);
        l.addProperty("uid", uid);
        s.table(table).add(l);
        return envelope("1", "点赞成功", String.valueOf(where(s.table(table), "id", id).size()));
    }

    static void register(StubServer s) {
        s.on("game/gameDetailsnew", r -> {
            JsonObject game = find(s.table("games"), "id", r.get("gid"));
            if (game == null) return envelope("-1", "游戏不存在", null);
            JsonObject c = game.deepCopy();
            List<JsonObject> questions = topics(s, r.get("gid"), true);
            int answers = 0;
            for (JsonObject q : questions) answers += where(s.table("comments"), "pid", str(q, "id")).size();
            int deals = 0;
            for (JsonObject d : where(s.table("deals"), "gid", r.get("gid"))) deals += str(d, "status").equals("3") ? 1 : 0;
            c.addProperty("dealnum", deals);
            c.addProperty("commentsnum", topics(s, r.get("gid"), false).size());
            c.addProperty("asknum", questions.size());
            c.addProperty("answernum", answers);
            return envelope("1", "", c);
        });
        s.on("one/game", r -> find(s.table("games"), "id", r.get("gid")) == null ? envelope("-1", "游戏不存在", null)
                : envelope("1", "", "{server}download/" + r.get("gid") + ".apk"));
        // The game's package: a small file (path download/<gid>.apk).
        s.on("download", r -> find(s.table("games"), "id", r.path.replaceAll(".*/|\\.apk$", "")) == null ? null : new byte[64 * 1024]);
        s.on("Update/booking", r -> {
            JsonObject game = find(s.table("games"), "id", r.get("gid"));
            if (game == null || !str(game, "order").equals("1")) return envelope("-1", "该游戏无需预约", null);
            if (find(s.table("users"), "username", r.get("username")) == null) return envelope("-1", "请先登录后预约", null);
            for (JsonObject b : where(s.table("bookings"), "gid", r.get("gid"))) {
                if (str(b, "username").equals(r.get("username"))) return envelope("1", "您已预约，上线后第一时间通知您", null);
            }
            JsonObject b = new JsonObject();
            b.addProperty("gid", r.get("gid"));
            b.addProperty("username", r.get("username"));
            s.table("bookings").add(b);
            return envelope("1", "预约成功，上线后第一时间通知您", null);
        });
        // The game's server openings (DealRoutes' open_servers: day 0 today, < 0 past).
        s.on("game/detailserver", r -> {
            JsonObject game = find(s.table("games"), "id", r.get("gid"));
            JsonArray out = new JsonArray();
            for (JsonObject o : where(s.table("open_servers"), "gid", r.get("gid"))) {
                JsonObject row = new JsonObject();
                row.add("id", o.get("id"));
                row.add("gamename", game.get("gamename"));
                row.add("servername", o.get("servername"));
                row.addProperty("start_time", LocalDate.now().plusDays(o.get("day").getAsInt()) + " " + str(o, "hour"));
                out.add(row);
            }
            return out;
        });
        s.on("game/gameGift", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : where(s.table("gifts"), "gid", r.get("gid"))) {
                JsonObject o = g.deepCopy();
                o.addProperty("card", "");
                for (JsonObject m : where(s.table("mygifts"), "giftid", str(g, "id"))) {
                    if (str(m, "uid").equals(r.get("uid"))) o.add("card", m.get("code"));
                }
                out.add(o);
            }
            return envelope("1", "", array(out));
        });
        s.on("game/getInfomation", r -> envelope("1", "", page(where(s.table("game_news"), "gid", r.get("gid")), r.num("pagecode", 1))));
        s.on("Comments/get1", r -> comments(s, topics(s, r.get("gid"), r.get("type1").equals("5")), r));
        s.on("Comments/listscomments1", r -> comments(s, where(s.table("comments"), "pid", r.get("id")), r));
        s.on("Comments/good", r -> like(s, "comment_likes", r.get("id"), r.get("uid")));
        s.on("Comments/commit", r -> {
            JsonObject user = find(s.table("users"), "id", r.get("uid"));
            if (user == null) return envelope("-1", "请先登录", null);
            if (r.get("content").trim().isEmpty()) return envelope("-1", "评论内容不能为空", null);
            JsonObject parent = find(s.table("comments"), "id", r.get("pid"));
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(s.table("comments").size() + 1));
            c.addProperty("gid", r.get("gid"));
            c.addProperty("pid", parent == null ? "0" : r.get("pid"));
            if (parent != null) c.add("type1", parent.get("type1"));
            c.addProperty("uid", r.get("uid"));
            c.add("full_name", user.get("nicename"));
            c.add("avatar", user.get("headimgurl"));
            c.add("supermemberlevel", user.get("supermemberlevel"));
            c.addProperty("content", r.get("content").trim());
            c.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            s.table("comments").add(c);
            return envelope("1", parent == null ? "评论成功" : "回复成功", null);
        });
        s.on("video/index", r -> videos(s, where(s.table("videos"), "id", ""), r, r.num("page", 1)));
        s.on("video/game", r -> videos(s, where(s.table("videos"), "gameid", r.get("gid")), r, 1));
        s.on("video/good", r -> like(s, "video_likes", r.get("id"), r.get("uid")));
        // The user's footprints: the videos the user liked or whose game the user commented on.
        s.on("video/my_foot", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : where(s.table("videos"), "id", "")) {
                boolean commented = false;
                for (JsonObject c : where(s.table("comments"), "gid", str(v, "gameid"))) {
                    commented |= str(c, "uid").equals(r.get("uid"));
                }
                if (!r.get("uid").isEmpty() && (commented || liked(s, "video_likes", str(v, "id"), r.get("uid")))) out.add(v);
            }
            return videos(s, out, r, r.num("page", 1));
        });
    }
}
