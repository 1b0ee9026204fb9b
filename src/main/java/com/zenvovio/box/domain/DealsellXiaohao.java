/*
 * Holds the sub-accounts to pick from as a list in c, each CBean pairing an id with a nickname.
 * The id is a String, so it passes on as text without parsing.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * Answer of transaction/xiaohaolists: the user's sub-accounts in one game.
 */
public class DealsellXiaohao {

    private String a;
    private String b;
    private List<CBean> c;

    public String getA() { return a; }
    public String getB() { return b; }
    public List<CBean> getC() { return c; }

    public static class CBean {

        private String id;
        private String nickname;

        public String getId() { return id; }
        public String getNickname() { return nickname; }
    }
}
