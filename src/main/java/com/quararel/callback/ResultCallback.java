package com.quararel.callback;

/**
 * Callers treat result "1" as success and status "-1" as unauthorised access.
 */
public interface ResultCallback {

    //Triggered when a request to a remote service has been initiated
    void onStart();

    //Triggered when a request to a remote service finished with status
    void onResult(String result, String status, String message);
}
