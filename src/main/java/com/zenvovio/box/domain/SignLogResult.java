package com.zenvovio.box.domain;

/**
 * Answer of Shop/signin_log: whether the user signed in today.
 */
public class SignLogResult {

    private String a;
    private String b;
    private CBean c;

    public String getA() { return a; }
    public String getB() { return b; }
    public CBean getC() { return c; }

    public static class CBean {

        private String is_check;

        public String getIs_check() { return is_check; }
    }
}
