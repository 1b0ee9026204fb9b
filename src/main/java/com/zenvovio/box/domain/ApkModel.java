package com.zenvovio.box.domain;

import java.io.Serializable;

/**
 * The game a download task belongs to; stored as the task's extra1.
 */
public class ApkModel implements Serializable {

    public String id;
    public String name;
    public String packagename;
    public String iconUrl;
    public String url;
    public int priority;
}
