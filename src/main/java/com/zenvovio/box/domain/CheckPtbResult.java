package com.zenvovio.box.domain;

/**
 * Answer of user/get_money: platform coins and gold of the user.
 */
public class CheckPtbResult {

    private String a;
    private String b;
    private CBean c;

    public String getA() { return a; }
    public String getB() { return b; }
    public CBean getC() { return c; }

    public static class CBean {

        private String money;
        private String gold;

        public String getMoney() { return money; }
        public String getGold() { return gold; }
    }
}
