/*
 * The outer answer and each entry both implement Serializable, which an Intent extra needs; each
 * entry pairs a game id with its slide picture.
 */
package com.zenvovio.box.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Home banner data handed to MainActivity in its start Intent.
 */
public class BannerBean implements Serializable {

    private String a;
    private List<CBean> c;

    public String getA() { return a; }
    public List<CBean> getC() { return c; }

    public static class CBean implements Serializable {

        private String gid;
        private String slide_pic;

        public String getGid() { return gid; }
        public String getSlide_pic() { return slide_pic; }
    }
}
