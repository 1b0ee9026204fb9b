package com.zenvovio.box.domain;

/**
 * Answer of Task/achieve: claiming a task reward.
 */
public class AchieveResult {

    private String a;
    private String b;

    public String getA() { return a; }
    public String getB() { return b; }
}
