/*
 * Sends a GET or POST with headers and reports the outcome to a ResponseListener.
 */
package app.network;

import java.util.Map;

public interface RequestSender {
    void get(String url, Map<String, String> headers, ResponseListener listener);

    void post(String url, Map<String, String> headers, String body, ResponseListener listener);
}
