/*
 * Holds the VIP answer: two strings and a CBean c with the level as an int and the expiry time as
 * a string.
 */
package com.zenvovio.box.domain;

/**
 * Answer of Supermember/getSupermember: the user's VIP level.
 */
public class VIPResult {

    private String a;
    private String b;
    private CBean c;

    public String getA() { return a; }
    public String getB() { return b; }
    public CBean getC() { return c; }

    public static class CBean {

        /**
         * An int, so a value that is never filled reads as 0.
         */
        private int supermemberlevel;
        private String membership_expiry_time;

        public int getSupermemberlevel() { return supermemberlevel; }
        /**
         * The getter keeps the field's lowercase underscore spelling, unlike the other getters;
         * callers must use this exact name.
         */
        public String getmembership_expiry_time() { return membership_expiry_time; }
    }
}
