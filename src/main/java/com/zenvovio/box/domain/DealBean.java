/*
 * Represents one page of trade listings: c holds the current and total page numbers and a list of
 * ListsBean rows, each a listing with its game, picture, price and timing. Every field is private
 * with a getter and no setter, so values are written into the fields from outside, and unset ones
 * keep Java defaults.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * A page of account-trade listings (transaction/newtransactionlists).
 */
public class DealBean {

    private String a;
    private String b;
    private CBean c;

    public String getA() { return a; }
    public String getB() { return b; }
    public CBean getC() { return c; }

    public static class CBean {

        private int now_page;
        private int total_page;
        private List<ListsBean> lists;

        public int getNow_page() { return now_page; }
        public int getTotal_page() { return total_page; }
        public List<ListsBean> getLists() { return lists; }

        public static class ListsBean {

            private String id;
            private String pic1;
            private String title;
            private String gamename;
            /**
             * prices is text, so sorting or summing needs parsing: "9.9" through
             * Double.parseDouble yields 9.9.
             */
            private String prices;
            private int sell;
            private String time;
            private String devicetype;
            private String assigner;
            /** Trade records only: DealDetailActivity's DD_MINE_* state (0 taken down .. 5 bought). */
            private int status;

            public String getId() { return id; }
            public String getPic1() { return pic1; }
            public String getTitle() { return title; }
            public String getGamename() { return gamename; }
            public String getPrices() { return prices; }
            public int getSell() { return sell; }
            public String getTime() { return time; }
            public String getDevicetype() { return devicetype; }
            public String getAssigner() { return assigner; }
            /**
             * An unset status reads 0, so a record without one can't be told apart from a record
             * carrying state 0.
             */
            public int getStatus() { return status; }
        }
    }
}
