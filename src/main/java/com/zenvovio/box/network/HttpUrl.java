/*
 * Holds the app's backend URLs as static strings, computed once in declaration order when the
 * class loads. at() can rewrite a URL's scheme and host to the box.server system property, and
 * getMode() picks the debug or release base. Most constants are that base plus a path. Because
 * those constants call getMode() during static initialisation, changing isDebug later leaves them
 * as they are and affects only later getMode() calls. The third-party login URLs skip at(), so
 * box.server never redirects them.
 */
package com.zenvovio.box.network;

public class HttpUrl {
    /**
     * Read once at class load; when the property is unset it is null and at() returns URLs
     * unchanged. It is declared above the URL fields because static initialisers run top to bottom
     * and those fields call at().
     */
    private static final String SERVER = System.getProperty("box.server");
    public static String at(String url) {
        return SERVER == null ? url : url.replaceFirst("^[a-z]+://[^/]+/", SERVER.endsWith("/") ? SERVER : SERVER + "/");
    }
    /**
     * Both bases come from the same string, so getMode() returns the same base whichever way
     * isDebug is set. Each ends in a slash, which lets paths such as user/login be appended
     * directly.
     */
    public static String URL_RELEASE = at("https://www.gamebox.example/Cdcloudxx/");  //正式版
    public static String URL_DEBU = at("https://www.gamebox.example/Cdcloudxx/");
    /**
     * Must stay above the getMode() callers. It is not final, so before this initialiser runs it
     * reads false, and those fields would take URL_RELEASE.
     */
    public static boolean isDebug = true;//默认
    /**
     * Returns the same flag that getMode() branches on.
     */
    public static boolean getLog() {
        return isDebug;
    }

    /**
     * Evaluated on each call, but the fields below call it while the class loads. Each of them
     * keeps the base that isDebug selected at that moment, which is URL_DEBU by default.
     */
    public static String getMode() {
        if (isDebug) {
            return URL_DEBU;
        } else {
            return URL_RELEASE;
        }
    }

    /**
     * Site root without Cdcloudxx/; URL_USER_TOURIST, URL_WEICHAT_LOGIN and get_jpush_url append
     * to this instead of to getMode().
     */
    public static String URL_WWW = at("https://www.gamebox.example/");

    /**
     * Full third-party literals that never pass through at(); the upper-case query values are
     * written into the string as plain text.
     */
    public static String GET_USER_INFO =
            "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
    public static String GET_QQ_UNIONID =
            "https://graph.qq.com/oauth2.0/me?access_token=ACCESSTOKEN&unionid=1";

    /**
     * An OAuth authorization-code exchange, as its grant_type=authorization_code value shows.
     */
    public static String GET_CODE_REQUEST =
            "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";


    //全局下载
    public static final String DOWN_LOAD_NEW = at("https://m.channel.example/channel/one/game");
    //转游游戏
    public static final String url_game_fenbao = at("https://m.channel.example/game/fanbao");
    //购买小号支付宝支付
    public static final String PTB_PAY =
            HttpUrl.getMode() + "Buyxiaohaoalipay/buy";
    //购买小号微信支付
    public static final String WECHAT_PAY =
            HttpUrl.getMode() + "Buyxiaohaowx/buy";
    //交易列表
    public static final String DEAL_LIST =
            HttpUrl.getMode() + "transaction/transactionlists";
    //新,交易列表
    public static final String NEW_DEAL_LIST =
            HttpUrl.getMode() + "transaction/newtransactionlists";

    //交易记录
    public static final String DEAL_RECORD =
            HttpUrl.getMode() + "transaction/trades";
    //交易详情
    public static final String DEAL_DETAIL =
            HttpUrl.getMode() + "transaction/details";
    //小号游戏搜索
    public static final String SEARCHER_GAME =
            HttpUrl.getMode() + "transaction/searchxiaohaogamelists";
    //读取可寄售游戏列表
    public static final String DEALSELL_GAME =
            HttpUrl.getMode() + "transaction/gamelists";

