/*
 * Loads the category list from the server off the UI thread and reports to a CategoryLoadListener.
 * onStart fires before the request. The background step parses each element of the
 * "QUOTES_RPO_APP" array, either into a Category or into the status and message fields. onEnd then
 * gets "1" or "0" with those values and the list.
 */
package com.quararel.tasks;

import android.os.AsyncTask;

import com.quararel.callback.CategoryLoadListener;
import com.quararel.model.Category;
import com.quararel.util.ApiClient;
import com.quararel.util.AppConfig;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryLoadTask extends AsyncTask<String, Void, String> {

    /**
     * Stay "0" and empty unless some reply element has a "success" key. If several do, the last
     * one wins.
     */
    private String status = "0";
    private String message = "";

    private CategoryLoadListener listener;
    private RequestBody requestBody;
    private ArrayList<Category> categories;


    public CategoryLoadTask(CategoryLoadListener listener, RequestBody requestBody) {
        this.listener = listener;
        this.requestBody = requestBody;
        categories = new ArrayList<>();
    }

    /**
     * "1" means the reply was read to the end. "0" means an exception stopped it, possibly after
     * some categories were already added.
     */
    protected String loadCategories(String... keys) {
        try {
            String response = ApiClient.sendRequest(AppConfig.serverUrl, requestBody);
            JSONObject json = new JSONObject(response);
            JSONArray jsonArray = json.getJSONArray("QUOTES_RPO_APP");

            for(int i=0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                // Category rows lack "success" and need cat_id, category_name and
                // category_image_thumb. A row missing any of these throws, and the task returns
                // "0".
                if (!object.has("success")) {
                    String id = object.getString("cat_id");
                    String name = object.getString("category_name");
                    String image = object.getString("category_image_thumb");
                    Category category = new Category(id, name, image);
                    categories.add(category);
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
        // Called from onPostExecute on the UI thread, with the result code from doInBackground.
        listener.onEnd(result, status, message, categories);
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(String... params) {
        return loadCategories(params);
    }

    @Override
    protected void onPostExecute(String s) {
        deliverResult(s);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }
}
