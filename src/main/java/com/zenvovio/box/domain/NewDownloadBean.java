package com.zenvovio.box.domain;

/**
 * Answer of one/game: c is the download URL.
 */
public class NewDownloadBean {

    private String a;
    private String b;
    private String c;

    public String getA() { return a; }
    public String getB() { return b; }
    public String getC() { return c; }
}
