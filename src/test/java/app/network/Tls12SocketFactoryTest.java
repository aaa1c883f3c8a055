/*
 * Checks that Tls12SocketFactory limits each socket it makes to TLSv1.2, both for an unconnected
 * socket and for one connected to a local MockWebServer.
 */
package app.network;

import static org.junit.Assert.assertArrayEquals;

import java.net.Socket;
import javax.net.ssl.SSLSocket;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Tls12SocketFactoryTest {
    @Test
    public void socketsHaveOnlyTls12Enabled() throws Exception {
        Tls12SocketFactory factory = new Tls12SocketFactory();
        String[] tls12 = {"TLSv1.2"};
        // try-with-resources closes both sockets and the server even when an assertion fails.
        try (MockWebServer server = new MockWebServer();
             Socket unconnected = factory.createSocket();
             Socket connected = factory.createSocket(server.getHostName(), server.getPort())) {
            // The cast expects the factory to return SSLSocket instances, so a plain Socket would
            // fail here with ClassCastException.
            assertArrayEquals(tls12, ((SSLSocket) unconnected).getEnabledProtocols());
            assertArrayEquals(tls12, ((SSLSocket) connected).getEnabledProtocols());
        }
    }
}
