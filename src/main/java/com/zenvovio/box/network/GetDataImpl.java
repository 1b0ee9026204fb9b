/*
 * Wraps each server endpoint in one method. Most of them go through the private post helper, which
 * builds a form from alternating key/value strings and parses the JSON answer with the Gson shared
 * from OkHttpClientManager. Many methods add the logged-in user's id, username, app id or IMEI
 * from MyApplication themselves. The upload methods use Retrofit instead and share Answer, which
 * turns every failure into a null result plus a fixed network-error message, posted through the
 * main-thread handler.
 */
package com.zenvovio.box.network;

import android.content.Context;

import com.zenvovio.box.domain.ABCResult;
import com.zenvovio.box.domain.AchieveResult;
import com.zenvovio.box.domain.BindResult;
import com.zenvovio.box.domain.CancelBind;
import com.zenvovio.box.domain.CheckBindResult;
import com.zenvovio.box.domain.CheckPtbResult;
import com.zenvovio.box.domain.CommentsResult;
import com.zenvovio.box.domain.GoldCoinResult;
import com.zenvovio.box.domain.PayRecordsResult;
import com.zenvovio.box.domain.RealLoginResult;
import com.zenvovio.box.domain.RegisterResult;
import com.zenvovio.box.domain.ResultCode;
import com.zenvovio.box.domain.VIPResult;
import com.zenvovio.box.domain.WriteCommentResult;
import com.zenvovio.box.domain.YzmResult;
import com.zenvovio.box.util.MyApplication;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Call;

/**
 * Synchronous requests: call them on a background thread. Each posts a form to its HttpUrl
 * constant and returns the parsed answer, or null when the request or the parsing fails.
 * dealSell, dealSellModify and uploadPortrait are multipart uploads through API and answer
 * through their callbacks on the main thread.
 */
public class GetDataImpl {

    private static final GetDataImpl instance = new GetDataImpl();

    /**
     * The context is not used; every call returns the one instance created when the class loads.
     */
    public static GetDataImpl getInstance(Context context) {
        return instance;
    }

