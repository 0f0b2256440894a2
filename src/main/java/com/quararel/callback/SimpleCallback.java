/*
 * Single-method callback that signals a piece of work has finished.
 */
package com.quararel.callback;

public interface SimpleCallback {

    void onDone();
}
