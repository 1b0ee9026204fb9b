/*
 * Holds one message's title and content strings inside c's CBean. If c is null, calling
 * getC().getTitle() throws NullPointerException, so check c first.
 */
package com.zenvovio.box.domain;

/**
 * Answer of Update/news: one message.
 */
public class NotifyDetailResult {

    private String a;
    private String b;
    private CBean c;

    public String getA() { return a; }
    public String getB() { return b; }
    public CBean getC() { return c; }

    public static class CBean {

        private String title;
        private String content;

        public String getTitle() { return title; }
        public String getContent() { return content; }
    }
}
