package com.zenvovio.box.domain;

/**
 * Answer of user/phoneBinding; a is a number here.
 */
public class BindResult {

    private int a;
    private String b;

    public int getA() { return a; }
    public String getB() { return b; }
}
