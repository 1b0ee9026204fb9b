// Stand-in for JShare's Platform (library not served here; a share service): the platform an answer
// is about.
package cn.jiguang.share.android.api;

public class Platform {

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
