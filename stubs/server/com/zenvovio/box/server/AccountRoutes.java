// Part of the backend stand-in (see StubServer): users, logins, SMS codes, bindings, real names, avatars,
// pay orders (made, never paid: the billing stand-ins never report paid) and gold/coin balances.
package com.zenvovio.box.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Random;

import static com.zenvovio.box.server.Routes.find;
import static com.zenvovio.box.server.Routes.where;
import static com.zenvovio.box.server.StubServer.envelope;

final class AccountRoutes {
    private AccountRoutes() {
    }

    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        s.on("user/get_money", r -> {
            JsonObject user = Routes.find(s.table("users"), "username", r.get("username"));
            JsonObject c = new JsonObject();
            if (user == null) return envelope("-1", "用户不存在", c);
            c.add("money", user.get("money"));
            c.add("gold", user.get("gold"));
            return envelope("1", "", c);
        });
        s.on("user/login", r -> {
            JsonObject user = find(s.table("users"), "username", r.get("username"));
            if (user == null || !text(user, "password").equals(r.get("password"))) return envelope("-1", "用户名或密码错误", null);
            JsonObject login = new JsonObject();
            login.add("uid", user.get("id"));
            login.addProperty("imei", r.get("imei"));
            login.addProperty("time", System.currentTimeMillis());
            s.table("logins").add(login);
            JsonObject c = new JsonObject();
            for (String key : new String[]{"id", "username", "nicename", "headimgurl"}) c.addProperty(key, text(user, key));
            return envelope("1", "登录成功", c);
        });
        s.on("user/GeneralReg", r -> {
            String name = r.get("username");
            if (find(s.table("users"), "username", name) != null) return envelope(-1, "该用户名已被注册", null);
            JsonObject user = new JsonObject();
            user.addProperty("id", String.valueOf(s.table("users").size() + 1));
            user.addProperty("username", name);
            user.addProperty("password", r.get("password"));
            user.addProperty("nicename", "");
            user.addProperty("headimgurl", "");
            user.addProperty("supermemberlevel", 0);
            user.addProperty("membership_expiry_time", "");
            user.addProperty("money", "0");
            user.addProperty("gold", "0");
            user.addProperty("phone", "");
            s.table("users").add(user);
            return envelope(1, "注册成功", null);
        });
        s.on("user/information", r -> html(s, "agreement"));
        s.on("welcome/vip", r -> html(s, "vip"));
        s.on("file/uploadavart", r -> {
            JsonObject user = find(s.table("users"), "id", r.get("uid"));
            // The one file part (StubServer keys file parts by their file name).
            byte[] image = r.files.isEmpty() ? null : r.files.values().iterator().next();
            if (user == null || image == null || image.length == 0) return envelope("-1", "上传失败", null);
            JsonObject avatar = new JsonObject();
            avatar.addProperty("uid", r.get("uid"));
            avatar.addProperty("name", r.get("uid") + "-" + (s.table("avatars").size() + 1) + ".jpeg");
            avatar.addProperty("data", Base64.getEncoder().encodeToString(image));
            s.table("avatars").add(avatar);
            user.addProperty("headimgurl", "{server}avatar/" + avatar.get("name").getAsString());
            return envelope("1", "上传成功", user.get("headimgurl").getAsString());
        });
        s.on("avatar", r -> {
            JsonObject avatar = find(s.table("avatars"), "name", r.path.substring("avatar/".length()));
            return avatar == null ? null : Base64.getDecoder().decode(avatar.get("data").getAsString());
        });

