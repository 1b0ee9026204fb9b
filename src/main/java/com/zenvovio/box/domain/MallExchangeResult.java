/*
 * Pages through mall gifts: c carries now_page, total_page and a list of ListsBean rows, each an
 * id, name, picture, score and remain string. The nesting matches the other paged answers, yet
 * each paged type declares its own inner classes, so rows from one can't be mixed into another's
 * list.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * Answer of Shop/listgift: a page of mall gifts.
 */
public class MallExchangeResult {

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
            private String name;
            private String pic;
            private String score;
            private String remain;

            public String getId() { return id; }
            public String getName() { return name; }
            public String getPic() { return pic; }
            public String getScore() { return score; }
            public String getRemain() { return remain; }
        }
    }
}
