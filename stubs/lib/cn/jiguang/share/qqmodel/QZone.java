// Stand-in for JShare's QZone platform (library not served here; a share service): its name.
package cn.jiguang.share.qqmodel;

public class QZone {

    public static final String Name = "QZone";
}
