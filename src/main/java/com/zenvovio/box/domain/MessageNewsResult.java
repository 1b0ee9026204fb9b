/*
 * Pages through news: c holds now_page, total_page and a list of ListsBean rows, each an id,
 * title, pic1, time and url string. One class serves all the endpoints named above, so a page from
 * one endpoint can't be told from another's by type, and the caller has to track which one it
 * asked for.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * A page of news (Information/news, activitys, raiders, beauty, game/getInfomation).
 */
public class MessageNewsResult {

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
            private String title;
            private String pic1;
            private String time;
            private String url;

            public String getId() { return id; }
            public String getTitle() { return title; }
            public String getPic1() { return pic1; }
            public String getTime() { return time; }
            public String getUrl() { return url; }
        }
    }
}
