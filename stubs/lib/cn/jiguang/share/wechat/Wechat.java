// Stand-in for JShare's Wechat platform (library not served here; a share service): its name.
package cn.jiguang.share.wechat;

public class Wechat {

    public static final String Name = "Wechat";
}
