package com.telvefen.qy.utils;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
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
     * Sends the url's query values as a form in the body of a POST to its path, so that none of
     * them (a password) stands in the address, where a server's log or a proxy keeps it.
     */
    public void postQueryAsForm(String url, Callback callback) {
        HttpUrl address = HttpUrl.parse(url);
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < address.querySize(); i++) {
            builder.add(address.queryParameterName(i), String.valueOf(address.queryParameterValue(i)));
        }
        postAsynsRequest(address.newBuilder().query(null).build().toString(), builder, callback);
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
