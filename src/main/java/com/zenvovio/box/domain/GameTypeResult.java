/*
 * Holds categories as a list of CBean entries in c, each an id and a name string. Because a is a
 * primitive int, an absent value becomes 0, never null.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * Game categories (game/gamestypes, gamenew/gamestypes); a is a number here.
 */
public class GameTypeResult {

    private int a;
    private String b;
    private List<CBean> c;

    public int getA() { return a; }
    public String getB() { return b; }
    public List<CBean> getC() { return c; }

    public static class CBean {

        private String id;
        private String name;

        public String getId() { return id; }
        public String getName() { return name; }
    }
}
