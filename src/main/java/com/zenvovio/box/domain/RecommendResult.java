package com.zenvovio.box.domain;

/**
 * One game of the bare list game/index answers.
 */
public class RecommendResult {

    private String id;
    private String gamename;
    private String pic1;

    public String getId() { return id; }
    public String getGamename() { return gamename; }
    public String getPic1() { return pic1; }
}
