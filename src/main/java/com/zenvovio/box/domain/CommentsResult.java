/*
 * Models a page of comments: the top-level a and b strings sit beside c, which wraps the paging
 * counters and the list of comments, and each comment can carry its own nested list of replies.
 * Every class exposes getters only, so fields keep Java defaults unless filled from outside: null
 * for references, 0 for ints.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * A page of comments (Comments/get1, Comments/listscomments1).
 */
public class CommentsResult {

    private String a;
    private String b;
    private CBean c;

    public String getA() { return a; }
    public String getB() { return b; }
    public CBean getC() { return c; }

    public static class CBean {

        /**
         * now_page and total_page are ints, so missing values read as 0 rather than null; an
         * absent page count looks the same as a real count of 0.
         */
        private int now_page;
        private int total_page;
        private List<ListsBean> lists;

        public int getNow_page() { return now_page; }
        public int getTotal_page() { return total_page; }
        public List<ListsBean> getLists() { return lists; }

        public static class ListsBean {

            private String id;
            private String full_name;
            private String avatar;
            private String content;
            private String createtime;
            private String good;
            /**
             * number_reply holds a number as text, so adding to it needs parsing first:
             * Integer.parseInt("3") + 1 gives 4, and a non-numeric value makes parseInt throw
             * NumberFormatException.
             */
            private String number_reply;
            /**
             * isgood is an int beside the textual good, and an unset value reads 0.
             */
            private int isgood;
            private int supermemberlevel;
            /**
             * Replies nest one level only: each listscomments entry keeps just a name and its
             * text, with no id and no further replies.
             */
            private List<listscomments> listscomments;

            public String getId() { return id; }
            public String getFull_name() { return full_name; }
            public String getAvatar() { return avatar; }
            public String getContent() { return content; }
            public String getCreatetime() { return createtime; }
            public String getGood() { return good; }
            public String getNumber_reply() { return number_reply; }
            public int getIsgood() { return isgood; }
            public int getSupermemberlevel() { return supermemberlevel; }
            public List<listscomments> getListscomments() { return listscomments; }

            public static class listscomments {

                private String full_name;
                private String content;

                public String getFull_name() { return full_name; }
                public String getContent() { return content; }
            }
        }
    }
}
