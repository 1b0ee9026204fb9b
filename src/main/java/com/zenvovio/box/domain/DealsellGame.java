/*
 * Lists the games offered for selling sub-accounts: c is a list of CBean entries, each an id, name
 * and picture string. An absent list reads null rather than empty.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * Answer of transaction/gamelists: games the user has sub-accounts in.
 */
public class DealsellGame {

    private String a;
    private String b;
    private List<CBean> c;

    public String getA() { return a; }
    public String getB() { return b; }
    public List<CBean> getC() { return c; }

    public static class CBean {

        private String id;
        private String gamename;
        private String pic1;

        public String getId() { return id; }
        public String getGamename() { return gamename; }
        public String getPic1() { return pic1; }
    }
}
