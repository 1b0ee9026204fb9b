/*
 * Lists home pictures in c; each CBean has a pic plus both a gid and a url string. The class keeps
 * gid and url side by side without choosing between them, so the caller decides which to use.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * Answer of gm/tjSlide: home event pictures.
 */
public class MainEvent {

    private String a;
    private String b;
    private List<CBean> c;

    public String getA() { return a; }
    public String getB() { return b; }
    public List<CBean> getC() { return c; }

    public static class CBean {

        private String pic;
        private String gid;
        private String url;

        public String getPic() { return pic; }
        public String getGid() { return gid; }
        public String getUrl() { return url; }
    }
}