        // Security: SMS codes are kept in "sms" ({phone, code, type}) for the binding requests (and the tests).
        s.on("user/yzm", r -> {
            String phone = r.get("val");
            if (r.get("type").equals("7")) {
                JsonObject user = find(s.table("users"), "id", r.get("uid"));
                phone = user == null ? "" : text(user, "phone");
                if (phone.isEmpty()) return envelope("-1", "未绑定手机", null);
            } else if (!phone.matches("1\\d{10}")) {
                return envelope("-1", "请输入正确的手机号", null);
            } else if (find(s.table("users"), "phone", phone) != null) {
                return envelope("-1", "该手机号已被绑定", null);
            }
            JsonObject sms = new JsonObject();
            sms.addProperty("phone", phone);
            sms.addProperty("type", r.get("type"));
            sms.addProperty("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
            s.table("sms").add(sms);
            return envelope("1", "验证码已发送", null);
        });
        s.on("user/phoneBangState", r -> {
            JsonObject user = find(s.table("users"), "id", r.get("uid"));
            if (user == null) return envelope("-1", "请先登录", null);
            JsonObject c = new JsonObject();
            c.addProperty("state", text(user, "phone").isEmpty() ? 0 : 1);
            c.addProperty("phoneNumber", text(user, "phone"));
            c.addProperty("check", text(user, "realname").isEmpty() ? 0 : 1);
            return envelope("1", "", c);
        });
        s.on("user/phoneBinding", r -> {
            JsonObject user = find(s.table("users"), "id", r.get("uid"));
            if (user == null) return envelope(-1, "请先登录", null);
            if (!useCode(s, r.get("phone"), "1", r.get("yzm"))) return envelope(-1, "验证码错误", null);
            user.addProperty("phone", r.get("phone"));
            return envelope(1, "绑定成功", null);
        });
        s.on("user/jieBinding", r -> {
            JsonObject user = find(s.table("users"), "id", r.get("uid"));
            if (user == null) return envelope("-1", "请先登录", null);
            if (!useCode(s, text(user, "phone"), "7", r.get("yzm"))) return envelope("-1", "验证码错误", null);
            user.addProperty("phone", "");
            return envelope("1", "解绑成功", null);
        });
        s.on("user/setPass", r -> {
            JsonObject user = find(s.table("users"), "id", r.get("uid"));
            if (user == null || !text(user, "password").equals(r.get("oldpass"))) return envelope("-1", "原密码错误", null);
            if (!r.get("newpass").matches("[A-Za-z0-9]{6,12}")) return envelope("-1", "密码只能由6到12位英文或数字组成", null);
            user.addProperty("password", r.get("newpass"));
            return envelope("1", "修改成功", null);
        });
        s.on("user/setName", r -> {
            JsonObject user = find(s.table("users"), "id", r.get("uid"));
            if (user == null) return envelope("-1", "请先登录", null);
            user.addProperty("nicename", r.get("nickname"));
            return envelope("1", "修改成功", null);
        });
        s.on("user/is_check", r -> {
            JsonObject user = find(s.table("users"), "id", r.get("uid"));
            return user != null && !text(user, "realname").isEmpty() ? envelope("1", "已认证", null) : envelope("0", "未认证", null);
        });
        s.on("user/idcheck", r -> {
            JsonObject user = find(s.table("users"), "id", r.get("uid"));
            if (user == null) return envelope("-1", "请先登录", null);
            if (!r.get("idcard").matches("\\d{17}[\\dXx]")) return envelope("-1", "身份证号格式错误", null);
            user.addProperty("realname", r.get("realname"));
            user.addProperty("idcard", r.get("idcard"));
            return envelope("1", "认证成功", null);
        });

        // Pay orders ("orders"): made here, handed to the billing stand-ins, which never report them paid.
        s.on("vippay/alipay", r -> order(s, r.get("username"), "vip", "zfb", r.get("orderid"), r.get("amount"), r.get("productname")));
        s.on("Alipay/alipay", r -> order(s, r.get("username"), "ptb", "zfb", r.get("orderid"), r.get("amount"), ""));
        s.on("H5pay/svip", r -> {
            String orderid = "wx" + System.currentTimeMillis();
            JsonObject made = order(s, r.get("username"), "vip", "wx", orderid, r.get("price"), r.get("productname"));
            if (!made.get("code").getAsString().equals("1")) return made.get("msg").getAsString();
            return "<html><body><h3>微信支付</h3><p>订单号：" + orderid + "</p><p>金额：" + r.get("price")
                    + "元</p><p>请在微信中完成支付</p></body></html>";
        });

        // Gold coins: the balance is the user's "gold"; "coin_games" names the games gold can be exchanged in.
        s.on("GoldCoin/getcoin", r -> {
            JsonObject user = find(s.table("users"), "id", r.get("uid"));
            if (user == null) return envelope("-1", "请先登录", null);
            JsonObject c = new JsonObject();
            c.add("score", user.get("gold"));
            return envelope("1", "", c);
        });
        s.on("GoldCoin/gamelist", r -> {
            JsonArray c = new JsonArray();
            for (JsonObject row : where(s.table("coin_games"), "gid", null)) {
                JsonObject game = find(s.table("games"), "id", row.get("gid").getAsString());
                JsonObject item = new JsonObject();
                for (String key : new String[]{"id", "gamename", "pic1"}) item.add(key, game.get(key));
                c.add(item);
            }
            return envelope("1", "", c);
        });
        s.on("GoldCoin/exchangedjq", r -> {
            JsonObject user = find(s.table("users"), "id", r.get("uid"));
            if (user == null) return envelope("-1", "请先登录", null);
            if (find(s.table("coin_games"), "gid", r.get("gid")) == null) return envelope("-1", "该游戏不能兑换", null);
            int coin = r.num("coin", 0);
            int gold = user.get("gold").getAsInt();
            if (coin <= 0) return envelope("-1", "请输入正确的金币数", null);
            if (coin > gold) return envelope("-1", "金币不足", null);
            user.addProperty("gold", String.valueOf(gold - coin));
            JsonObject row = new JsonObject();
            row.addProperty("uid", r.get("uid"));
            row.addProperty("gid", r.get("gid"));
            row.addProperty("coin", coin);
            s.table("coin_exchanges").add(row);
            return envelope("1", "兑换成功", null);
        });
    }

