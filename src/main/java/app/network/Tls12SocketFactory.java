/*
 * Wraps the default TLS socket factory. Each createSocket overload lets the delegate make the
 * socket and then passes it through enableTls12. The cipher suite queries go straight to the
 * delegate.
 */
package app.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Restricts every SSLSocket it creates to TLS v1.2.
 *
 * @see SSLSocketFactory
 */
public final class Tls12SocketFactory extends SSLSocketFactory {

    public final SSLSocketFactory delegate;

    public Tls12SocketFactory() throws KeyManagementException,
            NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Three nulls make the context use the default key managers, trust managers and random
        // source. The constructor throws if no TLS context is available.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    @Override
    public final Socket createSocket() throws IOException {
        // The socket is not connected yet; setting the protocols now means they apply at the first
        // handshake.
        return enableTls12(delegate.createSocket());
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost,
                                     int localPort) throws IOException {
        return enableTls12(delegate.createSocket(host, port, localHost,
                localPort));
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public final Socket createSocket(InetAddress address, int port,
                                     InetAddress localAddress, int localPort)
            throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress,
                localPort));
    }

    @Override
    public final Socket createSocket(Socket s, String host, int port,
                                     boolean autoClose) throws IOException {
        // Layers TLS over the existing socket s; autoClose decides whether closing the returned
        // socket also closes s.
        return enableTls12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Replaces the enabled protocols with exactly TLSv1.2, so a peer that accepts only other
     * versions fails the handshake. A socket that is not an SSLSocket is returned unchanged.
     */
    public static Socket enableTls12(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.2"});
        }
        return socket;
    }
}
