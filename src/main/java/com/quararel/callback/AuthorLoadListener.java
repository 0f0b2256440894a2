package com.quararel.callback;

import com.quararel.model.Author;

import java.util.ArrayList;

/**
 * onStart fires before the fetch, onEnd once it has ended.
 */
public interface AuthorLoadListener {

    //called when fetching data from remote server started
    void onStart();

    //called when remote service returns finally
    void onEnd(String result, String status, String message, ArrayList<Author> authors);
}
