// Part of the backend stand-in (see StubServer): trading, rebates and open servers.
// Tables: deals (listings; status is the seller's view: 0 taken down, 1 rejected, 2 under review, 3 on sale,
// 4 sold; buyer is the buyer's uid), xiaohaos (sub-accounts), deal_orders, deal_uploads, sms (the SMS codes
// made here, readable by tests), rebates (claimable), rebate_applications, open_servers (day 0 today, < 0 past).
package com.zenvovio.box.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

import static com.zenvovio.box.server.Routes.array;
import static com.zenvovio.box.server.Routes.find;
import static com.zenvovio.box.server.Routes.page;
import static com.zenvovio.box.server.Routes.where;
import static com.zenvovio.box.server.StubServer.envelope;

final class DealRoutes {
    private DealRoutes() {
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** A listing as a row of the paged lists (DealBean), with the given DD_MINE_* status. */
    private static JsonObject row(StubServer s, JsonObject d, int status) {
        JsonObject game = find(s.table("games"), "id", str(d, "gid"));
        JsonObject o = new JsonObject();
        o.add("id", d.get("id"));
        o.add("pic1", d.getAsJsonArray("pic").size() > 0 ? d.getAsJsonArray("pic").get(0) : game.get("pic1"));
        o.add("title", d.get("title"));
        o.add("gamename", game.get("gamename"));
        o.add("prices", d.get("prices"));
        o.addProperty("sell", d.get("status").getAsInt() == 4 ? 1 : 0);
        o.add("time", d.get("time"));
        o.add("devicetype", d.get("devicetype"));
        o.add("assigner", d.get("assigner"));
        o.addProperty("status", status);
        return o;
    }

    /** Listings on sale (sell "0") or sold ("1"), of one game when named, newest first, as a page. */
    private static JsonObject market(StubServer s, StubServer.Req r, String gid) {
        int status = "1".equals(r.get("sell")) ? 4 : 3;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : where(s.table("deals"), "gid", gid)) {
            if (d.get("status").getAsInt() == status) rows.add(row(s, d, status));
        }
        rows.sort(Comparator.comparing((JsonObject o) -> str(o, "time")).reversed());
        return envelope("1", "", page(rows, r.num("pagecode", 1)));
    }

    /** The game id of a name ("" for none; a name no game has matches nothing). */
    private static String gidOf(StubServer s, String name) {
        if (name.isEmpty()) return "";
        JsonObject game = find(s.table("games"), "gamename", name);
        return game == null ? "-" : str(game, "id");
    }

