/*
 * Builds request parameters for the app's server endpoints and hands each request, with a typed
 * result callback, to OkHttpClientManager's asynchronous get or post helpers. NetWork is a lazily
 * created singleton, and most of its methods reuse one shared LinkedHashMap: they clear it, fill
 * it through put, and pass it to the helper. A smaller group builds a fresh local LinkedHashMap
 * for each call instead, so those requests never touch the shared map. Many fields are not passed
 * in by the caller but read at call time from static state in MyApplication (phoneType, imei, id,
 * username, appId) or from APPUtil.getAgentId. No method returns data; every result reaches the
 * caller only through the callback.
 */
package com.zenvovio.box.network;

import com.zenvovio.box.domain.ABCResult;
import com.zenvovio.box.domain.AllGameResult;
import com.zenvovio.box.domain.AllSearchResult;
import com.zenvovio.box.domain.ChangeGameResult;
import com.zenvovio.box.domain.CollectionListResult;
import com.zenvovio.box.domain.CommentsResult;
import com.zenvovio.box.domain.CustomerResult;
import com.zenvovio.box.domain.DealBean;
import com.zenvovio.box.domain.DealDetail;
import com.zenvovio.box.domain.DealsellGame;
import com.zenvovio.box.domain.DealsellXiaohao;
import com.zenvovio.box.domain.DownloadUrlResult;
import com.zenvovio.box.domain.EventBean;
import com.zenvovio.box.domain.ExchageRecordResult;
import com.zenvovio.box.domain.ExchangeGameResult;
import com.zenvovio.box.domain.GameDetail;
import com.zenvovio.box.domain.GameDetialGiftBag;
import com.zenvovio.box.domain.GameTypeResult;
import com.zenvovio.box.domain.GoldCoinResult;
import com.zenvovio.box.domain.HotSearchResult;
import com.zenvovio.box.domain.ImgResult;
import com.zenvovio.box.domain.InvateMessageResult;
import com.zenvovio.box.domain.InvateResult;
import com.zenvovio.box.domain.MainEvent;
import com.zenvovio.box.domain.MallDetialResult;
import com.zenvovio.box.domain.MallExchangeResult;
import com.zenvovio.box.domain.MallResult;
import com.zenvovio.box.domain.MallTaskResult;
import com.zenvovio.box.domain.MarqueeResult;
import com.zenvovio.box.domain.MessageNewsResult;
import com.zenvovio.box.domain.MyGift;
import com.zenvovio.box.domain.NewDownloadBean;
import com.zenvovio.box.domain.NewServerResult;
import com.zenvovio.box.domain.NoticeResult;
import com.zenvovio.box.domain.NotifyDetailResult;
import com.zenvovio.box.domain.NotifyListResult;
import com.zenvovio.box.domain.NoviceResult;
import com.zenvovio.box.domain.OldServerResult;
import com.zenvovio.box.domain.RebateBean;
import com.zenvovio.box.domain.RebateRecord;
import com.zenvovio.box.domain.RecommendResult;
import com.zenvovio.box.domain.RemindResult;
import com.zenvovio.box.domain.SignLogResult;
import com.zenvovio.box.domain.SlideResult;
import com.zenvovio.box.domain.SyGameResult;
import com.zenvovio.box.domain.TaskResult;
import com.zenvovio.box.domain.ThemeResult;
import com.zenvovio.box.domain.ToOrderResult;
import com.zenvovio.box.domain.UpdateResult;
import com.zenvovio.box.domain.VideoIsGoodResult;
import com.zenvovio.box.domain.VideoListResult;
import com.zenvovio.box.domain.YzmResult;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.MyApplication;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NetWork {

	/**
	 * The single shared instance. It stays null until the first getInstance call, which creates
	 * it, and every later call returns the same object.
	 */
	private static NetWork netWork = null;
	private String          picUrl;
	/**
	 * Backing map for getParams, created on first use and then reused by every shared-map method.
	 * A LinkedHashMap iterates in insertion order, so its entries come out in the order the put
	 * calls were made. It is declared with a raw type, so keys and values are not type-checked.
	 */
	private LinkedHashMap   params;

	/**
	 * The constructor is private, so code outside this class can only get an instance through
	 * getInstance.
	 */
	private NetWork() {

	}

	/**
	 * Creates the instance on the first call only. Because the instance is kept in a static field,
	 * the shared params map also lives for as long as the class stays loaded.
	 */
	public static NetWork getInstance() {
		if (netWork == null) {
			netWork = new NetWork();
		}
		return netWork;
	}

	/**
	 * Returns the same map object on every call, so entries stay in place between requests until a
	 * caller clears them. The map is created the first time this is called.
	 */
	private Map getParams() {
		if (params == null) {
			params = new LinkedHashMap();
		}
		return params;
	}

	/**
	 * Writes one entry into the shared map and returns this to allow chaining. Putting a key that
	 * is already present replaces its old value.
	 */
	private NetWork put(String key, String value) {
		getParams().put(key, value);
		return this;
	}

	// 获取主页活动的图片
	public void requestEventInfoImage(OkHttpClientManager.ResultCallback<MainEvent> callback) {
		// Uses the two-argument postAsyn, so no parameter map is passed for this request.
		OkHttpClientManager.postAsyn(HttpUrl.event_message, callback);
	}

	//获取启动页图片
	public void requestImg(String typr, OkHttpClientManager.ResultCallback<ImgResult> callback) {
		// Each shared-map method clears first so that keys left over from the previous request do
		// not go out with this one. For example, a leftover gid from a detail request would
		// otherwise be sent along with the splash image request.
		getParams().clear();
		put("type", "android");
		OkHttpClientManager.postAsyn(HttpUrl.get_img, callback, getParams());

	}

	//获取最新和热门推荐的游戏
	public void requestAllGameMessage(String edition, int pagecode, String imei, String gameType, OkHttpClientManager.ResultCallback<AllGameResult> callback) {
		getParams().clear();
		// The int page number is sent as its decimal string, so pagecode 2 becomes "2".
		put("pagecode", String.valueOf(pagecode));
		put("imei", imei);
		put("type", "android");
		put("edition", edition);
		put("gametype", gameType);
		// The agent id is looked up through the application context each time, not taken from a
		// parameter.
		put("cpsId", APPUtil.getAgentId(MyApplication.getContext()));
		// Sent as a GET through getAsyn; the shared map supplies the query values.
		OkHttpClientManager.getAsyn(HttpUrl.get_type_game, callback, getParams());
	}

	//请求返利的记录
	public void requestRebateRecord(OkHttpClientManager.ResultCallback<RebateRecord> callback, String username) {
		// Builds a fresh local map instead of using the shared one, so later calls on the
		// singleton cannot change what this request holds.
		LinkedHashMap map = new LinkedHashMap();
		map.put("username", username);
		OkHttpClientManager.postAsyn(HttpUrl.getRebateRecord, callback, map);
	}


	//获取下载地址
	public void requestDownloadUrl(String gid, String game, String cpsuser, OkHttpClientManager.ResultCallback<DownloadUrlResult> callback) {
		getParams().clear();
		put("game", game);
		put("cpsuser", cpsuser);
		// The endpoint is built with HttpUrl.at from a literal rather than taken from a named
		// HttpUrl field.
		OkHttpClientManager.getAsyn(HttpUrl.at("https://m.gamebox.example/channel/one/game"), callback, getParams());


	}

	//请求公告
	public void requestNotice(OkHttpClientManager.ResultCallback<NoticeResult> callback) {
		getParams().clear();
		// The type field comes from the static MyApplication.phoneType, not from the caller.
		put("type", MyApplication.phoneType);
		OkHttpClientManager.postAsyn(HttpUrl.NOTICE, callback, getParams());
	}

	//获取下载地址
	public void requestDownLoadUriNew(String gid, String cpsuser, OkHttpClientManager.ResultCallback<NewDownloadBean> callback) {
		getParams().clear();
		put("gid", gid);
		put("cpsuser", cpsuser);
		// Posts gid and cpsuser to the get_download_url endpoint; the response is parsed into a
		// NewDownloadBean.
		OkHttpClientManager.postAsyn(HttpUrl.get_download_url, callback, getParams());
	}


	//获取轮播图
	public void requestSlideUrl(String edition, OkHttpClientManager.ResultCallback<List<SlideResult>> callback) {
		getParams().clear();
		put("edition", edition);
		put("type", MyApplication.phoneType);
		// Sent as a GET; the callback expects a list of SlideResult.
		OkHttpClientManager.getAsyn(HttpUrl.get_slide_url, callback, getParams());
	}

	//获取推荐游戏
	public void requestRecommendUrl(String edition, String type, String cpsId, String imei, int pagecode, OkHttpClientManager.ResultCallback<List<RecommendResult>> callback) {
		// Every field here comes from the arguments. The int pagecode is turned into a string the
		// same way as elsewhere.
		getParams().clear();
		put("type", type);
		put("cpsId", cpsId);
		put("imei", imei);
		put("edition", edition);
		put("pagecode", String.valueOf(pagecode));
		OkHttpClientManager.getAsyn(HttpUrl.get_recommend_url, callback, getParams());
	}


	/**
	 * Uses a local map. The type field is fixed to "an", and the username argument is sent under
	 * the key uid. pageCode is already a string, so it is passed through unchanged.
	 */
	public void requestDealList(String gameName, String username, String order, String sell, String pageCode, OkHttpClientManager.ResultCallback<DealBean> callback) {
		LinkedHashMap map = new LinkedHashMap();
		map.put("type", "an");
		map.put("gamename", gameName);
		map.put("uid", username);
		map.put("order", order);
		map.put("sell", sell);
		map.put("pagecode", pageCode);

		OkHttpClientManager.postAsyn(HttpUrl.DEAL_LIST, callback, map);
	}

	// searType 为 1 时按游戏名搜索，否则按游戏 id
	public void requestNewDealList(int searType, String game, String username, String order, String sell, String pageCode, OkHttpClientManager.ResultCallback<DealBean> callback) {
		LinkedHashMap map = new LinkedHashMap();
		map.put("type", "an");
		// Exactly one of gamename or gid is sent. With searType 1 the game argument goes out as
		// gamename; with 0, 2 or any other value it goes out as gid.
		if (searType == 1) {
			map.put("gamename", game);
		} else {
			map.put("gid", game);
		}
		map.put("uid", username);
		map.put("order", order);
		map.put("sell", sell);
		map.put("pagecode", pageCode);

		OkHttpClientManager.postAsyn(HttpUrl.NEW_DEAL_LIST, callback, map);
	}

	/**
	 * The callback is a raw ResultCallback, so the type the response is parsed into is set by
	 * whatever callback the caller supplies.
	 */
	public void requestGameList(String gameName, OkHttpClientManager.ResultCallback callback) {
		LinkedHashMap map = new LinkedHashMap();
		map.put("gamename", gameName);
		OkHttpClientManager.postAsyn(HttpUrl.SEARCHER_GAME, callback, map);
	}

	public void requestDealRecord(String username, String model, String pageCode, OkHttpClientManager.ResultCallback callback) {
		LinkedHashMap map = new LinkedHashMap();
		// type is fixed to "an" and model is passed through as given. As in the other deal calls,
		// the account goes out as uid.
		map.put("type", "an");
		map.put("uid", username);
		map.put("model", model);
		map.put("pagecode", pageCode);
		OkHttpClientManager.postAsyn(HttpUrl.DEAL_RECORD, callback, map);
	}

	/**
	 * Sends the account as uid together with the transaction_id of the deal to fetch.
	 */
	public void requestDealDetail(String username, String transactionId, OkHttpClientManager.ResultCallback<DealDetail> callback) {
		LinkedHashMap map = new LinkedHashMap();
		map.put("uid", username);
		map.put("transaction_id", transactionId);

		OkHttpClientManager.postAsyn(HttpUrl.DEAL_DETAIL, callback, map);
	}

	/**
	 * Posts only the uid to DEALSELL_GAME; the response is parsed into DealsellGame.
	 */
	public void requestDealsellGame(String username, OkHttpClientManager.ResultCallback<DealsellGame> callback) {
		LinkedHashMap map = new LinkedHashMap();
		map.put("uid", username);
		OkHttpClientManager.postAsyn(HttpUrl.DEALSELL_GAME, callback, map);
	}

	/**
	 * Two account-like fields are sent: the username argument as uid and the xiaohaoname argument
	 * as username. Swapping them would change which value the server receives under each key.
	 */
	public void requestDealsellXiaohao(String username, String gid, String xiaohaoname, OkHttpClientManager.ResultCallback<DealsellXiaohao> callback) {
		LinkedHashMap map = new LinkedHashMap();
		map.put("gid", gid);
		map.put("uid", username);

		map.put("username", xiaohaoname);
		OkHttpClientManager.postAsyn(HttpUrl.DEALSELL_XIAOHAO, callback, map);
	}

	/**
	 * The username argument is sent under val, and type is fixed to "6". This uses the local-map
	 * path rather than requestYzmUrl.
	 */
	public void requestDealsellYZM(String username, OkHttpClientManager.ResultCallback<ABCResult> callback) {
		LinkedHashMap map = new LinkedHashMap();

		map.put("val", username);
		map.put("type", "6");
		OkHttpClientManager.postAsyn(HttpUrl.DEALSELL_YZM, callback, map);
	}

	/**
	 * Sends uid and transaction_id to DEALSELL_OFF; the result is parsed into ABCResult.
	 */
	public void requestDealsealOff(String transactionId, String username, OkHttpClientManager.ResultCallback<ABCResult> callback) {
		LinkedHashMap map = new LinkedHashMap();

		map.put("uid", username);
		map.put("transaction_id", transactionId);
		OkHttpClientManager.postAsyn(HttpUrl.DEALSELL_OFF, callback, map);
	}

	//获取最新游戏
	public void requestNewGameUrl(String type, String cpsId, String imei, int pagecode, OkHttpClientManager.ResultCallback<AllGameResult> callback) {
		// Uses the type and cpsId given by the caller, unlike requestHotGameUrl, which fills cpsId
		// from APPUtil.
		getParams().clear();
		put("type", type);
		put("cpsId", cpsId);
		put("imei", imei);
		put("pagecode", String.valueOf(pagecode));
		OkHttpClientManager.postAsyn(HttpUrl.get_newgame_url, callback, getParams());
	}

	/**
	 * Sends the page number under the key page rather than pagecode. time comes from the caller,
	 * whereas requestServerUrl posts to the same endpoint with time fixed to "3".
	 */
	public void requestOpenService(int pageCode, String time, OkHttpClientManager.ResultCallback<OldServerResult> callback) {
		getParams().clear();
		getParams().clear();
		put("cpsId", APPUtil.getAgentId(MyApplication.getContext()));
		put("type", MyApplication.phoneType);
		put("imei", MyApplication.imei);
		put("page", String.valueOf(pageCode));
		put("time", time);
		OkHttpClientManager.postAsyn(HttpUrl.get_server_url, callback, getParams());


	}

	/**
	 * Only type 1 (the rebate event endpoint) and type 2 (the new-service endpoint) issue a
	 * request. Any other value returns without sending anything, and this method never invokes the
	 * callback in that case.
	 */
	public void requestEventInfo(OkHttpClientManager.ResultCallback<EventBean> callback, int type) {
		if (type == 1) {
			OkHttpClientManager.postAsyn(HttpUrl.get_rebate_event, callback);
		} else if (type == 2) {
			OkHttpClientManager.postAsyn(HttpUrl.get_new_service, callback);
		}
	}

	/**
	 * Arguments are mapped to server keys as follows: date to time, server to servername, sid to
	 * roleid, sname to rolename, and sType to ext.
	 */
	public void submitRebateInfo(String username, String gid, String date, String server, String sid, String
			sname, String sType, OkHttpClientManager.ResultCallback<ABCResult> callback) {
		LinkedHashMap map = new LinkedHashMap();

		map.put("username", username);
		map.put("gid", gid);
		map.put("time", date);
		map.put("servername", server);
		map.put("roleid", sid);
		map.put("rolename", sname);
		map.put("ext", sType);
		OkHttpClientManager.postAsyn(HttpUrl.submitRebateInfo, callback, map);
	}

	//获取热门游戏
	public void requestHotGameUrl(String type, String cpsId, String imei, int pagecode, OkHttpClientManager.ResultCallback<AllGameResult> callback) {
		getParams().clear();
		put("type", type);
		// cpsId is filled from APPUtil.getAgentId using MyApplication.context, read at call time.
		put("cpsId", APPUtil.getAgentId(MyApplication.context));
		put("imei", imei);
		put("pagecode", String.valueOf(pagecode));
		OkHttpClientManager.postAsyn(HttpUrl.get_hotgame_url, callback, getParams());
	}

	//获取排行游戏
	public void requestRankGameUrl(String gameType, String edition, String pkType, String imei, int pagecode, OkHttpClientManager.ResultCallback<AllGameResult> callback) {
		// Posts to the same get_hotgame_url endpoint as requestHotGameUrl, but adds gametype,
		// edition and pktype, and takes type from MyApplication.phoneType.
		getParams().clear();
		put("gametype", gameType);
		put("type", MyApplication.phoneType);
		put("edition", edition);
		put("cpsId", APPUtil.getAgentId(MyApplication.context));
		put("pktype", pkType);
		put("imei", imei);
		put("pagecode", String.valueOf(pagecode));
		OkHttpClientManager.postAsyn(HttpUrl.get_hotgame_url, callback, getParams());
	}

	//获取开服
	public void requestServerUrl(int pagecode, OkHttpClientManager.ResultCallback<OldServerResult> callback) {
		getParams().clear();
		put("cpsId", APPUtil.getAgentId(MyApplication.getContext()));
		put("type", MyApplication.phoneType);
		put("imei", MyApplication.imei);
		put("page", String.valueOf(pagecode));
		// time is fixed to "3". This is the same endpoint and field set as requestOpenService,
		// which takes time from its caller.
		put("time", "3");
		OkHttpClientManager.postAsyn(HttpUrl.get_server_url, callback, getParams());
	}

	/**
	 * 获取已申请的返利记录
	 */
	public void getRebateData(OkHttpClientManager.ResultCallback<RebateBean> callback, String username) {
		// Uses a local map holding only the username.
		LinkedHashMap map = new LinkedHashMap();
		map.put("username", username);
		OkHttpClientManager.postAsyn(HttpUrl.getRebateMessage, callback, map);
	}

	public void requestGameDetailServerUrl(String gid, OkHttpClientManager.ResultCallback<List<NewServerResult>> callback) {
		getParams().clear();
		put("gid", gid);
		// The key is written in lower case as cpsid here, while the other methods send cpsId. The
		// key string is exactly what gets sent, so keep it as written.
		put("cpsid", APPUtil.getAgentId(MyApplication.getContext()));
		put("type", MyApplication.phoneType);
		put("imei", MyApplication.imei);
		// Sent as a GET; the callback expects a list of NewServerResult.
		OkHttpClientManager.getAsyn(HttpUrl.get_game_server_url, callback, getParams());
	}


	public void requestAllSearchUrl(OkHttpClientManager.ResultCallback<List<AllSearchResult>> callback) {
		// Uses the getAsyn overload that takes no parameter map.
		OkHttpClientManager.getAsyn(HttpUrl.get_allsearch_url, callback);
	}


	/**
	 * The search text goes out as val. Results come back as a list of AllGameResult.ListsBean.
	 */
	public void requestSearchUrl(String val, OkHttpClientManager.ResultCallback<List<AllGameResult.ListsBean>> callback) {
		getParams().clear();
		put("val", val);
		OkHttpClientManager.getAsyn(HttpUrl.get_search_url, callback, getParams());
	}

	/**
	 * The username argument is sent as val and type comes from the caller. requestYzmbindUrl posts
	 * to the same yzm_url.
	 */
	public void requestYzmUrl(String username, String type, OkHttpClientManager.ResultCallback<YzmResult> callback) {
		getParams().clear();
		put("val", username);
		put("type", type);
		OkHttpClientManager.postAsyn(HttpUrl.yzm_url, callback, getParams());
	}

	public void requestYzmbindUrl(String type, OkHttpClientManager.ResultCallback<YzmResult> callback) {
		getParams().clear();
		// Unlike requestYzmUrl, this sends the logged-in id from MyApplication as uid, not a val.
		put("uid", MyApplication.id);
		put("type", type);
		OkHttpClientManager.postAsyn(HttpUrl.yzm_url, callback, getParams());
	}


	/**
	 * The parameters are built before the switch. Index 1 posts to gift_hot, 2 to gift_senior and
	 * 3 to gift_exclusive; for example, index 2 with pagecode 1 posts to gift_senior. Any other
	 * index fills the map but sends nothing.
	 */
	public void requestHotGiftUrl(String username, int index, int pagecode, String cpsId, OkHttpClientManager.ResultCallback<NoviceResult> callback) {
		getParams().clear();
		put("uid", username);
		put("cpsId", cpsId);
		put("pagecode", String.valueOf(pagecode));
		switch (index) {

			case 1:

				OkHttpClientManager.postAsyn(HttpUrl.gift_hot, callback, getParams());
				break;
			case 2:

				OkHttpClientManager.postAsyn(HttpUrl.gift_senior, callback, getParams());
				break;
			case 3:
				OkHttpClientManager.postAsyn(HttpUrl.gift_exclusive, callback, getParams());
				break;
			default:
				break;

		}
	}

	/**
	 * Sends pagecode, uid and cpsId to getNovice; the result is parsed into NoviceResult.
	 */
	public void getNoviceUrl(int pageCode, String uid, String cpsId, OkHttpClientManager.ResultCallback<NoviceResult> callback) {
		getParams().clear();
		put("pagecode", String.valueOf(pageCode));
		put("uid", uid);
		put("cpsId", cpsId);
		OkHttpClientManager.postAsyn(HttpUrl.getNovice, callback, getParams());
	}

	/**
	 * Sends uid and a string page number to getMygift.
	 */
	public void getMygiftUrl(String uid, int pageCode, OkHttpClientManager.ResultCallback<MyGift> callback) {
		getParams().clear();
		put("uid", uid);
		put("pagecode", String.valueOf(pageCode));
		OkHttpClientManager.postAsyn(HttpUrl.getMygift, callback, getParams());
	}

	/**
	 * Sends gid, imei and type. getGameDetails2Url sends exactly the same fields to
	 * get_gamedetail2_url.
	 */
	public void getGameDetailsUrl(String gid, String imei, String phoneType, OkHttpClientManager.ResultCallback<GameDetail> callback) {
		getParams().clear();
		put("gid", gid);
		put("imei", imei);
		put("type", phoneType);
		OkHttpClientManager.postAsyn(HttpUrl.get_gamedetail_url, callback, getParams());
	}

	public void getGameDetails2Url(String gid, String imei, String phoneType, OkHttpClientManager.ResultCallback<GameDetail> callback) {
		getParams().clear();
		put("gid", gid);
		put("imei", imei);
		put("type", phoneType);
		OkHttpClientManager.postAsyn(HttpUrl.get_gamedetail2_url, callback, getParams());
	}

	/**
	 * The platform is sent under the key phoneType here, whereas getGameDetailsUrl sends it under
	 * type.
	 */
	public void getGameDetailsGiftBagUrl(String uid, String gameId, String cpsId, String phoneType, OkHttpClientManager.ResultCallback<GameDetialGiftBag> callback) {
		getParams().clear();
		put("uid", uid);
		put("gid", gameId);
		put("cpsId", cpsId);
		put("phoneType", phoneType);
		OkHttpClientManager.postAsyn(HttpUrl.getGameDetialGiftBag, callback, getParams());
	}

	/**
	 * Only pagecode is sent. Type 1 selects news, 2 activities, 3 raiders and 4 beauty, all as
	 * GETs. Any other type sends nothing.
	 */
	public void getGameMessageUrl(int type, int pageCode, OkHttpClientManager.ResultCallback<MessageNewsResult> callback) {
		getParams().clear();
		put("pagecode", String.valueOf(pageCode));
		switch (type) {
			case 1:
				OkHttpClientManager.getAsyn(HttpUrl.getMessageNews, callback, getParams());

				break;
			case 2:
				OkHttpClientManager.getAsyn(HttpUrl.getMessageActivitys, callback, getParams());
				break;
			case 3:
				OkHttpClientManager.getAsyn(HttpUrl.getMessageRaiders, callback, getParams());
				break;
			case 4:
				OkHttpClientManager.getAsyn(HttpUrl.getMessageBeauty, callback, getParams());
				break;
			default:

				break;
		}
	}

	/**
	 * Sends gid, cpsId and phoneType to get_gameDetailsInfomation_url; the result is parsed into
	 * MessageNewsResult.
	 */
	public void getGameDetailsMessageUrl(String gameId, String cpsId, String phoneType, OkHttpClientManager.ResultCallback<MessageNewsResult> callback) {
		getParams().clear();
		put("gid", gameId);
		put("cpsId", cpsId);
		put("phoneType", phoneType);
		OkHttpClientManager.postAsyn(HttpUrl.get_gameDetailsInfomation_url, callback, getParams());
	}

	/**
	 * Sends only the cpsId to get_customer_url.
	 */
	public void getCustomerUrl(String cpsId, OkHttpClientManager.ResultCallback<CustomerResult> callback) {
		getParams().clear();
		put("cpsId", cpsId);
		OkHttpClientManager.postAsyn(HttpUrl.get_customer_url, callback, getParams());
	}

	/**
	 * appid is read from MyApplication.appId; only uid comes from the caller.
	 */
	public void getInvateUrl(String uid, OkHttpClientManager.ResultCallback<InvateResult> callback) {
		getParams().clear();
		put("uid", uid);
		put("appid", MyApplication.appId);
		OkHttpClientManager.postAsyn(HttpUrl.get_invate_url, callback, getParams());
	}

	/**
	 * Sends type and cpsId, both from the caller, to get_update_url.
	 */
	public void getUpdateUrl(String cpsId, String type, OkHttpClientManager.ResultCallback<UpdateResult> callback) {
		getParams().clear();
		put("type", type);
		put("cpsId", cpsId);

		OkHttpClientManager.postAsyn(HttpUrl.get_update_url, callback, getParams());
	}

	public void getJpushUrl(String id, String phoneType, String name, String softwareType, OkHttpClientManager.ResultCallback<String> callback) {
		getParams().clear();
		// The registration id and device type come from the caller. The argument name is sent as
		// "username".
		put("registration_id", id);
		put("device_type", phoneType);
		put("username", name);
		put("software_type", softwareType);

		// The callback is typed String, so the response is handed over as a string instead of
		// being parsed into a domain object.
		OkHttpClientManager.postAsyn(HttpUrl.get_jpush_url, callback, getParams());
	}

	/**
	 * The mall and exchange calls from here on all add appid from MyApplication.appId.
	 */
	public void getMallUrl(OkHttpClientManager.ResultCallback<MallResult> callback) {
		getParams().clear();
		put("appid", MyApplication.appId);

		OkHttpClientManager.postAsyn(HttpUrl.get_mall_index_url, callback, getParams());
	}

	public void getMallDetailUrl(String gid, OkHttpClientManager.ResultCallback<MallDetialResult> callback) {
		getParams().clear();
		put("gid", gid);
		put("appid", MyApplication.appId);

		OkHttpClientManager.postAsyn(HttpUrl.get_mall_detail_url, callback, getParams());
	}

	/**
	 * type and page number come from the caller; appid is appended last.
	 */
	public void getMallListUrl(String type, int pageCode, OkHttpClientManager.ResultCallback<MallExchangeResult> callback) {
		getParams().clear();
		put("type", type);
		put("pagecode", String.valueOf(pageCode));
		put("appid", MyApplication.appId);
		OkHttpClientManager.postAsyn(HttpUrl.get_mall_list_url, callback, getParams());
	}

	/**
	 * Sends uid, a string pagecode and appid to get_exchage_record_url.
	 */
	public void getExchageRecordUrl(String uid, int pageCode, OkHttpClientManager.ResultCallback<ExchageRecordResult> callback) {
		getParams().clear();
		put("uid", uid);
		put("pagecode", String.valueOf(pageCode));
		put("appid", MyApplication.appId);
		OkHttpClientManager.postAsyn(HttpUrl.get_exchage_record_url, callback, getParams());
	}

	/**
	 * Sends uid and appid to signlog_log_url.
	 */
	public void getSignLogUrl(String uid, OkHttpClientManager.ResultCallback<SignLogResult> callback) {
		getParams().clear();
		put("uid", uid);
		put("appid", MyApplication.appId);
		OkHttpClientManager.postAsyn(HttpUrl.signlog_log_url, callback, getParams());
	}


	/**
	 * Takes no data arguments: both appid and uid are read from MyApplication at call time.
	 */
	public void getexchangeGameUrl(OkHttpClientManager.ResultCallback<ExchangeGameResult> callback) {
		getParams().clear();
		put("appid", MyApplication.appId);
		put("uid", MyApplication.id);
		OkHttpClientManager.postAsyn(HttpUrl.exchange_game_url, callback, getParams());
	}


	/**
	 * Sends uid and appid to get_make_score__url; the response is parsed into MallTaskResult.
	 */
	public void getMallMakeScoreUrl(String uid, OkHttpClientManager.ResultCallback<MallTaskResult> callback) {
		getParams().clear();
		put("uid", uid);
		put("appid", MyApplication.appId);
		OkHttpClientManager.postAsyn(HttpUrl.get_make_score__url, callback, getParams());
	}


	public void putGameFenbao(String id, OkHttpClientManager.ResultCallback<GoldCoinResult> callback) {
		getParams().clear();
		put("id", id);
		put("appid", MyApplication.appId);
		put("cpsId", APPUtil.getAgentId(MyApplication.getContext()));
		// The endpoint is built with HttpUrl.at from a literal. id comes from the caller, and
		// cpsId comes from APPUtil.
		OkHttpClientManager.postAsyn(HttpUrl.at("https://m.gamebox.example/game/fanbao"), callback, getParams());
	}

	/**
	 * Both fields come from application state, so this method takes only the callback.
	 */
	public void getGameType(OkHttpClientManager.ResultCallback<GameTypeResult> callback) {
		getParams().clear();
		put("type", MyApplication.phoneType);
		put("cpsId", APPUtil.getAgentId(MyApplication.getContext()));

		OkHttpClientManager.postAsyn(HttpUrl.url_game_Type, callback, getParams());
	}

	public void getGameType1(OkHttpClientManager.ResultCallback<GameTypeResult> callback) {


		OkHttpClientManager.postAsyn(HttpUrl.get_gametype, callback, getParams());
	}


	/**
	 * Sends only appid.
	 */
	public void getInvateMessage(OkHttpClientManager.ResultCallback<InvateMessageResult> callback) {
		getParams().clear();
		put("appid", MyApplication.appId);
		OkHttpClientManager.postAsyn(HttpUrl.getInvateMessage, callback, getParams());
	}

	/**
	 * The callback expects a list of ChangeGameResult.
	 */
	public void getGameDetailsChangeGame(String gameId, String phoneType, String cpsId, OkHttpClientManager.ResultCallback<List<ChangeGameResult>> callback) {
		getParams().clear();
		put("gid", gameId);
		put("type", phoneType);
		put("cpsId", cpsId);
		OkHttpClientManager.postAsyn(HttpUrl.get_gamedetails_changegame, callback, getParams());
	}

	/**
	 * Posts to the same get_newgame_url endpoint as requestNewGameUrl, but also sends edition.
	 */
	public void requestSyNewGameUrl(String edition, String type, String cpsId, String imei, int pagecode, OkHttpClientManager.ResultCallback<AllGameResult> callback) {
		getParams().clear();
		put("type", type);
		put("cpsId", cpsId);
		put("imei", imei);
		put("pagecode", String.valueOf(pagecode));
		put("edition", edition);
		OkHttpClientManager.postAsyn(HttpUrl.get_newgame_url, callback, getParams());
	}

	/**
	 * Sends the same five fields as requestSyNewGameUrl, to get_ordergame_url.
	 */
	public void requestSyOrderGameUrl(String edition, String type, String cpsId, String imei, int pagecode, OkHttpClientManager.ResultCallback<AllGameResult> callback) {
		getParams().clear();
		put("type", type);
		put("cpsId", cpsId);
		put("imei", imei);
		put("pagecode", String.valueOf(pagecode));
		put("edition", edition);
		OkHttpClientManager.postAsyn(HttpUrl.get_ordergame_url, callback, getParams());
	}

	/**
	 * uid comes from MyApplication.id; only gid is passed in.
	 */
	public void GetGameVideo(String gid, OkHttpClientManager.ResultCallback<VideoIsGoodResult> callback) {
		getParams().clear();
		put("gid", gid);
		put("uid", MyApplication.id);
		OkHttpClientManager.postAsyn(HttpUrl.game_Video, callback, getParams());
	}

	/**
	 * Sends the same five fields as requestSyNewGameUrl, but to get_synewgame_url, and the
	 * response is parsed into SyGameResult.
	 */
	public void requestSyHotGameUrl(String edition, String type, String cpsId, String imei, int pagecode, OkHttpClientManager.ResultCallback<SyGameResult> callback) {
		getParams().clear();
		put("type", type);
		put("cpsId", cpsId);
		put("imei", imei);
		put("pagecode", String.valueOf(pagecode));
		put("edition", edition);
		OkHttpClientManager.postAsyn(HttpUrl.get_synewgame_url, callback, getParams());
	}

	/**
	 * page arrives already as a string and is sent unchanged under the key page.
	 */
	public void getVideoHister(String page, OkHttpClientManager.ResultCallback<VideoIsGoodResult> callback) {
		getParams().clear();
		put("page", page);
		put("uid", MyApplication.id);
		OkHttpClientManager.postAsyn(HttpUrl.getVideo_Hister_good, callback, getParams());

	}

	/**
	 * The username argument is sent under the key id. pageCode is already a string.
	 */
	public void getCollection(String pageCode, String username, String edition, OkHttpClientManager.ResultCallback<
			CollectionListResult> callback) {
		getParams().clear();
		put("pagecode", pageCode);
		put("id", username);
		put("edition", edition);
		OkHttpClientManager.postAsyn(HttpUrl.Collection_list, callback, getParams());

	}

	/**
	 * 让玩
	 *
	 * @param gid
	 * @param page
	 * @param callback
	 */
	public void requestgetCommentsMessage(String gid, int page, OkHttpClientManager.ResultCallback<
			CommentsResult> callback) {
		// The user fields uid and username are read from MyApplication at call time.
		getParams().clear();
		// type is fixed to "ios" here, whatever MyApplication.phoneType holds.
		put("pagecode", String.valueOf(page));
		put("appid", MyApplication.appId);
		put("uid", MyApplication.id);
		put("username", MyApplication.username);
		put("gid", gid);
		put("type", "ios");
		OkHttpClientManager.postAsyn(HttpUrl.get_gamedetailcomments_url, callback, getParams());
	}

	/**
	 * 视频评论
	 *
	 * @param gid
	 * @param page
	 * @param callback
	 */

	public void requestgetCommentsMessage1(String gid, int page, OkHttpClientManager.ResultCallback<
			CommentsResult> callback) {
		// Sends the same six fields as requestgetCommentsMessage, but to the Video_Comment
		// endpoint.
		getParams().clear();
		put("pagecode", String.valueOf(page));
		put("appid", MyApplication.appId);
		put("uid", MyApplication.id);
		put("username", MyApplication.username);
		put("gid", gid);
		put("type", "ios");
		OkHttpClientManager.postAsyn(HttpUrl.Video_Comment, callback, getParams());
	}

	/**
	 * 获取视频列表
	 *
	 * @param page
	 * @param callback
	 */
	public void getVideoList(String page, OkHttpClientManager.ResultCallback<VideoListResult> callback) {
		// uid is read from MyApplication.id; page arrives already as a string.
		getParams().clear();
		put("uid", MyApplication.id);
		put("page", page);
		OkHttpClientManager.postAsyn(HttpUrl.Video_list, callback, getParams());
	}

	public void requestTheme(OkHttpClientManager.ResultCallback<ThemeResult> callback) {
		getParams().clear();
		// type is fixed to "0" for the theme request.
		put("type", "0");
		OkHttpClientManager.postAsyn(HttpUrl.get_theme, callback, getParams());
	}

	public void requestFanli(OkHttpClientManager.ResultCallback<MarqueeResult> callback) {
		getParams().clear();
		OkHttpClientManager.postAsyn(HttpUrl.get_fanli_url, callback);
	}

	public void requestOrder(String id, OkHttpClientManager.ResultCallback<ToOrderResult> callback) {
		getParams().clear();
		put("gid", id);
		put("username", MyApplication.username);
		// username comes from MyApplication, and gid comes from the id argument.
		OkHttpClientManager.postAsyn(HttpUrl.get_order_info, callback, getParams());

	}

	public void requestHotSearch(OkHttpClientManager.ResultCallback<HotSearchResult> callback) {
		getParams().clear();
		// The shared map has just been cleared, so it goes out empty.
		OkHttpClientManager.postAsyn(HttpUrl.get_hot_search, callback, getParams());
	}

	/**
	 * 获取通知列表
	 *
	 * @param page
	 * @param callback
	 */
	public void requestNotifyList(int page, OkHttpClientManager.ResultCallback<NotifyListResult> callback) {
		getParams().clear();
		put("username", MyApplication.username);
		// Concatenating with "" produces the same decimal string as String.valueOf, so page 3 is
		// sent as "3".
		put("pagecode", "" + page);
		OkHttpClientManager.postAsyn(HttpUrl.get_notify_list, callback, getParams());
	}

	/**
	 * 获取通知详情
	 *
	 * @param id
	 * @param callback
	 */
	public void requestNotifyDetail(String id, OkHttpClientManager.ResultCallback<NotifyDetailResult> callback) {
		getParams().clear();
		put("id", id);
		// Sends only the notification id to get_notify_detail.
		OkHttpClientManager.postAsyn(HttpUrl.get_notify_detail, callback, getParams());
	}

	public void requestNotifyRemind(OkHttpClientManager.ResultCallback<RemindResult> callback) {
		getParams().clear();
		put("username", MyApplication.username);
		// Sends only the username from MyApplication.
		OkHttpClientManager.postAsyn(HttpUrl.get_notify_remind, callback, getParams());
	}

	/**
	 * 让玩提问列表
	 *
	 * @param id
	 * @param pagecode
	 * @param callback
	 */
	public void requestAskList(String id, int pagecode, OkHttpClientManager.ResultCallback<CommentsResult>
			callback) {
		// Posts to the same comments endpoint as requestgetCommentsMessage with the same fields,
		// plus type1 fixed to "5". type and type1 are separate keys, so both are sent.
		getParams().clear();
		put("pagecode", String.valueOf(pagecode));
		put("appid", MyApplication.appId);
		put("uid", MyApplication.id);
		put("username", MyApplication.username);
		put("gid", id);
		put("type", "ios");
		put("type1", "5");

		OkHttpClientManager.postAsyn(HttpUrl.get_gamedetailcomments_url, callback, getParams());
	}

	public void requestDailyTaskList(OkHttpClientManager.ResultCallback<TaskResult> callback) {
		getParams().clear();
		put("username", MyApplication.username);
		put("phoneType", MyApplication.phoneType);
		put("appid", MyApplication.appId);

		// The daily, novice and medal task calls send the same three fields from MyApplication and
		// differ only in endpoint.
		OkHttpClientManager.postAsyn(HttpUrl.GET_DAILY_TASK, callback, getParams());
	}

	public void requestNoviceTaskList(OkHttpClientManager.ResultCallback<TaskResult> callback) {
		getParams().clear();
		put("username", MyApplication.username);
		put("phoneType", MyApplication.phoneType);
		put("appid", MyApplication.appId);

		OkHttpClientManager.postAsyn(HttpUrl.GET_NOVICE_TASK, callback, getParams());
	}

	public void requestMedalTaskList(OkHttpClientManager.ResultCallback<TaskResult> callback) {
		getParams().clear();
		put("username", MyApplication.username);
		put("appid", MyApplication.appId);
		// In this method phoneType is put after appid, so the map iterates in a different order
		// than in the other two task calls.
		put("phoneType", MyApplication.phoneType);

		OkHttpClientManager.postAsyn(HttpUrl.GET_MEDAL_TASK, callback, getParams());
	}
}
