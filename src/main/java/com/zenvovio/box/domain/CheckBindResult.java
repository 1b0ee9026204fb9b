/*
 * Wraps the a and b answer strings with a nested c object that holds the state and check codes as
 * ints and the bound phone number as a string.
 */
package com.zenvovio.box.domain;

/**
 * Answer of user/phoneBangState: phone binding state and identity check.
 */
public class CheckBindResult {

    private String a;
    private String b;
    private CBean c;

    public String getA() { return a; }
    public String getB() { return b; }
    public CBean getC() { return c; }

    /**
     * state and check are ints, unlike the string fields of the outer answer.
     */
    public static class CBean {

        private int state;
        private String phoneNumber;
        private int check;

        public int getState() { return state; }
        public String getPhoneNumber() { return phoneNumber; }
        public int getCheck() { return check; }
    }
}
