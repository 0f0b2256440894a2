/*
 * Fetches the app details in one background call. onPreExecute signals callback.onStart,
 * doInBackground posts the prebuilt body to AppConfig.serverUrl and walks the QUOTES_RPO_APP
 * array, and onPostExecute passes the outcome with status and message to callback.onResult. The
 * outcome is "1" once the whole array is read and "0" after any exception; entries without
 * "success" fill AppConfig, the others set status and message.
 */
package com.quararel.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quararel.callback.ResultCallback;
import com.quararel.model.About;
import com.quararel.util.ApiClient;
import com.quararel.util.AppConfig;
import com.quararel.util.AppHelper;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the app details and ad settings into AppConfig in the background and reports the result,
 * status and message to the callback on the main thread.
 */
public class InfoTask extends AsyncTask<String, Void, String> {

    /**
     * status and message keep these defaults unless the response holds an entry with a "success"
     * key.
     */
    private String status = "0";
    private String message = "";

    private ResultCallback callback;
    private RequestBody requestBody;


    public InfoTask(Context context, ResultCallback callback) {
        this.callback = callback;
        // The body is built here on the calling thread from the context, so doInBackground only
        // sends what is already built.
        this.requestBody = new AppHelper(context).buildRequest("get_app_details", 0, "", "", "", "", "");
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String response = ApiClient.sendRequest(AppConfig.serverUrl, requestBody);
            JSONArray jsonArray = new JSONObject(response).getJSONArray("QUOTES_RPO_APP");

            // Entries are handled one by one: with two detail entries, the later one overwrites
            // the earlier values in AppConfig.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                if (!object.has("success")) {
                    AppConfig.about = new About(object.getString("name"), object.getString("logo"),
                            object.getString("description"), object.getString("version"),
                            object.getString("author"), object.getString("contact"),
                            object.getString("email"), object.getString("website"),
                            object.getString("privacy"));

                    AppConfig.adPubId = object.getString("ad_pub");
                    AppConfig.adBannerId = object.getString("ad_banner");
                    AppConfig.adInterId = object.getString("ad_inter");
                    // parseBoolean gives true only for "true" in any letter case; "1" or "yes"
                    // give false.
                    AppConfig.isBanner = Boolean.parseBoolean(object.getString("isbanner"));
                    AppConfig.isInter = Boolean.parseBoolean(object.getString("isinter"));
                    // A non-numeric value such as "5s" throws NumberFormatException, which is
                    // caught below, so the task returns "0" with About and the ad ids already set.
                    AppConfig.clickInterval = Integer.parseInt(object.getString("click"));
                } else {
                    status = object.getString("success");
                    message = object.getString("msg");
                }
            }

            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure lands here: the network, bad JSON, a missing key or a bad number.
            // AppConfig keeps every field assigned before it.
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        callback.onResult(s, status, message);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }
}
