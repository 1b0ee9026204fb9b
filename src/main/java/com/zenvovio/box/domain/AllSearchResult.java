package com.zenvovio.box.domain;

/**
 * One game of the bare list game/search answers.
 */
public class AllSearchResult {

    private String id;
    private String gamename;
    private String pic1;

    public String getId() { return id; }
    public String getGamename() { return gamename; }
    public String getPic1() { return pic1; }
}
