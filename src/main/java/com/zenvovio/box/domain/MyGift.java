/*
 * Pages through the user's gift codes: c carries now_page and total_page, and its ListsBean rows
 * pair a game's id, name and picture with the pack name and its code. code is held as a plain
 * string and reads null in any row where it was never filled, while the paging ints read 0 when
 * unset.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * Answer of user/mygift: a page of the user's gift codes.
 */
public class MyGift {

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
            private String gamename;
            private String pic1;
            private String name;
            private String code;

            public String getId() { return id; }
            public String getGamename() { return gamename; }
            public String getPic1() { return pic1; }
            public String getName() { return name; }
            public String getCode() { return code; }
        }
    }
}
