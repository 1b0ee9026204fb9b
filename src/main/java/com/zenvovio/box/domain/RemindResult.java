package com.zenvovio.box.domain;

/**
 * Answer of Update/listnewscount: c is the number of messages.
 */
public class RemindResult {

    private String a;
    private String b;
    private int c;

    public String getA() { return a; }
    public String getB() { return b; }
    public int getC() { return c; }
}
