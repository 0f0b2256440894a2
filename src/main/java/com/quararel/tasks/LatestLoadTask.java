/*
 * Fetches the latest quotes from the server and reports them to a LatestLoadListener. onStart runs
 * first on the UI thread. The worker thread sends the request and turns each element of the
 * "QUOTES_RPO_APP" array into a Quote, including its category and author ids and names, or records
 * a status and message from an element with "success". onEnd then receives the result code,
 * status, message and quotes.
 */
package com.quararel.tasks;

import android.os.AsyncTask;

import com.quararel.callback.LatestLoadListener;
import com.quararel.model.Quote;
import com.quararel.util.ApiClient;
import com.quararel.util.AppConfig;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LatestLoadTask extends AsyncTask<String, Void, String> {

    /**
     * Server status and message. They keep these defaults unless an element with "success" appears
     * in the reply.
     */
    private String status = "0";
    private String message = "";

    private LatestLoadListener listener;
    private RequestBody requestBody;
    private ArrayList<Quote> quotes;


    public LatestLoadTask(LatestLoadListener listener, RequestBody requestBody) {
        this.listener = listener;
        this.requestBody = requestBody;
        quotes = new ArrayList<>();
    }

    /**
     * Returns "1" after parsing every element and "0" on any exception. Quotes read before the
     * failure remain in the list passed to onEnd.
     */
    protected String loadQuotes(String... keys) {
        try {
            String response = ApiClient.sendRequest(AppConfig.serverUrl, requestBody);
            JSONObject json = new JSONObject(response);
            JSONArray jsonArray = json.getJSONArray("QUOTES_RPO_APP");

            for(int i=0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                // Each quote element needs six keys: id, quote, cat_id, category_name, aid and
                // author_name. Lacking any one throws and ends the loop with "0".
                if (!object.has("success")) {
                    String id = object.getString("id");
                    String quote = object.getString("quote");
                    String categoryId = object.getString("cat_id");
                    String categoryName = object.getString("category_name");
                    String authorId = object.getString("aid");
                    String authorName = object.getString("author_name");
                    Quote quoteItem = new Quote(id, quote, categoryId, categoryName, authorId, authorName);
                    quotes.add(quoteItem);
                }
                else {
                    status = object.getString("success");
                    message = object.getString("msg");
                }
            }

            return "1";
        }
        catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    protected void deliverResult(String result) {
        // Invoked on the UI thread once loading ends. The listener gets this task's own quotes
        // list.
        listener.onEnd(result, status, message, quotes);
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(String... params) {
        return loadQuotes(params);
    }

    @Override
    protected void onPostExecute(String s) {
        deliverResult(s);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground starts, so onStart always precedes onEnd.
        listener.onStart();
        super.onPreExecute();
    }
}
