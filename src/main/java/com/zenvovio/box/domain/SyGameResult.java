/*
 * Holds the home game feed as a list of games. Each ListsBean carries id, name, type word,
 * picture, discount and fuli, and may hold a clists block with its own id, picture and a nested
 * gamelist of game ids and pictures. One feed entry can therefore hold a group of further games.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * Answer of game/homegamelistsnew: the home game feed.
 */
public class SyGameResult {

    private List<ListsBean> lists;

    public List<ListsBean> getLists() { return lists; }

    public static class ListsBean {

        private String id;
        private String gamename;
        private String typeword;
        private String pic1;
        /**
         * The discount is a string; parse it before any arithmetic.
         */
        private String box_discount;
        private List<String> fuli;
        /**
         * Null whenever it is not filled, so check it before reading gamelist.
         */
        private ClistsBean clists;

        public String getId() { return id; }
        public String getGamename() { return gamename; }
        public String getTypeword() { return typeword; }
        public String getPic1() { return pic1; }
        public String getBox_discount() { return box_discount; }
        public List<String> getFuli() { return fuli; }
        public ClistsBean getClists() { return clists; }

        public static class ClistsBean {

            private String id;
            private String pic1;
            private List<GamelistBean> gamelist;

            public String getId() { return id; }
            public String getPic1() { return pic1; }
            public List<GamelistBean> getGamelist() { return gamelist; }

            /**
             * Only a game id and a picture per nested game; any other details need a separate
             * lookup by gameid.
             */
            public static class GamelistBean {

                private String gameid;
                private String pic1;

                public String getGameid() { return gameid; }
                public String getPic1() { return pic1; }
            }
        }
    }
}
