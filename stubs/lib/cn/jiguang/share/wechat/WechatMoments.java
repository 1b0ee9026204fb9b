// Stand-in for JShare's WechatMoments platform (library not served here; a share service): its name.
package cn.jiguang.share.wechat;

public class WechatMoments {

    public static final String Name = "WechatMoments";
}
