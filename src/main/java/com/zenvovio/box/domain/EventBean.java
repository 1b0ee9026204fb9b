/*
 * Holds a list of events in c, each CBean carrying an id, title, picture, time and url as plain
 * strings. The same shape serves both endpoints named above, so an instance doesn't tell which one
 * it came from.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * Answer of Information/fanlihuodong and Information/xinfuyugao: events.
 */
public class EventBean {

    private String a;
    private String b;
    private List<CBean> c;

    public String getA() { return a; }
    public String getB() { return b; }
    public List<CBean> getC() { return c; }

    public static class CBean {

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
