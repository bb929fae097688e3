package com.telvefen.qy.utils;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's one way to its backend; the callbacks run on OkHttp's threads.
 */
public class HttpUtils {
    public static final HttpUtils INSTANCE = new HttpUtils();

    private final OkHttpClient client = new OkHttpClient();

    public void sendOkHttpRequest(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    public void postAsynsRequest(String url, FormBody.Builder builder, Callback callback) {
        client.newCall(new Request.Builder().url(url).post(builder.build()).build()).enqueue(callback);
    }

    /**
     * The url already carries every query value, so param adds nothing to the request.
     */
    public void sendOkHttpGet(String url, Object param, Callback callback) {
        sendOkHttpRequest(url, callback);
    }

    /**
     * Sends the list as a JSON body.
     */
    public void sendOkHttpPost(String url, List<Map<String, Object>> list, Callback callback) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(list));
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }
}
