/*
 * getAsyn and postAsyn each build an OkHttp request from the URL and the optional params, then
 * hand it to deliver, which enqueues it on the shared client. Each outcome reaches the callback
 * through mDelivery. A malformed URL fails before any call is made, transport errors arrive in
 * onFailure, and non-2xx codes or parse errors are caught in onResponse. GetDataImpl in this
 * package uses the three static fields directly.
 */
package com.zenvovio.box.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous GET / form POST on one shared OkHttpClient. The answer is parsed with Gson into the
 * type the callback names and handed over on the main thread; HTTP failures and parse errors go to
 * onError. The params are read into the request before returning, so the caller may reuse its map.
 */
public class OkHttpClientManager {

    static final OkHttpClient mOkHttpClient = new OkHttpClient();
    static final Handler mDelivery = new Handler(Looper.getMainLooper());
    static final Gson mGson = new Gson();

    public static void getAsyn(String url, ResultCallback<?> callback) {
        getAsyn(url, callback, null);
    }

    public static void getAsyn(String url, ResultCallback<?> callback, Map<String, String> params) {
        Request request;
        try {
            // HttpUrl.get throws IllegalArgumentException for a malformed URL; that is caught
            // below. addQueryParameter encodes each key and value.
            okhttp3.HttpUrl.Builder builder = okhttp3.HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            request = new Request.Builder().url(builder.build()).build();
        } catch (IllegalArgumentException e) {
            // Here onError receives a null request, because no request could be built.
            sendFailed(null, e, callback);
            return;
        }
        deliver(request, callback);
    }

    public static void postAsyn(String url, ResultCallback<?> callback) {
        postAsyn(url, callback, null);
    }

    public static void postAsyn(String url, ResultCallback<?> callback, Map<String, String> params) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) body.add(entry.getKey(), entry.getValue());
            }
        }
        Request request;
        try {
            // Request.Builder.url also throws IllegalArgumentException for a malformed URL, so
            // POST fails the same way as GET.
            request = new Request.Builder().url(url).post(body.build()).build();
        } catch (IllegalArgumentException e) {
            sendFailed(null, e, callback);
            return;
        }
        deliver(request, callback);
    }

    private static void deliver(final Request request, final ResultCallback<?> callback) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailed(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // Turns a non-2xx code into an exception so that it takes the same onError
                        // path; for example, a 404 reports "HTTP 404".
                        throw new IOException("HTTP " + response.code());
                    }
                    String body = response.body().string();
                    // A String type skips Gson and delivers the raw body. For other types, an
                    // empty body parses to null, so onResponse can receive null.
                    sendSuccess(callback.mType == String.class ? body : mGson.fromJson(body, callback.mType), callback);
                } catch (Exception e) {
                    sendFailed(request, e, callback);
                } finally {
                    // Closes the response on every path, including after parse errors.
                    response.close();
                }
            }
        });
    }

    private static void sendFailed(final Request request, final Exception e, final ResultCallback<?> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void sendSuccess(final Object result, final ResultCallback<?> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                ((ResultCallback<Object>) callback).onResponse(result);
            }
        });
    }

    /**
     * T is read from the subclass's generic superclass; a raw subclass gets the body as a String.
     */
    public static abstract class ResultCallback<T> {
        final Type mType;

        public ResultCallback() {
            Type superclass = getClass().getGenericSuperclass();
            // For new ResultCallback<AllGameResult>() {}, mType is AllGameResult. Nested generics
            // such as List<X> are kept and canonicalized for Gson. A subclass that does not itself
            // name a type argument falls back to String.
            mType = superclass instanceof ParameterizedType
                    ? $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0])
                    : String.class;
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
