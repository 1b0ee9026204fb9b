/*
 * Describes one game in c: identity and display strings, four int counters, a package name, and
 * lists of fuli and photo strings. The int counters default to 0, while downloadnum is a String
 * that stays null when absent.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * Answer of game/gameDetailsnew: one game.
 */
public class GameDetail {

    private String a;
    private String b;
    private CBean c;

    public String getA() { return a; }
    public String getB() { return b; }
    public CBean getC() { return c; }

    public static class CBean {

        private String id;
        private String gamename;
        private String gamenotice;
        private String pic1;
        private String typeword;
        private String gametype;
        private String gamesize;
        /**
         * downloadnum is text although the other counters are ints, so it needs parsing before any
         * arithmetic, and a missing value is null, not 0.
         */
        private String downloadnum;
        private int dealnum;
        private int commentsnum;
        private int asknum;
        private int answernum;
        private String apkname;
        /**
         * Both lists read null when never filled, so check them before iterating.
         */
        private List<String> fuli;
        private String excerpt;
        private List<String> photo;

        public String getId() { return id; }
        public String getGamename() { return gamename; }
        public String getGamenotice() { return gamenotice; }
        public String getPic1() { return pic1; }
        public String getTypeword() { return typeword; }
        public String getGametype() { return gametype; }
        public String getGamesize() { return gamesize; }
        public String getDownloadnum() { return downloadnum; }
        public int getDealnum() { return dealnum; }
        public int getCommentsnum() { return commentsnum; }
        public int getAsknum() { return asknum; }
        public int getAnswernum() { return answernum; }
        public String getApkname() { return apkname; }
        public List<String> getFuli() { return fuli; }
        public String getExcerpt() { return excerpt; }
        public List<String> getPhoto() { return photo; }
    }
}