    /** The last code sent to the phone for the type, used up when it matches. */
    private static boolean useCode(StubServer s, String phone, String type, String code) {
        JsonObject last = null;
        for (JsonObject sms : where(s.table("sms"), "phone", phone)) {
            if (text(sms, "type").equals(type)) last = sms;
        }
        if (phone.isEmpty() || last == null || !text(last, "code").equals(code)) return false;
        s.table("sms").remove(last);
        return true;
    }

    /** A new unpaid order; the answer is a ResultCode whose data is the order string for the pay client. */
    private static JsonObject order(StubServer s, String username, String kind, String paytype, String orderid, String amount, String product) {
        JsonObject answer = new JsonObject();
        double money;
        try {
            money = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (find(s.table("users"), "username", username) == null || money <= 0 || orderid.isEmpty()) {
            answer.addProperty("code", "-1");
            answer.addProperty("msg", find(s.table("users"), "username", username) == null ? "请先登录" : "订单信息错误");
            return answer;
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderid", orderid);
        order.addProperty("username", username);
        order.addProperty("kind", kind);
        order.addProperty("paytype", paytype);
        order.addProperty("amount", amount);
        order.addProperty("productname", product);
        order.addProperty("status", "unpaid");
        s.table("orders").add(order);
        answer.addProperty("code", "1");
        answer.addProperty("msg", "");
        answer.addProperty("data", "out_trade_no=" + orderid + "&total_amount=" + amount + "&subject=" + kind);
        return answer;
    }

    /** A page of the seed's "account_pages" ({name, title, content}) as HTML. */
    private static String html(StubServer s, String name) {
        JsonObject page = find(s.table("account_pages"), "name", name);
        return "<html><head><meta charset=\"utf-8\"><title>" + text(page, "title") + "</title></head><body><h3>"
                + text(page, "title") + "</h3><p>" + text(page, "content") + "</p></body></html>";
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
