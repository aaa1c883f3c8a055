/*
 * Callbacks for a request's outcome: a success body, an error body with its status, or a failure.
 */
package app.network;

public interface ResponseListener {
    void onSuccess(String body);

    void onError(String body, int statusCode);

    void onFailure(String message, int code);
}
