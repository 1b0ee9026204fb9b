/*
 * Holds the list of rebate applications: two strings and a list c in which each CBean is one
 * application, with game id and name, picture, money, two times, state, an addition and ext_pt.
 * Every field is read-only through its getter.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * Answer of gm/listFanli: the user's rebate applications.
 */
public class RebateRecord {

    private String a;
    private String b;
    private List<CBean> c;

    public String getA() { return a; }
    public String getB() { return b; }
    public List<CBean> getC() { return c; }

    public static class CBean {

        private String gid;
        private String gamename;
        private String image;
        private String money;
        /**
         * time and uptime are separate strings; neither is parsed here.
         */
        private String time;
        private String uptime;
        /**
         * state is a string, so compare it with equals rather than ==; this class gives its values
         * no meaning.
         */
        private String state;
        private String addition;
        private String ext_pt;

        public String getGid() { return gid; }
        public String getGamename() { return gamename; }
        public String getImage() { return image; }
        public String getMoney() { return money; }
        public String getTime() { return time; }
        public String getUptime() { return uptime; }
        public String getState() { return state; }
        public String getAddition() { return addition; }
        public String getExt_pt() { return ext_pt; }
    }
}
