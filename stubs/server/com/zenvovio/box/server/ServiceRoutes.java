// Part of the backend stand-in (see StubServer): user-centre services: gifts, messages, tasks, sign-in, records, invite, events, service.
package com.zenvovio.box.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static com.zenvovio.box.server.Routes.array;
import static com.zenvovio.box.server.Routes.find;
import static com.zenvovio.box.server.Routes.page;
import static com.zenvovio.box.server.Routes.where;
import static com.zenvovio.box.server.StubServer.envelope;

final class ServiceRoutes {
    private ServiceRoutes() {
    }

    static void register(StubServer s) {
        // Gifts: "gifts" are the packs (remain counts down), "mygifts" the codes users got ({uid, giftid, code}).
        s.on("gift/novice", r -> envelope("1", "", page(where(s.table("gifts"), "novice", "1"), r.num("pagecode", 1))));
        s.on("gift/getCode", r -> {
            JsonObject gift = find(s.table("gifts"), "id", r.get("id"));
            if (find(s.table("users"), "id", r.get("uid")) == null) return envelope("-1", "请先登录", null);
            if (gift == null) return envelope("-1", "礼包不存在", null);
            for (JsonObject mine : of(s.table("mygifts"), "uid", r.get("uid"))) {
                if (mine.get("giftid").getAsString().equals(r.get("id"))) return envelope("-1", "您已领取过该礼包", null);
            }
            int remain = gift.get("remain").getAsInt();
            if (remain <= 0) return envelope("-1", "礼包已领完", null);
            gift.addProperty("remain", remain - 1);
            JsonObject mine = new JsonObject();
            mine.addProperty("uid", r.get("uid"));
            mine.addProperty("giftid", r.get("id"));
            mine.addProperty("code", String.format("XC%s-%04d", r.get("id"), where(s.table("mygifts"), "giftid", r.get("id")).size() + 1));
            s.table("mygifts").add(mine);
            return envelope("1", "领取成功", mine.get("code"));
        });
        s.on("user/mygift", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject mine : of(s.table("mygifts"), "uid", r.get("uid"))) {
                JsonObject row = find(s.table("gifts"), "id", mine.get("giftid").getAsString()).deepCopy();
                row.add("code", mine.get("code"));
                rows.add(row);
            }
            return envelope("1", "", page(rows, r.num("pagecode", 1)));
        });

        // Messages: to one username, or to everyone (username "").
        s.on("Update/listnews", r -> {
            List<JsonObject> rows = of(s.table("messages"), "username", "");
            if (!r.get("username").isEmpty()) rows.addAll(of(s.table("messages"), "username", r.get("username")));
            JsonObject p = page(rows, r.num("pagecode", 1));
            JsonObject o = envelope(p.getAsJsonArray("lists").size() == 0 ? "-1" : "1", "暂无消息", p.get("lists"));
            o.add("allnum", p.get("total_page"));
            return o;
        });
        s.on("Update/news", r -> {
            JsonObject m = find(s.table("messages"), "id", r.get("id"));
            return m == null ? envelope("-1", "消息不存在", null) : envelope("1", "", m);
        });

        // Tasks: finished -1 not done, 0 done and unclaimed, 1 claimed (daily ones: today).
        s.on("Task/Junior", r -> tasks(s, r.get("username"), "1"));
        s.on("Task/daily", r -> tasks(s, r.get("username"), "2"));
        s.on("Task/achieve", r -> {
            JsonObject user = find(s.table("users"), "username", r.get("username"));
            JsonObject task = find(s.table("tasks"), "id", r.get("id"));
            if (user == null || task == null) return envelope("-1", "任务不存在", null);
            String state = finished(s, user, task);
            if (state.equals("-1")) return envelope("-1", "任务还未完成", null);
            if (state.equals("1")) return envelope("-1", "请不要重复领取任务奖励", null);
            JsonObject claim = new JsonObject();
            claim.add("uid", user.get("id"));
            claim.add("taskid", task.get("id"));
            claim.addProperty("day", day(task));
            s.table("task_claims").add(claim);
            user.addProperty("gold", String.valueOf(user.get("gold").getAsInt() + task.get("gold").getAsInt()));
            return envelope("1", "领取成功，获得" + task.get("gold").getAsInt() + "金币", null);
        });

        // Sign-in: one a day ({uid, day} in "signins"), 10 points each into the user's score.
        s.on("Shop/signin_log", r -> {
            JsonObject c = new JsonObject();
            c.addProperty("is_check", signedToday(s, r.get("uid")) ? "1" : "0");
            return envelope("1", "", c);
        });
        s.on("Shop/signin", r -> {
            JsonObject user = find(s.table("users"), "id", r.get("uid"));
            if (user == null) return envelope("-1", "请先登录", null);
            if (signedToday(s, r.get("uid"))) return envelope("-1", "今天已经签到过了", null);
            JsonObject row = new JsonObject();
            row.addProperty("uid", r.get("uid"));
            row.addProperty("day", LocalDate.now().toString());
            s.table("signins").add(row);
            user.addProperty("score", String.valueOf(score(user) + 10));
            return envelope("1", "签到成功，积分+10", null);
        });
        s.on("Shop/checkjf", r -> {
            JsonObject user = find(s.table("users"), "id", r.get("uid"));
            return user == null ? envelope("-1", "请先登录", "0") : envelope("1", "", String.valueOf(score(user)));
        });

        // Recharge records: "pay_records" rows of kind ptb (coin top-ups) or game (game payments).
        s.on("Pay/index", r -> records(s, r, "ptb"));
        s.on("Pay/gameRecord", r -> records(s, r, "game"));

        s.on("welcome/about", r -> envelope("1", "", s.db.get("invite_text")));
        s.on("Invited/getlist", r -> envelope("1", "", array(of(s.table("invites"), "uid", r.get("uid")))));
        s.on("Information/fanlihuodong", r -> envelope("1", "", array(where(s.table("events"), "kind", "1"))));
        s.on("Information/xinfuyugao", r -> envelope("1", "", array(where(s.table("events"), "kind", "2"))));
        s.on("user/about", r -> envelope("1", "", s.db.get("customer")));
        s.on("Shop/index", r -> envelope("1", "", s.table("mall")));

        // Transfer a game (福利转游): the application is kept in "fenbao".
        s.on("game/fanbao", r -> {
            if (find(s.table("games"), "id", r.get("id")) == null) return envelope("-1", "游戏不存在", null);
            JsonObject row = new JsonObject();
            row.addProperty("gid", r.get("id"));
            row.addProperty("cpsId", r.get("cpsId"));
            s.table("fenbao").add(row);
            return envelope("1", "转游申请已提交，请等待审核", null);
        });
    }

    private static JsonObject tasks(StubServer s, String username, String type) {
        JsonObject user = find(s.table("users"), "username", username);
        if (user == null) return envelope("-1", "请先登录", null);
        JsonArray c = new JsonArray();
        for (JsonObject task : where(s.table("tasks"), "type", type)) {
            JsonObject row = task.deepCopy();
            row.addProperty("finished", finished(s, user, task));
            c.add(row);
        }
        return envelope("1", "", c);
    }

    /** Done from what the user has done, as the other areas keep it. */
    private static String finished(StubServer s, JsonObject user, JsonObject task) {
        String uid = user.get("id").getAsString();
        for (JsonObject claim : of(s.table("task_claims"), "uid", uid)) {
            if (claim.get("taskid").equals(task.get("id")) && claim.get("day").getAsString().equals(day(task))) return "1";
        }
        boolean done;
        switch (task.get("tid").getAsString()) {
            case "15":
                done = !text(user, "phone").isEmpty();
                break;
            case "16":
                done = !text(user, "headimgurl").isEmpty();
                break;
            case "17":
                done = !text(user, "realname").isEmpty();
                break;
            case "19":
                done = signedToday(s, uid);
                break;
            case "21":
                done = false;
                for (JsonObject c : of(of(s.table("comments"), "gid", task.get("gameid").getAsString()), "uid", uid)) {
                    done |= text(c, "createtime").startsWith(LocalDate.now().toString());
                }
                break;
            case "22":
                done = !of(s.table("invites"), "uid", uid).isEmpty();
                break;
            default:
                done = false;
        }
        return done ? "0" : "-1";
    }

    /** The rows whose key holds exactly the value ("" matches only ""). */
    private static List<JsonObject> of(JsonArray table, String key, String value) {
        return of(where(table, key, null), key, value);
    }

    private static List<JsonObject> of(List<JsonObject> rows, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            if (text(o, key).equals(value)) out.add(o);
        }
        return out;
    }

    private static String day(JsonObject task) {
        return task.get("type").getAsString().equals("2") ? LocalDate.now().toString() : "";
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean signedToday(StubServer s, String uid) {
        return !uid.isEmpty() && !of(of(s.table("signins"), "uid", uid), "day", LocalDate.now().toString()).isEmpty();
    }

    private static int score(JsonObject user) {
        return text(user, "score").isEmpty() ? 0 : Integer.parseInt(text(user, "score"));
    }

    private static JsonObject records(StubServer s, StubServer.Req r, String kind) {
        JsonObject o = new JsonObject();
        o.add("data", page(of(of(s.table("pay_records"), "uid", r.get("uid")), "kind", kind), r.num("pagecode", 1)));
        return o;
    }
}
