/*
 * Wraps one picture string in c's CBean. When c or its pic was never filled the getter returns
 * null, so display code needs a fallback.
 */
package com.zenvovio.box.domain;

/**
 * Answer of user/getloading: the launch picture.
 */
public class ImgResult {

    private String a;
    private String b;
    private CBean c;

    public String getA() { return a; }
    public String getB() { return b; }
    public CBean getC() { return c; }

    public static class CBean {

        private String pic;

        public String getPic() { return pic; }
    }
}
