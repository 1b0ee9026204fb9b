/*
 * Page fields carry the current page and the page count beside the list of game items; each item
 * holds its fields as strings, with fuli a list of label texts of which GameAdapter.bindGame shows
 * up to three.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * A page of games (new, reserved, ranked, by type); its items also come back as a bare list from game/toSearch.
 */
public class AllGameResult {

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
        private String typeword;
        private String box_discount;
        /**
         * May be null or shorter than three; bindGame hides the labels it has no entry for.
         */
        private List<String> fuli;
        private String lastid;
        private String plus;
        private String android_newurl;

        public String getId() { return id; }
        public String getGamename() { return gamename; }
        public String getPic1() { return pic1; }
        public String getTypeword() { return typeword; }
        public String getBox_discount() { return box_discount; }
        public List<String> getFuli() { return fuli; }
        public String getLastid() { return lastid; }
        public String getPlus() { return plus; }
        public String getAndroid_newurl() { return android_newurl; }
    }
}
