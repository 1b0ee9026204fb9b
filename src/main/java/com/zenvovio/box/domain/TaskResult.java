/*
 * Holds one task list: two strings and a list c in which each CBean is a task with id, tid, title,
 * excerpt, finished state and a linked game id.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * Task lists (Task/Junior, Task/daily, Task/medal); finished is -1 open, 0 done, 1 claimed.
 */
public class TaskResult {

    private String a;
    private String b;
    private List<CBean> c;

    public String getA() { return a; }
    public String getB() { return b; }
    public List<CBean> getC() { return c; }

    public static class CBean {

        private String id;
        private String tid;
        private String title;
        private String excerpt;
        /**
         * finished is a string, so test it with equals, e.g. "-1".equals(getFinished()) rather
         * than a numeric comparison.
         */
        private String finished;
        private String gameid;

        public String getId() { return id; }
        public String getTid() { return tid; }
        public String getTitle() { return title; }
        public String getExcerpt() { return excerpt; }
        public String getFinished() { return finished; }
        public String getGameid() { return gameid; }
    }
}
