package com.quararel.callback;

import com.quararel.model.Quote;

import java.util.ArrayList;

/**
 * Listeners clear their list in onStart; status "-1" means unauthorised access.
 */
public interface LatestLoadListener {

    //called when fetching data from network has started
    void onStart();

    //called when remote service returns finally
    void onEnd(String result, String status, String message, ArrayList<Quote> latestQuotes);
}
