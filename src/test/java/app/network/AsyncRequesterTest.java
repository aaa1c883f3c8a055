/*
 * Checks AsyncRequester against a local MockWebServer. A GET and a POST deliver the body to
 * onSuccess, a non-2xx reply goes to onError with its status, and a server that is already shut
 * down gives onError with code -1. Each test records its single callback through RecordingListener
 * and reads back what the server received.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import l.ServiceRegistry;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncRequesterTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Taken from a new ServiceRegistry, so each test instance starts with its own registry.
     */
    private final AsyncRequester requester = new ServiceRegistry().getService(AsyncRequester.class);
    private final RecordingListener listener = new RecordingListener();

    @After
    public void tearDown() throws Exception { server.shutdown(); }

    @Test
    public void getAndPostReachServerAndReturnBody() throws Exception {
        server.enqueue(new MockResponse().setBody("got"));
        server.enqueue(new MockResponse().setBody("posted"));
        requester.get(server.url("/a?x=1").toString(), Map.of("X-Token", "t"), listener);
        assertEquals("success got", listener.await());
        // X-Empty prints null because this test never sets it, and the trailing space stands for
        // the empty GET body.
        assertEquals("GET /a?x=1 [t,null] ", RecordingListener.sent(server));
        RecordingListener post = new RecordingListener();
        requester.post(server.url("/b").toString(), Map.of("X-Token", "u"), "k=1", post);
        assertEquals("success posted", post.await());
        assertEquals("POST /b [u,null] k=1", RecordingListener.sent(server));
    }

    @Test
    public void non2xxReachesOnErrorWithBodyAndStatus() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        requester.get(server.url("/").toString(), null, listener);
        assertEquals("error 404 missing", listener.await());
    }

    @Test
    public void unreachableServerReachesOnErrorWithMinusOne() throws Exception {
        String url = server.url("/").toString();
        server.shutdown();
        // With the server already shut down the POST cannot connect, so the result comes from the
        // failure path rather than from any HTTP status.
        requester.post(url, null, null, listener);
        assertTrue(listener.await(), listener.result.startsWith("error -1 "));
    }
}
