/*
 * Holds the comment submit answer as two read-only strings.
 */
package com.zenvovio.box.domain;

/**
 * Answer of Comments/commit.
 */
public class WriteCommentResult {

    private String a;
    private String b;

    public String getA() { return a; }
    public String getB() { return b; }
}
