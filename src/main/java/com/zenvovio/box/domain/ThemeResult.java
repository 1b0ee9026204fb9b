package com.zenvovio.box.domain;

/**
 * Answer of Update/template: c is the theme id.
 */
public class ThemeResult {

    private String a;
    private String b;
    private String c;

    public String getA() { return a; }
    public String getB() { return b; }
    public String getC() { return c; }
}
