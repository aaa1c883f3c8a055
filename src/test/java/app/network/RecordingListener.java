package app.network;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Records the one call a request makes, and whether it came on the main thread. */
final class RecordingListener implements ResponseListener {
    volatile String result;
    volatile boolean onMain;

    @Override public void onSuccess(String body) { record("success " + body); }
    @Override public void onError(String body, int statusCode) { record("error " + statusCode + " " + body); }
    @Override public void onFailure(String message, int code) { record("failure " + code + " " + message); }

    private void record(String value) {
        onMain = Looper.myLooper() == getMainLooper();
        result = value;
    }

    /** Runs the main looper until the result has arrived, for at most 10 seconds. */
    String await() throws InterruptedException {
        for (long deadline = System.currentTimeMillis() + 10_000; result == null && System.currentTimeMillis() < deadline; ) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    /** The next request the server got: method, path, headers X-Token and X-Empty, body. */
    static String sent(MockWebServer server) throws InterruptedException {
        RecordedRequest r = server.takeRequest();
        return r.getMethod() + " " + r.getPath() + " [" + r.getHeader("X-Token") + "," + r.getHeader("X-Empty") + "] "
                + r.getBody().readUtf8();
    }
}
