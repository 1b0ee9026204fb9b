/*
 * Holds one page of videos: an int a, a string b and a CBean c with the current page, the page
 * count and the list of videos. Each ListsBean carries game data (id, name, icon, type, download
 * count, fuli) next to the video URL, picture, time and a list of comment strings. Unlike
 * VideoListResult it has no excerpt, like or share fields and no setters, so entries stay exactly
 * as filled.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * A page of videos (video/my_foot, video/game); a is a number here.
 */
public class VideoIsGoodResult {

    private int a;
    private String b;
    private CBean c;

    public int getA() { return a; }
    public String getB() { return b; }
    public CBean getC() { return c; }

    public static class CBean {

        /**
         * Both page numbers are ints and read 0 when never filled, which makes now_page >=
         * total_page true, e.g. 0 >= 0.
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
            private String time;
            /**
             * Comments are plain strings, not objects with authors or times.
             */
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
            public String getTime() { return time; }
            public List<String> getComments() { return comments; }
        }
    }
}
