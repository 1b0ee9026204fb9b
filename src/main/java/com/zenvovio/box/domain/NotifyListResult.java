package com.zenvovio.box.domain;

import java.util.List;

/**
 * Answer of Update/listnews: a page of messages; allnum is the number of pages.
 */
public class NotifyListResult {

    private String a;
    private String b;
    private int allnum;
    private List<CBean> c;

    public String getA() { return a; }
    public String getB() { return b; }
    public int getAllnum() { return allnum; }
    public List<CBean> getC() { return c; }

    public static class CBean {

        private String id;
        private String title;
        private String time;

        public String getId() { return id; }
        public String getTitle() { return title; }
        public String getTime() { return time; }
    }
}