    //读取可寄售小号列表
    public static final String DEALSELL_XIAOHAO =
            HttpUrl.getMode() + "transaction/xiaohaolists";

    //寄售下架
    public static final String DEALSELL_OFF =
            HttpUrl.getMode() + "transaction/off";
    //发送验证码
    public static final String DEALSELL_YZM =
            HttpUrl.getMode() + "user/yzm2";

    //交易H5支付
    public static final String DEAL_JZPAY =
            HttpUrl.getMode() + "H5pay/buy";

    //获取启动图
    public static final String get_img =
            HttpUrl.getMode() + "user/getloading";

    //查询手机号绑定状态
    public static final String getcheckBinding =
            HttpUrl.getMode() + "user/phoneBangState";

    //解除绑定手机号
    public static final String getchangeBinding =
            HttpUrl.getMode() + "user/jieBinding";

    //游客登陆接口
    public static final String URL_USER_TOURIST = HttpUrl.URL_WWW + "Sdkapi/visitors/visitors";
    //微信登陆接口
    public static final String URL_WEICHAT_LOGIN = HttpUrl.URL_WWW + "Sdkapi/Login/bang_handle";

    /**
     * Declared without final, like many fields below, so code can reassign it after loading; final
     * fields keep the value computed at class load.
     */
    public static String get_all_game = getMode() + "game/allGame";

    //获取返利信息
    public static final String getRebateMessage =  getMode() + "gm/checkFanli";
    //提交返利信息
    public static final String submitRebateInfo = getMode() + "gm/applyFanli";
    //获取返利记录信息
    public static final String getRebateRecord = getMode() + "gm/listFanli";

    /**
     * Uses the gamenew/ route group, as get_gamedetail2_url and url_game_Type also do; the other
     * game lists use game/.
     */
    public static String get_type_game = getMode() + "gamenew/allTypeGame";

    /**
     * Same one/game suffix as DOWN_LOAD_NEW, but built on the getMode() base, while DOWN_LOAD_NEW
     * sits under channel/ on a separate host.
     */
    public static String get_download_url = getMode() + "one/game";
    public static String get_slide_url = getMode() + "game/gameSlide";
    public static String get_newgame_url = getMode() + "game/newgame";
    public static String get_ordergame_url = getMode() + "game/newgamereservation";
    public static String get_hotgame_url = getMode() + "game/gamepk";
    public static String get_gametype = getMode() + "game/gamestypes";
    public static String get_recommend_url = getMode() + "game/index";
    public static String get_server_url = getMode() + "game/getserver";
    /**
     * game/search and game/toSearch on the next line are separate paths that differ only in name.
     */
    public static String get_allsearch_url = getMode() + "game/search";
    public static String get_search_url = getMode() + "game/toSearch";

    /**
     * gameDetailsnew under game/, while the next field is gameDetails under gamenew/, so the two
     * detail URLs differ in both segment and name.
     */
    public static String get_gamedetail_url = getMode() + "game/gameDetailsnew";
    public static String get_gamedetail2_url = getMode() + "gamenew/gameDetails";

    /**
     * Uses Comments/ with a capital C, while Danmu_sumbit uses comments/; both strings are sent
     * exactly as written.
     */
    public static String get_gamedetailcomments_url = getMode() + "Comments/get1";
    public static String get_Segamedetailcomments_url = getMode() + "Comments/listscomments1";
    //视频点赞接口
    public static String Video_good = getMode() + "video/good";
    public static String get_likegamedetailcomments_url = getMode() + "Comments/good";

    public static String getVideo_Hister_good = getMode() + "video/my_foot";

    public static String bind_QQ = getMode() + "user/setQQ";

    public static String send_gamedetailcomments_url = getMode() + "Comments/commit";

    //视频列表接口
    public static String Video_list = getMode() + "video/index";

    //视频发送弹幕接口
    public static String Danmu_sumbit = getMode() + "comments/resourcecommit";
    //视频获取弹幕接口
    public static String Video_Comment = getMode() + "Comments/resourceget1";
    public static String event_message = getMode() + "gm/tjSlide";