    /**
     * Posts the key/value pairs kv (null values are left out) and parses the answer into cls.
     */
    private <T> T post(String url, Class<T> cls, String... kv) {
        FormBody.Builder body = new FormBody.Builder();
        // Reads kv in pairs; a trailing key without a value is ignored. For example,
        // {"uid","7","appid",null} sends only uid=7.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            // Skipping null values means an unset MyApplication field leaves its key out of the
            // form entirely.
            if (kv[i + 1] != null) body.add(kv[i], kv[i + 1]);
        }
        // execute blocks the calling thread; the try-with-resources block closes the response on
        // every path.
        try (Response response = OkHttpClientManager.mOkHttpClient.newCall(
                new Request.Builder().url(url).post(body.build()).build()).execute()) {
            // A non-2xx status gives the same null as a network or parsing exception, so callers
            // cannot tell them apart.
            if (!response.isSuccessful()) return null;
            // A body that does not match cls throws inside the try, and the method returns null.
            return OkHttpClientManager.mGson.fromJson(response.body().string(), cls);
        } catch (Exception e) {
            return null;
        }
    }

    public RealLoginResult requestLoginUrl(String username, String password, String agentId) {
        return post(HttpUrl.login_url, RealLoginResult.class, "username", username, "password", password,
                "cpsId", agentId, "appid", MyApplication.appId, "imei", MyApplication.imei, "type", MyApplication.phoneType);
    }

    public RegisterResult requestNormalRegisterUrl(String username, String password, String agentId) {
        return post(HttpUrl.normal_register_url, RegisterResult.class, "username", username, "password", password,
                "cpsId", agentId, "appid", MyApplication.appId, "imei", MyApplication.imei, "type", MyApplication.phoneType);
    }

    /**
     * The callers read getA() without a null check, so a failure answers an empty result.
     */
    public CheckBindResult getcheckBindingUrl() {
        CheckBindResult result = post(HttpUrl.getcheckBinding, CheckBindResult.class, "uid", MyApplication.id);
        // Parsing "{}" gives an object whose fields keep their default values, so the caller gets
        // a non-null result.
        return result != null ? result : OkHttpClientManager.mGson.fromJson("{}", CheckBindResult.class);
    }

    public BindResult getBindingUrl(String uid, String phone, String code) {
        return post(HttpUrl.getBinding, BindResult.class, "uid", uid, "phone", phone, "yzm", code);
    }

    public CancelBind getcancelBindingUrl(String code) {
        return post(HttpUrl.getchangeBinding, CancelBind.class, "uid", MyApplication.id, "yzm", code);
    }

    public YzmResult setPassUrl(String oldPassword, String newPassword, String uid) {
        return post(HttpUrl.set_pass_url, YzmResult.class, "oldpass", oldPassword, "newpass", newPassword, "uid", uid);
    }

    public YzmResult getChangeNameUrl(String uid, String nickname) {
        return post(HttpUrl.get_changename_url, YzmResult.class, "uid", uid, "nickname", nickname);
    }

    /**
     * The callers read getA() without a null check, so a failure answers an empty result.
     */
    public VIPResult getCheckIsVip(String uid, String username) {
        VIPResult result = post(HttpUrl.get_checkIsVip_url, VIPResult.class, "uid", uid, "username", username,
                "appid", MyApplication.appId);
        // Same fallback as getcheckBindingUrl: an empty VIPResult replaces null.
        return result != null ? result : OkHttpClientManager.mGson.fromJson("{}", VIPResult.class);
    }

    public CheckPtbResult getptbGold(String username) {
        return post(HttpUrl.get_getptb_url, CheckPtbResult.class, "username", username, "appid", MyApplication.appId);
    }

    public CommentsResult getSecondCommentUrl(String gid, String commentId) {
        // pagecode is fixed at "1", so only the first page of replies is fetched.
        return post(HttpUrl.get_Segamedetailcomments_url, CommentsResult.class, "gid", gid, "id", commentId,
                "pagecode", "1", "uid", MyApplication.id, "username", MyApplication.username, "appid", MyApplication.appId);
    }

    public ABCResult likeCommentUrl(String gid, String commentId) {
        return post(HttpUrl.get_likegamedetailcomments_url, ABCResult.class, "gid", gid, "id", commentId,
                "uid", MyApplication.id, "username", MyApplication.username);
    }

    public ABCResult likeVideoUrl(String videoId) {
        return post(HttpUrl.Video_good, ABCResult.class, "id", videoId, "uid", MyApplication.id);
    }

    public WriteCommentResult sendCommentUrl(String gid, String pid, String content) {
        return post(HttpUrl.send_gamedetailcomments_url, WriteCommentResult.class, "gid", gid, "pid", pid,
                "content", content, "uid", MyApplication.id, "username", MyApplication.username, "appid", MyApplication.appId);
    }

    public AchieveResult AchieveTask(String tid, String id) {
        return post(HttpUrl.ACHIEVE_TASK, AchieveResult.class, "tid", tid, "id", id, "username", MyApplication.username,
                "phoneType", MyApplication.phoneType, "appid", MyApplication.appId);
    }

    public ABCResult getSignUrl(String uid) {
        return post(HttpUrl.get_mall_sign__url, ABCResult.class, "uid", uid, "appid", MyApplication.appId);
    }

    public ABCResult getScoreUrl(String uid) {
        return post(HttpUrl.get_mall_score_url, ABCResult.class, "uid", uid, "appid", MyApplication.appId);
    }

    public GoldCoinResult getCoinUrl() {
        return post(HttpUrl.get_mall_coin_url, GoldCoinResult.class, "uid", MyApplication.id, "appid", MyApplication.appId);
    }

    public PayRecordsResult searchPtbOrder(String uid, String username, int pagecode) {
        return post(HttpUrl.search_ptb_url, PayRecordsResult.class, "uid", uid, "username", username,
                "pagecode", String.valueOf(pagecode));
    }

    public PayRecordsResult getGamePayRecords(String uid, String username, int pagecode) {
        return post(HttpUrl.ptb_gameRecord_url, PayRecordsResult.class, "uid", uid, "username", username,
                "pagecode", String.valueOf(pagecode));
    }

    public ResultCode newAliVIP(String payWay, double money, String username, String agentId, String orderid,
                                String appid, String imei, String productname) {
        // The amount is sent as String.valueOf of a double, so 6 becomes "6.0".
        return post(HttpUrl.alivip_url, ResultCode.class, "paytype", payWay, "amount", String.valueOf(money),
                "username", username, "cpsId", agentId, "orderid", orderid, "appid", appid, "imei", imei,
                "productname", productname);
    }

    public ResultCode chargeWXDeal(String payWay, String price, String username, String orderid, String agentId,
                                   String title, String desc, String dealId) {
        // The agent id goes under cpsId here, while chargeNewDeal sends a game id under gid in the
        // same position.
        return post(HttpUrl.XIAOHAO_WX_URL, ResultCode.class, "paytype", payWay, "amount", price, "username", username,
                "orderid", orderid, "cpsId", agentId, "productname", title, "productdesc", desc, "transaction_id", dealId);
    }

    public ResultCode chargeNewDeal(String payWay, String price, String username, String orderid, String gameId,
                                    String title, String desc, String dealId) {
        return post(HttpUrl.XIAOHAO_ZFB_URL, ResultCode.class, "paytype", payWay, "amount", price, "username", username,
                "orderid", orderid, "gid", gameId, "productname", title, "productdesc", desc, "transaction_id", dealId);
    }

    public interface dealSellCallback {
        void success(ABCResult result);

        void failure(String message);
    }

    public interface headPortraitLoadCallback {
        void success(String url);

        void failure(String reason);
    }

    /**
     * Lists an account for sale; password is the SMS code sent as "yzm".
     */
    public void dealSell(String gameId, String xiaohaoId, String uid, String deviceType, String price, String earning,
                         String title, String describe, String secondPwd, String server, String password, String urls,
                         String assigner, final dealSellCallback callback) {
        // The fixed "an" goes in after server. password and assigner follow it, and urls comes
        // last; this is the order the call uses, not the order of the parameters.
        enqueue(API.Retrofit().dealSell(gameId, xiaohaoId, uid, deviceType, price, earning, title, describe, secondPwd,
                server, "an", password, assigner, urls), callback);
    }

    /**
     * Same as dealSell for the listing dealId.
     */
    public void dealSellModify(String gameId, String xiaohaoId, String uid, String deviceType, String price,
                               String earning, String title, String describe, String secondPwd, String server,
                               String password, String dealId, String urls, String assigner,
                               final dealSellCallback callback) {
        // Unlike dealSell, urls is passed first and dealId last.
        enqueue(API.Retrofit().dealSellModify(urls, gameId, xiaohaoId, uid, deviceType, price, earning, title, describe,
                secondPwd, server, "an", password, assigner, dealId), callback);
    }

    private void enqueue(Call<String> call, final dealSellCallback callback) {
        call.enqueue(new Answer() {
            @Override
            void done(ABCResult result, String message) {
                // Any parsed result counts as success, even one whose a field reports a refusal;
                // the caller has to check it.
                if (result != null) {
                    callback.success(result);
                } else {
                    callback.failure(message);
                }
            }
        });
    }

    /**
     * Uploads the portrait of the logged-in user; c of the answer is the new image URL.
     */
    public void uploadPortrait(File file, final headPortraitLoadCallback callback) {
        // A null user id is sent as an empty text part rather than leaving the part out.
        RequestBody uid = RequestBody.create(MediaType.parse("text/plain"), MyApplication.id == null ? "" : MyApplication.id);
        MultipartBody.Part part = MultipartBody.Part.createFormData("personal_image", file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));
        API.Retrofit().uploadPortrait(uid, part).enqueue(new Answer() {
            @Override
            void done(ABCResult result, String message) {
                // Unlike dealSell, success here requires the a field to equal the string "1"; a
                // null a counts as a failure.
                if (result != null && "1".equals(result.getA())) {
                    callback.success(result.getC());
                } else {
                    // A parsed refusal passes on the server's message b; only an unparsable answer
                    // falls back to the fixed message.
                    callback.failure(result == null ? message : result.getB());
                }
            }
        });
    }

    /**
     * Parses the answer of an upload and hands it to done() on the main thread (null on failure).
     */
    private abstract static class Answer implements retrofit2.Callback<String> {
        abstract void done(ABCResult result, String message);

        @Override
        public void onResponse(Call<String> call, retrofit2.Response<String> response) {
            ABCResult result = null;
            try {
                // For a non-2xx answer Retrofit's body() is null, and Gson returns null for null
                // input, so the result stays null and done reports a failure.
                result = OkHttpClientManager.mGson.fromJson(response.body(), ABCResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            deliver(result);
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            deliver(null);
        }

        private void deliver(final ABCResult result) {
            // done always runs on the main thread through mDelivery, whichever thread this
            // callback arrived on.
            OkHttpClientManager.mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    // The message is always the same text; callers use it only when result is
                    // null.
                    done(result, "网络错误，请稍后再试");
                }
            });
        }
    }
}
