/*
 * Holds the logged-in user in c as id, username, nicename and headimgurl strings. The getter
 * follows the field's spelling, getNicename, and any value never filled reads null.
 */
package com.zenvovio.box.domain;

/**
 * Answer of user/login.
 */
public class RealLoginResult {

    private String a;
    private String b;
    private CBean c;

    public String getA() { return a; }
    public String getB() { return b; }
    public CBean getC() { return c; }

    public static class CBean {

        private String id;
        private String username;
        private String nicename;
        private String headimgurl;

        public String getId() { return id; }
        public String getUsername() { return username; }
        public String getNicename() { return nicename; }
        public String getHeadimgurl() { return headimgurl; }
    }
}
