package com.zenvovio.box.domain;

/**
 * Answer of channel/one/game: c is the download URL.
 */
public class DownloadUrlResult {

    private String a;
    private String b;
    private String c;

    public String getA() { return a; }
    public String getB() { return b; }
    public String getC() { return c; }
}
