/*
 * Has no a, b, c wrapper, unlike most answers here: status, object_id and gg are top-level strings
 * that read null when absent.
 */
package com.zenvovio.box.domain;

/**
 * Answer of Gameinfo/box_start: the launch notice.
 */
public class NoticeResult {

    private String status;
    private String object_id;
    private String gg;

    public String getStatus() { return status; }
    public String getObject_id() { return object_id; }
    public String getGg() { return gg; }
}
