/*
 * Checks OkHttpRequester against MockWebServer. Headers are sent, and a null header value arrives
 * as empty. Callbacks come on the main thread, and JSON bodies are written out again with an added
 * decoded field. A body that is not JSON throws before anything is sent, and a non-2xx reply or an
 * unreachable server reaches onFailure with the status or -1.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import l.ServiceRegistry;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OkHttpRequesterTest {
    private final MockWebServer server = new MockWebServer();
    private final OkHttpRequester requester = new ServiceRegistry().getService(OkHttpRequester.class);
    private final RecordingListener listener = new RecordingListener();
    private final Map<String, String> headers = new HashMap<>();

    /**
     * appContext is static on ServiceRegistry, so it is cleared after each test to keep one test's
     * setting from reaching the next.
     */
    @After
    public void tearDown() throws Exception { ServiceRegistry.appContext = null; server.shutdown(); }

    @Test
    public void getAndPostSendHeadersAndSucceedOnMainThread() throws Exception {
        ServiceRegistry.appContext = RuntimeEnvironment.getApplication(); // adds Chucker's interceptor
        headers.put("X-Token", "t");
        headers.put("X-Empty", null);
        server.enqueue(new MockResponse().setBody("got"));
        server.enqueue(new MockResponse().setBody("posted"));
        requester.get(server.url("/a").toString(), headers, listener);
        assertEquals("success got", listener.await());
        assertTrue(listener.onMain);
        // X-Empty was put with a null value and arrives as an empty header, so the pair prints as
        // [t,].
        assertEquals("GET /a [t,] ", RecordingListener.sent(server));
        RecordingListener post = new RecordingListener();
        requester.post(server.url("/b").toString(), headers, "{}", post);
        assertEquals("success posted", post.await());
        assertEquals("POST /b [t,] {}", RecordingListener.sent(server));
    }

    @Test
    public void jsonBodyIsReserializedWithDecodedRequest() throws Exception {
        server.enqueue(new MockResponse());
        // The request field carries the Base64 of a small JSON object, and the sent body shows it
        // decoded back into xSPNVdecodedRequest.
        String request = Base64.getEncoder().encodeToString("{\"x\": 2}".getBytes());
        requester.post(server.url("/").toString(), headers, "{ \"a\" : 1, \"request\" : \"" + request + "\" }", listener);
        // The spaces in the posted text are gone and the keys keep their order, so the body was
        // parsed and written out again rather than passed through.
        assertEquals("POST / [null,null] {\"a\":1,\"request\":\"" + request + "\",\"xSPNVdecodedRequest\":{\"x\":2}}",
                RecordingListener.sent(server));
    }

    @Test
    public void bodyThatIsNotJsonThrows() {
        // The exception escapes post itself, and the zero request count shows it is raised before
        // any connection is made.
        assertThrows(JSONException.class, () -> requester.post(server.url("/").toString(), headers, "k=1", listener));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void non2xxReachesOnFailureWithStatus() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
        requester.get(server.url("/").toString(), headers, listener);
        assertEquals("failure 500 boom", listener.await());
    }

    @Test
    public void unreachableServerReachesOnFailureWithMinusOne() throws Exception {
        String url = server.url("/").toString();
        server.shutdown();
        requester.get(url, headers, listener);
        assertTrue(listener.await(), listener.result.startsWith("failure -1 "));
        assertTrue(listener.onMain);
    }
}
