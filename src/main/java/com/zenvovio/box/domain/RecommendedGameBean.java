/*
 * Carries recommended games as a Serializable tree, so the whole object can travel as an Intent
 * extra; each CBean holds an id, a name and pic1.
 */
package com.zenvovio.box.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Recommended games handed to MainActivity in its start Intent.
 */
public class RecommendedGameBean implements Serializable {

    private String a;
    private List<CBean> c;

    public String getA() { return a; }
    public List<CBean> getC() { return c; }

    /**
     * CBean must be Serializable too, because serializing the outer bean also writes every element
     * of c.
     */
    public static class CBean implements Serializable {

        private String id;
        private String gamename;
        private String pic1;

        public String getId() { return id; }
        public String getGamename() { return gamename; }
        public String getPic1() { return pic1; }
    }
}