    public static String normal_register_url = getMode() + "user/GeneralReg";
    /**
     * Points to user/yzm, while DEALSELL_YZM uses user/yzm2, a separate path.
     */
    public static String yzm_url = getMode() + "user/yzm";
    public static String forgetpwd_url = getMode() + "user/forgetPassword";
    public static String phone_register_url = getMode() + "user/register";
    public static String login_url = getMode() + "user/login";
    public static String gift_hot = getMode() + "gift/hotgift";
    public static String gift_senior = getMode() + "gift/senior";
    public static String gift_exclusive = getMode() + "gift/exclusive";

    public static String get_rebate_event = getMode() + "Information/fanlihuodong";
    public static String get_new_service = getMode() + "Information/xinfuyugao";

    /**
     * is_check here and idcheck on the next field are distinct user/ paths.
     */
    public static String getAuthentication = getMode() + "user/is_check";

    public static String setAuthentication = getMode() + "user/idcheck";

    public static String getCode = getMode() + "gift/getCode";

    public static String getNovice = getMode() + "gift/novice";

    public static String getMygift = getMode() + "user/mygift";
    //查看用户绑定的手机号
    public static String getBinding = getMode() + "user/phoneBinding";

    public static String getGameDetialGiftBag = getMode() + "game/gameGift";

    public static String getMessageNews = getMode() + "Information/news";

    public static String getMessageActivitys = getMode() + "Information/activitys";

    public static String getMessageRaiders = getMode() + "Information/raiders";

    public static String getMessageBeauty = getMode() + "Information/beauty";

    //邀请信息
    public static final String getInvateMessage = getMode()+"welcome/about";



    public static String get_game_server_url = getMode() + "game/detailserver";
    /**
     * Split over two lines; the concatenation still gives the base plus game/getInfomation.
     */
    public static String get_gameDetailsInfomation_url = getMode()
            + "game/getInfomation";
    //修改我的账号名称
    public static String get_changename_url = getMode() + "user/setName";
    public static String get_checkIsVip_url = getMode() + "Supermember/getSupermember";
    public static String get_getptb_url = getMode() + "user/get_money";
    public static String set_pass_url = getMode() + "user/setPass";
    public static String get_customer_url = getMode() + "user/about";
    public static String agreement_url = getMode() + "user/information";
    //游戏详情切换游戏
    public static final String get_gamedetails_changegame = getMode() + "game/gamechange";

    /**
     * Same string as JZpay_url, since both append H5pay/pay; DEAL_JZPAY uses H5pay/buy instead.
     */
    public static String wxpay_url = getMode() + "H5pay/pay";
    public static String wxvippay_url = getMode() + "WxpayBuySupermember/wxpay";
    public static String alipay_url = getMode() + "alipaynew/alipay";
    /**
     * One of several VIP Alipay routes; VIP_ZFB_URL and alivip_url use Alivip/pay and
     * vippay/alipay.
     */
    public static String aliViPpay_url = getMode()
            + "AlipayBuySupermember/alipay";
    public static String JZpay_url = getMode() + "H5pay/pay";
    /**
     * Pay/ group; ptb_record_url and ptb_gameRecord_url sit next to Pay/index.
     */
    public static String search_ptb_url = getMode() + "Pay/index";
    public static String ptb_record_url = getMode() + "Pay/ptbRecord";
    public static String ptb_gameRecord_url = getMode() + "Pay/gameRecord";
    public static String get_invate_url = getMode() + "Invited/getlist";
    public static String get_update_url = getMode() + "Update/versionCode";
    //获取新游游戏列表
    public static final String get_synewgame_url = getMode()+"game/homegamelistsnew";
    /**
     * Built on URL_WWW, so it resolves under the site root and not under Cdcloudxx/.
     */
    public static String get_jpush_url = HttpUrl.URL_WWW+ "Apicloud/Getjpush/start";

