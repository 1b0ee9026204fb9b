package com.zenvovio.box.domain;

/**
 * Answer of user/yzm and of the account changes (user/setPass, user/setName).
 */
public class YzmResult {

    private String a;
    private String b;

    public String getA() { return a; }
    public String getB() { return b; }
}
