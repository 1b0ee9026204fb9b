/*
 * Lists rebate entries in c, each CBean a username, game name and money string. money stays text,
 * so adding amounts needs parsing: "1.5" and "2" via Double.parseDouble sum to 3.5.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * Answer of Update/fanliCollection: who got which rebate; a is a number here.
 */
public class MarqueeResult {

    private int a;
    private String b;
    private List<CBean> c;

    public int getA() { return a; }
    public String getB() { return b; }
    public List<CBean> getC() { return c; }

    public static class CBean {

        private String username;
        private String gamename;
        private String money;

        public String getUsername() { return username; }
        public String getGamename() { return gamename; }
        public String getMoney() { return money; }
    }
}
