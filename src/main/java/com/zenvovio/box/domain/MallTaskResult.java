/*
 * Lists tasks in c; each CBean holds an id, title, score and finished, all strings. A check on
 * finished therefore needs equals rather than ==, which compares references.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * Answer of Shop/task: tasks that earn points.
 */
public class MallTaskResult {

    private String a;
    private String b;
    private List<CBean> c;

    public String getA() { return a; }
    public String getB() { return b; }
    public List<CBean> getC() { return c; }

    public static class CBean {

        private String id;
        private String title;
        private String score;
        private String finished;

        public String getId() { return id; }
        public String getTitle() { return title; }
        public String getScore() { return score; }
        public String getFinished() { return finished; }
    }
}
