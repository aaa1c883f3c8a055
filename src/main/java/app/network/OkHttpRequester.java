/*
 * Sends GET and POST requests through OkHttp: get and post both call execute, which builds a new
 * client for each call and hands the result to an AsyncRequestCallback wrapping the listener. Each
 * client uses 15-second timeouts, TLS sockets from the registry's Tls12SocketFactory, a set of
 * certificate pins and, when an app context exists, a Chucker interceptor. execute also rewrites a
 * JSON body before sending it. init must store the registry before any request is made.
 */
package app.network;

import android.content.Context;
import android.util.Base64;

import com.chuckerteam.chucker.api.ChuckerInterceptor;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import l.HttpPlugin;
import l.ServiceRegistry;

import kotlin.text.Charsets;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.CacheControl;
import okhttp3.CertificatePinner;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class OkHttpRequester implements HttpPlugin, RequestSender {
    public ServiceRegistry registry;

    public final void execute(ResponseListener listener, String endPoint, String body, Map<String, String> headers, boolean isPost) {
        try {
            // A fresh builder on every call, so no client settings are reused from one request to
            // the next.
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            // 15000 ms is 15 seconds, applied to the connect phase and to each read.
            clientBuilder.connectTimeout(15000, timeUnit);
            clientBuilder.readTimeout(15000, timeUnit);
            ChuckerInterceptor chuckerInterceptor = null;
            Context context = ServiceRegistry.appContext;
            // The Chucker interceptor is added only when both the registry and the static
            // appContext are set; otherwise the request is sent without it.
            if (this.registry != null && context != null) {
                ChuckerInterceptor.Builder builder = new ChuckerInterceptor.Builder(context);
                builder.alwaysReadResponseBody(true);
                chuckerInterceptor = builder.build();
            }
            if (chuckerInterceptor != null) {
                clientBuilder.addInterceptor(chuckerInterceptor);
            }
            // Every TLS socket this client opens is limited to TLSv1.2 by that factory.
            clientBuilder.sslSocketFactory(registry.getService(Tls12SocketFactory.class), defaultTrustManager());
            // Certificate pins for the backend host
            CertificatePinner.Builder pinnerBuilder = new CertificatePinner.Builder();
            // Four SHA-256 pins for one host; a connection to that host is accepted when any
            // certificate in its chain matches one of them. Other hosts are not pinned.
            pinnerBuilder.add("pay-gateway.example", "sha256/47DEQpj8HBSa+/TImW+5JCeuQeRkm5NMpJWZG3hSuFU=");
            pinnerBuilder.add("pay-gateway.example", "sha256/9Bwm9kIBsrAcvjMPTDjBzKtSD8OnnsGZPwlTJDMKteA=");
            pinnerBuilder.add("pay-gateway.example", "sha256/8Rw90Ej3Ttt8RRkrg+WYDS9n7IS03bk5bjP/UXPtaY8=");
            pinnerBuilder.add("pay-gateway.example", "sha256/Ko8tivDrEjiY90yGasP6ZpBU4jwXvHqVvQI0GS3GNdA=");
            CertificatePinner certificatePinner = pinnerBuilder.build();
            clientBuilder.certificatePinner(certificatePinner);
            OkHttpClient client = clientBuilder.build();
            Headers.Builder headersBuilder = new Headers.Builder();
            // headers must not be null. A null value is sent as an empty string because
            // Headers.Builder.add does not accept null.
            for (String name : headers.keySet()) {
                String value = headers.get(name);
                if (value == null) {
                    value = "";
                }
                headersBuilder.add(name, value);
            }
            Headers requestHeaders = headersBuilder.build();
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            // A non-null body must be JSON object text. For example, {"request":"<Base64>"} keeps
            // its "request" entry and gains xSPNVdecodedRequest, which holds the decoded text
            // parsed as an object. Invalid JSON, invalid Base64 or a payload that is not an object
            // makes execute throw before anything is sent.
            if (body != null) {
                JSONObject requestJson = new JSONObject(body);
                // Attach the Base64-decoded "request" payload next to the encoded one
                if (requestJson.has("request")) {
                    String decodedRequest = new String(Base64.decode(requestJson.getString("request"), Base64.DEFAULT), Charsets.UTF_8);
                    requestJson.put("xSPNVdecodedRequest", new JSONObject(decodedRequest));
                }
                body = requestJson.toString();
            }
            // A GET builds an empty body here, but only the POST branch uses it.
            RequestBody requestBody = RequestBody.create(mediaType, body == null ? "" : body);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(endPoint);
            requestBuilder.headers(requestHeaders);
            CacheControl.Builder cacheControlBuilder = new CacheControl.Builder();
            // no-cache tells any cache to revalidate with the server instead of returning a stored
            // response.
            cacheControlBuilder.noCache();
            requestBuilder.cacheControl(cacheControlBuilder.build());
            if (isPost) {
                requestBuilder.post(requestBody);
            } else {
                requestBuilder.get();
            }
            Request request = requestBuilder.build();
            // enqueue returns at once; the outcome reaches the listener through
            // AsyncRequestCallback.
            client.newCall(request).enqueue(new AsyncRequestCallback(listener));
        } catch (JSONException e) {
            // Rethrows the same JSONException unchecked, so execute needs no throws clause;
            // sneakyThrow never returns.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void get(String endPoint, Map<String, String> headers, ResponseListener listener) {
        execute(listener, endPoint, null, headers, false);
    }

    @Override
    public final void init(ServiceRegistry serviceRegistry, ServiceRegistry.ServiceConfig serviceConfig) {
        // execute reads this registry to get the socket factory.
        this.registry = serviceRegistry;
    }

    @Override
    public final boolean isCachingAllowed() {
        return false;
    }

    @Override
    public final void post(String endPoint, Map<String, String> headers, String body, ResponseListener listener) {
        execute(listener, endPoint, body, headers, true);
    }

    // OkHttp on the JVM can't read the trust manager out of Tls12SocketFactory, so the platform's
    // default one is passed with it.
    private static X509TrustManager defaultTrustManager() {
        try {
            // init with a null KeyStore makes the factory use the platform's default trusted
            // certificates. The first X509TrustManager found is returned.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
            throw new IllegalStateException("No X509TrustManager");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged. Callers write
        // throw sneakyThrow(e) only to satisfy flow analysis.
        throw (T) thrown;
    }
}
