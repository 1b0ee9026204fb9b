package com.zenvovio.box.domain;

/**
 * One banner of the bare list game/gameSlide answers.
 */
public class SlideResult {

    private String gid;
    private String slide_pic;

    public String getGid() { return gid; }
    public String getSlide_pic() { return slide_pic; }
}
