/*
 * Carries one content string inside c's CBean; the text is held as given, with no formatting or
 * parsing here.
 */
package com.zenvovio.box.domain;

/**
 * Answer of welcome/about: the invitation rules.
 */
public class InvateMessageResult {

    private String a;
    private String b;
    private CBean c;

    public String getA() { return a; }
    public String getB() { return b; }
    public CBean getC() { return c; }

    public static class CBean {

        private String content;

        public String getContent() { return content; }
    }
}
