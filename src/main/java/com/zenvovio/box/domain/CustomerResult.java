/*
 * Carries customer service contacts in c as four strings beside the top-level a and b. The classes
 * expose only getters, so an unfilled contact reads null and needs a null check before display.
 */
package com.zenvovio.box.domain;

/**
 * Answer of user/about: customer service contacts.
 */
public class CustomerResult {

    private String a;
    private String b;
    private CBean c;

    public String getA() { return a; }
    public String getB() { return b; }
    public CBean getC() { return c; }

    public static class CBean {

        private String qq;
        private String tel;
        private String wechat;
        private String time;

        public String getQq() { return qq; }
        public String getTel() { return tel; }
        public String getWechat() { return wechat; }
        public String getTime() { return time; }
    }
}
