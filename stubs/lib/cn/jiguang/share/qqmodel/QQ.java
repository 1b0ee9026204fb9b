// Stand-in for JShare's QQ platform (library not served here; a share service): its name.
package cn.jiguang.share.qqmodel;

public class QQ {

    public static final String Name = "QQ";
}
