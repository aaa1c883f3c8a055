package com.mobile.androidapprecharge;

/**
 * Result of a WebService or WebServicePost request, delivered on the main thread.
 */
public interface OnTaskDoneListener {
    void onTaskDone(String responseData);

    void onError();
}
