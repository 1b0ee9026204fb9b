/*
 * Lists front page gifts directly as a list in c rather than in a paged wrapper. Each CBean has
 * id, name, pic and score strings, without the remain field that MallExchangeResult's rows carry.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * Answer of Shop/index: the mall front page gifts.
 */
public class MallResult {

    private String a;
    private String b;
    private List<CBean> c;

    public String getA() { return a; }
    public String getB() { return b; }
    public List<CBean> getC() { return c; }

    public static class CBean {

        private String id;
        private String name;
        private String pic;
        private String score;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getPic() { return pic; }
        public String getScore() { return score; }
    }
}