    /** Sub-accounts of a user (in a game, when named) that are not in a listing under review, on sale or sold. */
    private static List<JsonObject> freeXiaohaos(StubServer s, String uid, String gid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : where(s.table("xiaohaos"), "uid", uid)) {
            boolean listed = false;
            for (JsonObject d : where(s.table("deals"), "xiaohao_id", str(x, "id"))) {
                listed |= d.get("status").getAsInt() >= 2;
            }
            if (!uid.isEmpty() && !listed && (gid.isEmpty() || gid.equals(str(x, "gid")))) out.add(x);
        }
        return out;
    }

    private static JsonObject payOrder(StubServer s, StubServer.Req r, boolean wx) {
        JsonObject answer = new JsonObject();
        JsonObject d = find(s.table("deals"), "id", r.get("transaction_id"));
        JsonObject user = find(s.table("users"), "username", r.get("username"));
        String refused = user == null ? "请先登录" : d == null || d.get("status").getAsInt() != 3 ? "该商品已下架或已售出"
                : str(d, "uid").equals(str(user, "id")) ? "不能购买自己的商品" : null;
        if (refused != null) {
            answer.addProperty("code", "-1");
            answer.addProperty("msg", refused);
            return answer;
        }
        JsonObject order = new JsonObject();
        for (String key : new String[]{"orderid", "transaction_id", "username", "paytype", "productname", "productdesc"}) {
            order.addProperty(key, r.get(key));
        }
        order.add("amount", d.get("prices"));
        order.addProperty("paid", false);
        s.table("deal_orders").add(order);
        JsonObject wxData = new JsonObject();
        wxData.addProperty("appid", "wx-stand-in");
        wxData.addProperty("partnerid", "stand-in");
        wxData.addProperty("prepayid", "prepay" + r.get("orderid"));
        wxData.addProperty("noncestr", r.get("orderid"));
        wxData.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        wxData.addProperty("package", "Sign=WXPay");
        wxData.addProperty("sign", "stand-in");
        answer.addProperty("code", "1");
        answer.addProperty("msg", "");
        answer.addProperty("data", wx ? wxData.toString()
                : "out_trade_no=" + r.get("orderid") + "&total_amount=" + str(d, "prices") + "&subject=" + r.get("productname"));
        return answer;
    }

    private static JsonObject application(StubServer s, String username, String gid, String time) {
        for (JsonObject a : where(s.table("rebate_applications"), "username", username)) {
            if (str(a, "gid").equals(gid) && str(a, "time").equals(time)) return a;
        }
        return null;
    }

    private static JsonObject rebate(StubServer s, String username, String gid, String date) {
        for (JsonObject b : where(s.table("rebates"), "username", username)) {
            if (str(b, "gid").equals(gid) && str(b, "date").equals(date)) return b;
        }
        return null;
    }

    static void register(StubServer s) {
        s.on("transaction/transactionlists", r -> market(s, r, gidOf(s, r.get("gamename"))));
        s.on("transaction/newtransactionlists", r -> market(s, r, r.params.containsKey("gamename") ? gidOf(s, r.get("gamename")) : r.get("gid")));
        s.on("transaction/searchxiaohaogamelists", r -> {
            List<JsonObject> games = new ArrayList<>();
            for (JsonObject g : where(s.table("games"), "", "")) {
                if (!r.get("gamename").isEmpty() && str(g, "gamename").contains(r.get("gamename"))) games.add(g);
            }
            return envelope("1", "", array(games));
        });
        s.on("transaction/trades", r -> {
            String uid = r.get("uid");
            int model = r.num("model", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : where(s.table("deals"), "", "")) {
                int status = d.get("status").getAsInt();
                if (!uid.isEmpty() && uid.equals(str(d, "buyer")) && (model == 0 || model == 1)) rows.add(row(s, d, 5));
                if (!uid.isEmpty() && uid.equals(str(d, "uid")) && (model == 0 || model == 2 && status == 3 || model == 3 && status == 4)) {
                    rows.add(row(s, d, status));
                }
            }
            rows.sort(Comparator.comparing((JsonObject o) -> str(o, "time")).reversed());
            return envelope("1", "", page(rows, r.num("pagecode", 1)));
        });
        s.on("transaction/details", r -> {
            JsonObject d = find(s.table("deals"), "id", r.get("transaction_id"));
            if (d == null) return envelope("-1", "商品不存在", null);
            String uid = r.get("uid");
            boolean party = !uid.isEmpty() && (uid.equals(str(d, "uid")) || uid.equals(str(d, "buyer")));
            JsonObject xh = find(s.table("xiaohaos"), "id", str(d, "xiaohao_id"));
            JsonObject info = d.deepCopy();
            info.add("nickname", xh.get("nickname"));
            info.add("day", xh.get("day"));
            info.add("hint", xh.get("hint"));
            info.addProperty("secondary_code", party ? str(d, "secondary_code") : "");
            JsonObject game = find(s.table("games"), "id", str(d, "gid"));
            JsonObject gameinfo = new JsonObject();
            for (String key : new String[]{"id", "gamename", "pic1", "gamesize"}) gameinfo.add(key, game.get(key));
            gameinfo.add("gametype", game.get("typeword"));
            gameinfo.addProperty("device_type2", "1".equals(str(d, "devicetype")) ? "苹果" : "安卓");
            JsonObject c = new JsonObject();
            c.addProperty("flag", d.get("status").getAsInt() == 3 && !uid.equals(str(d, "uid")) ? "1" : "0");
            c.add("transaction_info", info);
            c.add("gameinfo", gameinfo);
            return envelope("1", "", c);
        });
        s.on("transaction/gamelists", r -> {
            List<JsonObject> games = new ArrayList<>();
            for (JsonObject g : where(s.table("games"), "", "")) {
                if (!freeXiaohaos(s, r.get("uid"), str(g, "id")).isEmpty()) games.add(g);
            }
            return envelope("1", "", array(games));
        });
        s.on("transaction/xiaohaolists", r -> envelope("1", "", array(freeXiaohaos(s, r.get("uid"), r.get("gid")))));
        s.on("user/yzm2", r -> {
            if (find(s.table("users"), "username", r.get("val")) == null) return envelope("-1", "用户不存在", null);
            JsonObject sms = new JsonObject();
            sms.addProperty("val", r.get("val"));
            sms.addProperty("type", r.get("type"));
            sms.addProperty("code", String.format("%06d", new Random().nextInt(1000000)));
            s.table("sms").add(sms);
            return envelope("1", "验证码已发送", null);
        });
        s.on("file/uploadtransaction", r -> {
            byte[] file = r.files.get("personal_image");
            if (file == null || file.length == 0) return envelope("-1", "上传失败", null);
            JsonObject upload = new JsonObject();
            upload.addProperty("url", "{server}img/deal_upload_" + (s.table("deal_uploads").size() + 1) + ".png");
            upload.addProperty("size", file.length);
            s.table("deal_uploads").add(upload);
            return envelope("1", "", upload.get("url"));
        });
        s.on("transaction/submitnew", r -> {
            String uid = r.get("uid");
            JsonObject user = find(s.table("users"), "id", uid);
            if (user == null) return envelope("-1", "请先登录", null);
            JsonObject sms = null;
            for (JsonObject o : where(s.table("sms"), "val", str(user, "username"))) {
                if ("6".equals(str(o, "type"))) sms = o;
            }
            if (sms == null || !str(sms, "code").equals(r.get("yzm"))) return envelope("-1", "验证码错误", null);
            JsonObject xh = find(s.table("xiaohaos"), "id", r.get("xiaohao_id"));
            if (xh == null || !uid.equals(str(xh, "uid")) || !r.get("gid").equals(str(xh, "gid"))) return envelope("-1", "小号不存在", null);
            JsonObject d;
            if (r.get("id").isEmpty()) {
                if (freeXiaohaos(s, uid, "").stream().noneMatch(x -> x == xh)) return envelope("-1", "该小号已在出售", null);
                d = new JsonObject();
                int id = 0;
                for (JsonObject o : where(s.table("deals"), "", "")) id = Math.max(id, o.get("id").getAsInt());
                d.addProperty("id", String.valueOf(id + 1));
                d.addProperty("buyer", "");
                s.table("deals").add(d);
            } else {
                d = find(s.table("deals"), "id", r.get("id"));
                if (d == null || !uid.equals(str(d, "uid")) || d.get("status").getAsInt() > 2) return envelope("-1", "该商品无法修改", null);
            }
            s.table("sms").remove(sms);
            for (String key : new String[]{"gid", "uid", "xiaohao_id", "server", "prices", "gathering", "title", "describe", "secondary_code", "assigner"}) {
                d.addProperty(key, r.get(key));
            }
            d.addProperty("devicetype", "苹果".equals(r.get("deviceType")) ? "1" : "0");
            d.addProperty("time", now());
            d.addProperty("status", 2);
            JsonArray pic = new JsonArray();
            for (String url : r.get("urls").split(",")) {
                if (!url.isEmpty()) pic.add(url.replace(s.base, "{server}"));
            }
            d.add("pic", pic);
            return envelope("1", "提交成功，请等待审核", null);
        });
        s.on("transaction/off", r -> {
            JsonObject d = find(s.table("deals"), "id", r.get("transaction_id"));
            if (d == null) return envelope("-1", "商品不存在", null);
            if (r.get("uid").isEmpty() || !r.get("uid").equals(str(d, "uid"))) return envelope("-1", "只能下架自己的商品", null);
            int status = d.get("status").getAsInt();
            if (status != 2 && status != 3) return envelope("-1", "该商品无法下架", null);
            d.addProperty("status", 0);
            return envelope("1", "下架成功", null);
        });
        s.on("xxpay/alipay", r -> payOrder(s, r, false));
        s.on("xxpay/wxpay", r -> payOrder(s, r, true));

        s.on("gm/checkFanli", r -> {
            if (find(s.table("users"), "username", r.get("username")) == null) return envelope("-1", "用户不存在", null);
            JsonArray c = new JsonArray();
            for (JsonObject b : where(s.table("rebates"), "username", r.get("username"))) {
                if (r.get("username").isEmpty() || application(s, str(b, "username"), str(b, "gid"), str(b, "date")) != null) continue;
                JsonObject o = b.deepCopy();
                o.add("gamename", find(s.table("games"), "id", str(b, "gid")).get("gamename"));
                c.add(o);
            }
            return envelope("1", "", c);
        });
        s.on("gm/applyFanli", r -> {
            if (r.get("servername").isEmpty() || r.get("roleid").isEmpty() || r.get("rolename").isEmpty()) {
                return envelope("-1", "请填写完整信息", null);
            }
            if (rebate(s, r.get("username"), r.get("gid"), r.get("time")) == null) return envelope("-1", "没有可申请的返利", null);
            JsonObject a = application(s, r.get("username"), r.get("gid"), r.get("time"));
            if (a != null && !"-1".equals(str(a, "state"))) return envelope("-1", "该返利已申请", null);
            if (a == null) {
                a = new JsonObject();
                s.table("rebate_applications").add(a);
            }
            for (String key : new String[]{"username", "gid", "time", "servername", "roleid", "rolename"}) {
                a.addProperty(key, r.get(key));
            }
            a.addProperty("state", "0");
            a.addProperty("ext_pt", "");
            a.addProperty("uptime", now());
            return envelope("1", "提交成功", null);
        });
        s.on("gm/listFanli", r -> {
            if (r.get("username").isEmpty()) return envelope("-1", "请先登录", null);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : where(s.table("rebate_applications"), "username", r.get("username"))) {
                JsonObject b = rebate(s, str(a, "username"), str(a, "gid"), str(a, "time"));
                JsonObject game = find(s.table("games"), "id", str(a, "gid"));
                JsonObject o = a.deepCopy();
                o.add("gamename", game.get("gamename"));
                o.add("image", game.get("pic1"));
                o.add("money", b.get("user_amount"));
                o.add("addition", b.get("addition"));
                rows.add(o);
            }
            rows.sort(Comparator.comparing((JsonObject o) -> str(o, "uptime")).reversed());
            return envelope("1", "", array(rows));
        });

        s.on("game/getserver", r -> {
            boolean today = "3".equals(r.get("time"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.table("open_servers")) {
                JsonObject o = e.getAsJsonObject();
                int day = o.get("day").getAsInt();
                if (today != (day == 0) || day > 0) continue;
                JsonObject game = find(s.table("games"), "id", str(o, "gid"));
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "gid", "servername"}) row.add(key, o.get(key));
                row.add("gamename", game.get("gamename"));
                row.add("pic1", game.get("pic1"));
                row.addProperty("start_time", LocalDate.now().plusDays(day) + " " + str(o, "hour"));
                rows.add(row);
            }
            rows.sort(Comparator.comparing((JsonObject o) -> str(o, "start_time").substring(0, 10)).reversed()
                    .thenComparing(o -> str(o, "start_time")));
            return envelope("1", "", page(rows, r.num("page", 1)));
        });
    }
}
