package com.zenvovio.box.domain;

/**
 * Plain answer: status a, message b and a text payload c (sign-in, points, likes, deal actions).
 */
public class ABCResult {

    private String a;
    private String b;
    private String c;

    public String getA() { return a; }
    public String getB() { return b; }
    public String getC() { return c; }
}
