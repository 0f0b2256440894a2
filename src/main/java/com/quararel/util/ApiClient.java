/*
 * Posts a request body to a URL synchronously and returns the response body as text, with
 * 35-second connect and read limits; the call blocks the calling thread.
 */
package com.quararel.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ApiClient {

    public static String sendRequest(String url, RequestBody requestBody) {

        OkHttpClient client = new OkHttpClient.Builder().
                connectTimeout(35000L, TimeUnit.MILLISECONDS).
                readTimeout(35000L, TimeUnit.MILLISECONDS).build();

        Request request = new Request.Builder().
                url(url).
                post(requestBody).build();

        try {
            return client.newCall(request).execute().body().string();
        } catch (Exception ex) {

            ex.printStackTrace();

            // Any failure, including a timeout, yields an empty string, so callers cannot tell it
            // apart from an empty reply.
            return "";

        }

    }
}
