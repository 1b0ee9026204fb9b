/*
 * Describes one mall gift in c: id, name, picture, score, remain and excerpt, all strings. Because
 * score and remain are text, comparing either against a number needs parsing first, e.g.
 * Integer.parseInt("80") <= 100 is true.
 */
package com.zenvovio.box.domain;

/**
 * Answer of Shop/gift: one gift of the mall.
 */
public class MallDetialResult {

    private String a;
    private String b;
    private CBean c;

    public String getA() { return a; }
    public String getB() { return b; }
    public CBean getC() { return c; }

    public static class CBean {

        private String id;
        private String name;
        private String pic;
        private String score;
        private String remain;
        private String excerpt;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getPic() { return pic; }
        public String getScore() { return score; }
        public String getRemain() { return remain; }
        public String getExcerpt() { return excerpt; }
    }
}
