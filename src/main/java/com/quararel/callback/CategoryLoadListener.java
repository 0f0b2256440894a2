package com.quararel.callback;

import com.quararel.model.Category;

import java.util.ArrayList;

/**
 * Same start and result pair as the author listener, with categories.
 */
public interface CategoryLoadListener {

    //called when fetching data from network started
    void onStart();

    //called when remote service returns finally
    void onEnd(String result, String status, String message, ArrayList<Category> categories);
}
