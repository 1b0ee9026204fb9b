package com.zenvovio.box.domain;

/**
 * Answer of Update/booking: reserving a game.
 */
public class ToOrderResult {

    private String a;
    private String b;

    public String getA() { return a; }
    public String getB() { return b; }
}
