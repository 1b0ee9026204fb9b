package com.zenvovio.box.domain;

/**
 * Answer of user/jieBinding: unbinding the phone.
 */
public class CancelBind {

    private String a;
    private String b;

    public String getA() { return a; }
    public String getB() { return b; }
}
