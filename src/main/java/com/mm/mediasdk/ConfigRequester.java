package com.mm.mediasdk;

import android.text.TextUtils;

import com.cosmos.mdlog.MDLog;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches this app's JSON config from the config server, on the calling thread. The server's
 * address is the system property mediasdk.config.url; without it, or when the request fails or
 * is answered with an error status, the result is null.
 */
public class ConfigRequester {
    public static final String URL_PROPERTY = "mediasdk.config.url";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Blocks the calling thread. A null appid or null params is sent as an empty form field.
     */
    public String request(String params) {
        String url = System.getProperty(URL_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        FormBody body = new FormBody.Builder()
                .add("appid", MoMediaManager.mAppId == null ? "" : MoMediaManager.mAppId)
                .add("params", params == null ? "" : params)
                .build();
        // try-with-resources closes the response. IllegalArgumentException covers a malformed URL
        // in the property, which OkHttp rejects while building the request.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            // Any non-2xx status gives null, as a failed request does.
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException | IllegalArgumentException e) {
            MDLog.printErrStackTrace("SDK_VIDEO_SDK", e);
            return null;
        }
    }
}
