/*
 * Describes one trade listing together with its game. c bundles a flag string, a
 * TransactionInfoBean with the listing's own data and a GameinfoBean with the game's name,
 * picture, size and type. The two inner beans are independent, so either can be null while the
 * other is filled, and readers should check each before use. Nothing here sets a field, so the
 * values are whatever was written into the private fields from outside.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * Answer of transaction/details: one listing and its game.
 */
public class DealDetail {

    private String a;
    private String b;
    private CBean c;

    public String getA() { return a; }
    public String getB() { return b; }
    public CBean getC() { return c; }

    public static class CBean {

        /**
         * flag is kept as a String, so comparisons need equals, as in "x".equals(flag); ==
         * compares references, not text.
         */
        private String flag;
        private TransactionInfoBean transaction_info;
        private GameinfoBean gameinfo;

        public String getFlag() { return flag; }
        public TransactionInfoBean getTransaction_info() { return transaction_info; }
        public GameinfoBean getGameinfo() { return gameinfo; }

        public static class TransactionInfoBean {

            private String id;
            private String xiaohao_id;
            private String nickname;
            private String server;
            private String prices;
            private String gathering;
            private String title;
            private String describe;
            private String secondary_code;
            private String assigner;
            private String time;
            private String day;
            private String hint;
            /**
             * pic is a list of picture strings that is null when absent and may be empty, so
             * iterate it only after a null check.
             */
            private List<String> pic;

            public String getId() { return id; }
            public String getXiaohao_id() { return xiaohao_id; }
            public String getNickname() { return nickname; }
            public String getServer() { return server; }
            /**
             * prices holds the amount as text and is not parsed here; arithmetic on it needs
             * Double.parseDouble or similar first.
             */
            public String getPrices() { return prices; }
            public String getGathering() { return gathering; }
            public String getTitle() { return title; }
            public String getDescribe() { return describe; }
            public String getSecondary_code() { return secondary_code; }
            public String getAssigner() { return assigner; }
            public String getTime() { return time; }
            public String getDay() { return day; }
            public String getHint() { return hint; }
            public List<String> getPic() { return pic; }
        }

        public static class GameinfoBean {

            private String id;
            private String gamename;
            private String pic1;
            private String gamesize;
            private String gametype;
            /**
             * device_type2 sits beside gametype as a separate string, and neither is interpreted
             * here.
             */
            private String device_type2;

            public String getId() { return id; }
            public String getGamename() { return gamename; }
            public String getPic1() { return pic1; }
            public String getGamesize() { return gamesize; }
            public String getGametype() { return gametype; }
            public String getDevice_type2() { return device_type2; }
        }
    }
}
