/*
 * Holds one collection's details and one page of its games as read-only fields with getters.
 * DetailsBean carries the collection's title, picture and excerpt, and each ListsBean carries one
 * game. No field here has a setter, so each value is whatever was written directly into the
 * private fields from outside, and anything never written stays null.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * Answer of compilation/index: one collection with a page of its games.
 */
public class CollectionListResult {

    private DetailsBean details;
    /**
     * Integer rather than int, so an absent page number reads as null, and unboxing it into an int
     * throws NullPointerException.
     */
    private Integer now_page;
    private Integer total_page;
    private List<ListsBean> lists;

    public DetailsBean getDetails() { return details; }
    public Integer getNow_page() { return now_page; }
    public Integer getTotal_page() { return total_page; }
    public List<ListsBean> getLists() { return lists; }

    public static class DetailsBean {

        private String post_title;
        private String pic1;
        private String post_excerpt;

        public String getPost_title() { return post_title; }
        public String getPic1() { return pic1; }
        public String getPost_excerpt() { return post_excerpt; }
    }

    public static class ListsBean {

        private String gameid;
        private String gamename;
        private String pic1;
        private String gametype;
        /**
         * fuli is a list of plain strings per game; it is null, not empty, when never filled.
         */
        private List<String> fuli;

        public String getGameid() { return gameid; }
        public String getGamename() { return gamename; }
        public String getPic1() { return pic1; }
        public String getGametype() { return gametype; }
        public List<String> getFuli() { return fuli; }
    }
}
