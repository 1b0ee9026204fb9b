/*
 * Wraps a single score string in c's CBean. Its getter is spelled getscore, so callers must use
 * that exact name.
 */
package com.zenvovio.box.domain;

/**
 * Gold coin answer; c holds the score.
 */
public class GoldCoinResult {

    private String a;
    private String b;
    private CBean c;

    public String getA() { return a; }
    public String getB() { return b; }
    public CBean getC() { return c; }

    public static class CBean {

        private String score;

        public String getscore() { return score; }
    }
}
