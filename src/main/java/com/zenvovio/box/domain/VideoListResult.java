/*
 * Holds one page of the video feed: an int a, a string b and a CBean c with the page numbers and
 * the videos. Each ListsBean carries game data next to the video URL, picture, excerpt, like,
 * share and comment counts and a list of comment strings. Only good and is_good have setters, so
 * an entry's like state can be changed in place after the page is loaded while every other field
 * stays as filled.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * Answer of video/index: a page of the video feed; a is a number here.
 */
public class VideoListResult {

    private int a;
    private String b;
    private CBean c;

    public int getA() { return a; }
    public String getB() { return b; }
    public CBean getC() { return c; }

    public static class CBean {

        /**
         * Ints that read 0 when never filled, so 0 >= 0 makes an unfilled page count as the last
         * one.
         */
        private int now_page;
        private int total_page;
        private List<ListsBean> lists;

        public int getNow_page() { return now_page; }
        public int getTotal_page() { return total_page; }
        public List<ListsBean> getLists() { return lists; }

        public static class ListsBean {

            private String id;
            private String gameid;
            private String gamename;
            private String gameicon;
            private String gametype;
            private String downloadnum;
            private List<String> fuli;
            private String url;
            private String video_pic;
            private String excerpt;
            /**
             * Kept as strings; any numeric change to good needs parsing and converting back, e.g.
             * "12" to 12, plus one, then "13".
             */
            private String good;
            private String is_good;
            private String share;
            /**
             * commentsnum is its own string field and is not derived from the size of comments.
             */
            private String commentsnum;
            private List<String> comments;

            public String getId() { return id; }
            public String getGameid() { return gameid; }
            public String getGamename() { return gamename; }
            public String getGameicon() { return gameicon; }
            public String getGametype() { return gametype; }
            public String getDownloadnum() { return downloadnum; }
            public List<String> getFuli() { return fuli; }
            public String getUrl() { return url; }
            public String getVideo_pic() { return video_pic; }
            public String getExcerpt() { return excerpt; }
            public String getGood() { return good; }
            /**
             * The setters change this object in place, so every list that holds the same instance
             * sees the new value.
             */
            public void setGood(String good) { this.good = good; }
            public String getIs_good() { return is_good; }
            public void setIs_good(String is_good) { this.is_good = is_good; }
            public String getShare() { return share; }
            public String getCommentsnum() { return commentsnum; }
            public List<String> getComments() { return comments; }
        }
    }
}
