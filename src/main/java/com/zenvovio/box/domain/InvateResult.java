/*
 * Lists invited friends in c, each CBean a username and a time string. time stays text, so
 * ordering by it compares characters, not moments.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * Answer of Invited/getlist: friends the user invited.
 */
public class InvateResult {

    private String a;
    private String b;
    private List<CBean> c;

    public String getA() { return a; }
    public String getB() { return b; }
    public List<CBean> getC() { return c; }

    public static class CBean {

        private String username;
        private String time;

        public String getUsername() { return username; }
        public String getTime() { return time; }
    }
}
