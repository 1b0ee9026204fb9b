package com.zenvovio.box.domain;

/**
 * Answer of user/GeneralReg; a is a number here.
 */
public class RegisterResult {

    private int a;
    private String b;

    public int getA() { return a; }
    public String getB() { return b; }
}
