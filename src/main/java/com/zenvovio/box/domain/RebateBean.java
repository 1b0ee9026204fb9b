/*
 * Holds the answer listing rebates the user can apply for as read-only fields: two strings and a
 * list c of CBean entries, one per game, each with id, name, date, addition and user amount.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * Answer of gm/checkFanli: rebates the user can apply for.
 */
public class RebateBean {

    private String a;
    private String b;
    private List<CBean> c;

    public String getA() { return a; }
    public String getB() { return b; }
    public List<CBean> getC() { return c; }

    public static class CBean {

        private String gid;
        private String gamename;
        private String date;
        private String addition;
        /**
         * Kept as a string, so any sum or comparison needs parsing first.
         */
        private String user_amount;

        public String getGid() { return gid; }
        public String getGamename() { return gamename; }
        public String getDate() { return date; }
        public String getAddition() { return addition; }
        public String getUser_amount() { return user_amount; }
    }
}
