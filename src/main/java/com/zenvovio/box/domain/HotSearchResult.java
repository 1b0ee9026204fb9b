/*
 * Lists hot games in c as CBean entries; each carries gid rather than id, plus the game name and
 * picture, so code shared with id-keyed lists has to read getGid here.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * Answer of Update/hotgame: hot searched games.
 */
public class HotSearchResult {

    private String a;
    private String b;
    private List<CBean> c;

    public String getA() { return a; }
    public String getB() { return b; }
    public List<CBean> getC() { return c; }

    public static class CBean {

        private String gid;
        private String gamename;
        private String pic1;

        public String getGid() { return gid; }
        public String getGamename() { return gamename; }
        public String getPic1() { return pic1; }
    }
}
