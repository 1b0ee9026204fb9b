/*
 * Lists one game's gift packs in c; each CBean holds an id, name, excerpt, remain and card, all
 * strings. A numeric check on remain therefore needs parsing first, e.g. Integer.parseInt("0") ==
 * 0.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * Answer of game/gameGift: the gift packs of one game.
 */
public class GameDetialGiftBag {

    private String a;
    private String b;
    private List<CBean> c;

    public String getA() { return a; }
    public String getB() { return b; }
    public List<CBean> getC() { return c; }

    public static class CBean {

        private String id;
        private String name;
        private String excerpt;
        private String remain;
        private String card;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getExcerpt() { return excerpt; }
        public String getRemain() { return remain; }
        public String getCard() { return card; }
    }
}