    /**
     * 获取游戏主题
     */
    public static final String get_theme = getMode() + "Update/template";

    /**
     * 获取返利
     */
    public static final String get_fanli_url = getMode() + "Update/fanliCollection";
    //预约提交信息
    public static final String get_order_info = getMode() + "Update/booking";
    //24小时热搜
    public static final String get_hot_search = getMode() + "Update/hotgame";
    //消息列表
    public static final String get_notify_list = getMode() + "Update/listnews";
    //消息详情
    public static final String get_notify_detail = getMode() + "Update/news";
    //获取小红点是否显示
    public static final String get_notify_remind = getMode() + "Update/listnewscount";
    /**
     * ptv商城
     */

    //商城首页
    public static String get_mall_index_url = getMode() + "Shop/index";

    //赠品详情
    public static String get_mall_detail_url = getMode() + "Shop/gift";
    //礼品列表
    public static String get_mall_list_url = getMode() + "Shop/listgift";

    //礼品兑换记录
    public static String get_exchage_record_url = getMode() + "Shop/score";
    //兑换商品
    public static String get_mall_dogift_url = getMode() + "Shop/dogift";

    //检查积分
    public static String get_mall_score_url = getMode() + "Shop/checkjf";
    /**
     * 金币商城
     */

    //金币商城首页
    public static String get_mall_coin_url = getMode() + "GoldCoin/getcoin";
    //兑换道具券
    public static String get_exchange_coin_url = getMode() + "GoldCoin/exchangedjq";

    /**
     * 公共的------
     */
    //提交收货地址
    public static String put_address__url = getMode() + "Shop/addaddress";

    /**
     * 新版
     */

    //做任务获取积分
    public static String get_make_score__url = getMode() + "Shop/task";

    //查看签到天数，并进行签到
    public static String get_mall_sign__url = getMode() + "Shop/signin";

    /**
     * 成就系统
     */

    //获取成就系统状态
    public static String mall_gettask_url = getMode() + "Shop/gettask";

    /**
     * 签到记录
     */
    public static String signlog_log_url = getMode() + "Shop/signin_log";

    //可兑换的游戏
    public static String exchange_game_url = getMode() + "GoldCoin/gamelist";

    //新版游戏盒接口
    public static final String url_game_Type = getMode() + "gamenew/gamestypes";
    public static final String Collection_list = getMode() + "compilation/index";
    public static final String game_Video = getMode() + "video/game";
    //启动公告
    public static final String NOTICE = getMode() + "Gameinfo/box_start";

    //会员特权
    public static final String vip_intro = getMode() + "welcome/vip";
    //    新手任务
    public static final String GET_NOVICE_TASK = getMode() + "Task/Junior";
    //    奖章任务
    public static final String GET_MEDAL_TASK = getMode() + "Task/medal";
    //    每日任务
    public static final String GET_DAILY_TASK = getMode() + "Task/daily";
    //    完成任务
    public static final String ACHIEVE_TASK = getMode() + "Task/achieve";
    //小号交易支付宝支付
    public static final String XIAOHAO_ZFB_URL = getMode() + "xxpay/alipay";
    //微信支付
    public static final String XIAOHAO_WX_URL = getMode() + "xxpay/wxpay";
    //PTB充值支付宝支付
    public static final String PTB_ZFB_URL =
            HttpUrl.getMode() + "Alipay/alipay";
//    VIP充值支付宝支付
    public static final String VIP_ZFB_URL =
            HttpUrl.getMode() + "Alivip/pay";
    //    vip充值微信支付
    public static final String  VIP_WX_HBF = HttpUrl.getMode()+"H5pay/svip";
    //    vip充值支付宝支付
    public static final String  alivip_url = HttpUrl.getMode()+"vippay/alipay";
    /**
     * Uses jzsvip/pay, which differs from the H5pay/svip path of VIP_WX_HBF even though both are
     * VIP payment URLs.
     */
    public static final String  wxvip_url = HttpUrl.getMode()+"jzsvip/pay";
}
