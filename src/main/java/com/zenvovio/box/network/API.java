/*
 * Builds one shared Retrofit service for multipart uploads and form posts to the backend. One
 * OkHttpClient with 10-second connect, read and write timeouts backs it, and Retrofit() creates
 * the RetrofitAPI proxy on the first call and returns the cached proxy after that. Every endpoint
 * returns Call<String>, because only the scalars converter is registered, so responses arrive as
 * raw strings for callers to parse.
 */
package com.zenvovio.box.network;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public class API {
    /**
     * A single client is shared so every call uses one connection pool. With 10000 ms on each
     * timeout, a stalled connect, read or write fails after about 10 seconds.
     */
    private static final OkHttpClient client =new OkHttpClient.Builder()
            .connectTimeout(10000, TimeUnit.MILLISECONDS)
            .readTimeout(10000, TimeUnit.MILLISECONDS)
            .writeTimeout(10000, TimeUnit.MILLISECONDS)
            .build();
    /**
     * Null until the first Retrofit() call fills it; later calls return this instance.
     */
    private static RetrofitAPI retrofitAPI;

    public static RetrofitAPI Retrofit() {
        if (retrofitAPI == null) {
            // The base is always URL_DEBU and not getMode(), so isDebug has no effect here.
            // Retrofit needs a base URL ending in a slash, which URL_DEBU has.
            retrofitAPI = new Retrofit.Builder()
                    .baseUrl(HttpUrl.URL_DEBU)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .client(client)
                    .build()
                    .create(RetrofitAPI.class);
        }
        return retrofitAPI;
    }


    /**
     * Paths have no leading slash, so each one resolves under the base URL's Cdcloudxx/ segment.
     */
    public interface RetrofitAPI {
        /**
         * 上传单个文件
         * @param file
         * @return
         */
        @Multipart
        @POST("Fileupload/uploadfiles")
        Call<String> uploadFile(@Part MultipartBody.Part file);

        /**
         * 创建交易
         *
         * @return
         */
        @Multipart
        @POST("GoldBox/transaction/submit")
        Call<String> uploadFile(@Part MultipartBody.Part[] files);

        /**
         * 上传多个文件
         * @param params
         * @return
         */
        @Multipart
        @POST("Fileupload/uploadfiles")
        Call<String> uploadFiles(@PartMap Map<String, RequestBody> params);

        /**
         * Same path and part shape as the single-part uploadFile; the form field name comes from
         * how the caller built the MultipartBody.Part.
         */
        @Multipart
        @POST("Fileupload/uploadfiles")
        Call<String> uploadImage(@Part MultipartBody.Part iconList);

        ///文件上传
        @Multipart
        @POST("file/uploadtransaction")
        Call<String> uploaddeallImage(@Part MultipartBody.Part iconList);

        /**
         * uid is sent as a named RequestBody part next to the unnamed file part.
         */
        @Multipart
        @POST("file/uploadavart")
        Call<String> uploadPortrait(@Part("uid") RequestBody uid,@Part MultipartBody.Part iconList);

        /**
         * Each String becomes a named form part. ScalarsConverterFactory turns these Strings into
         * text/plain bodies.
         */
        @Multipart
        @POST("transaction/submitnew")
        Call<String> dealSell(@Part("gid") String gameId,
                                                    @Part("xiaohao_id") String gameXiaoHaoId,
                                                    @Part("uid") String userId,
                                                    @Part("deviceType") String deviceType,
                                                    @Part("prices") String sPrice,
                                                    @Part("gathering") String gathering,
                                                    @Part("title") String dSellTitle,
                                                    @Part("describe") String dSellContent,
                                                    @Part("secondary_code") String dSellPassword,
                                                    @Part("server") String server,
                                                    @Part("type") String type,
                                             @Part("yzm") String verifyCode,
                                             @Part("assigner") String assigner,
                                             @Part("urls") String url);


        /**
         * Posts to the same path as dealSell and adds an id part. urls is the first parameter
         * here, so the argument order differs from dealSell.
         */
        @Multipart
        @POST("transaction/submitnew")
        Call<String> dealSellModify(@Part("urls") String urlList,
                                    @Part("gid") String gameId,
                                    @Part("xiaohao_id") String gameXiaoHaoId,
                                    @Part("uid") String userId,
                                    @Part("deviceType") String deviceType,
                                    @Part("prices") String sPrice,
                                    @Part("gathering") String gathering,
                                    @Part("title") String dSellTitle,
                                    @Part("describe") String dSellContent,
                                    @Part("secondary_code") String dSellPassword,
                                    @Part("server") String server,
                                    @Part("type") String type,
                                    @Part("yzm") String verifyCode,
                                    @Part("assigner") String assigner,
                                    @Part("id") String dealId);
    }
}
