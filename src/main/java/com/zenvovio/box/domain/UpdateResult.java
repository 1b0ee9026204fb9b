/*
 * Holds the version check answer: two strings and a CBean c with the newest version, its text and
 * the download URL, all strings.
 */
package com.zenvovio.box.domain;

/**
 * Answer of Update/versionCode: the newest app version.
 */
public class UpdateResult {

    private String a;
    private String b;
    private CBean c;

    public String getA() { return a; }
    public String getB() { return b; }
    public CBean getC() { return c; }

    public static class CBean {

        /**
         * Kept as a string; comparing versions numerically needs parsing first.
         */
        private String version;
        private String text;
        private String download_url;

        public String getVersion() { return version; }
        public String getText() { return text; }
        public String getDownload_url() { return download_url; }
    }
}
