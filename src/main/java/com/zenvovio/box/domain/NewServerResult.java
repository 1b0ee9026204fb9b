package com.zenvovio.box.domain;

/**
 * One server opening of the bare list game/detailserver answers.
 */
public class NewServerResult {

    private String id;
    private String gamename;
    private String servername;
    private String start_time;

    public String getId() { return id; }
    public String getGamename() { return gamename; }
    public String getServername() { return servername; }
    public String getStart_time() { return start_time; }
}
