/*
 * Pages through gift packs: c holds now_page, total_page and ListsBean rows, each joining a pack's
 * id, name, excerpt, remain and card with its game's gid, name and picture. Each row carries both
 * id and gid, so code that needs the game must read gid, while code that needs the pack reads id.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * A page of gift packs (gift/novice, gift/hotgift, gift/senior, gift/exclusive).
 */
public class NoviceResult {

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
            private String gid;
            private String gamename;
            private String pic1;
            private String name;
            private String excerpt;
            /**
             * remain is text, so a numeric check needs Integer.parseInt first, which throws
             * NumberFormatException on a non-numeric value.
             */
            private String remain;
            private String card;

            public String getId() { return id; }
            public String getGid() { return gid; }
            public String getGamename() { return gamename; }
            public String getPic1() { return pic1; }
            public String getName() { return name; }
            public String getExcerpt() { return excerpt; }
            public String getRemain() { return remain; }
            public String getCard() { return card; }
        }
    }
}
