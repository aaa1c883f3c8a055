package app.network;

import android.content.Context;
import android.util.Base64;

import com.chuckerteam.chucker.api.ChuckerInterceptor;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import l.HttpPlugin;
import l.ServiceRegistry;

import m.c0.c_2;

import org.json.JSONException;
import org.json.JSONObject;

import q.d_2;
import q.g_2;
import q.r_2;
import q.u_2;
import q.v_2;
import q.y;
import q.z;

public final class OkHttpRequester implements HttpPlugin, RequestSender {
    public ServiceRegistry registry;

    /**
     * Sends one request and returns at once; the result reaches the listener through
     * AsyncRequestCallback. init must have run first, because registry is read directly further
     * down. A body that isn't a JSON object throws JSONException, which is rethrown unchecked.
     */
    public final void execute(ResponseListener listener, String endPoint, String body, Map<String, String> headers, boolean isPost) {
        try {
            Context context;
            v_2.b clientBuilder = new v_2.b();
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            // Both limits are 15000 ms, which is 15 seconds.
            clientBuilder.e(15000, timeUnit);
            clientBuilder.g(15000, timeUnit);
            ChuckerInterceptor chuckerInterceptor = null;
            // Chucker is added only when both the registry and the application context exist.
            // Otherwise the client is built without it.
            if (this.registry != null && (context = ServiceRegistry.appContext) != null) {
                ChuckerInterceptor.Builder builder = new ChuckerInterceptor.Builder(context);
                builder.alwaysReadResponseBody(Boolean.TRUE.booleanValue());
                chuckerInterceptor = builder.build();
            }
            if (chuckerInterceptor != null) {
                clientBuilder.a(chuckerInterceptor);
            }
            ServiceRegistry serviceRegistry = this.registry;
            clientBuilder.f(serviceRegistry.getService(HttpClientConfig.class));
            Boolean.TRUE.booleanValue();
            // Certificate pins for the backend host
            g_2.a pinnerBuilder = new g_2.a();
            pinnerBuilder.a("pay-gateway.example", "sha256/47DEQpj8HBSa+/TImW+5JCeuQeRkm5NMpJWZG3hSuFU=");
            pinnerBuilder.a("pay-gateway.example", "sha256/9Bwm9kIBsrAcvjMPTDjBzKtSD8OnnsGZPwlTJDMKteA=");
            pinnerBuilder.a("pay-gateway.example", "sha256/8Rw90Ej3Ttt8RRkrg+WYDS9n7IS03bk5bjP/UXPtaY8=");
            pinnerBuilder.a("pay-gateway.example", "sha256/Ko8tivDrEjiY90yGasP6ZpBU4jwXvHqVvQI0GS3GNdA=");
            g_2 certificatePinner = pinnerBuilder.b();
            clientBuilder.d(certificatePinner);
            v_2 client = clientBuilder.b();
            r_2.a headersBuilder = new r_2.a();
            // A null header value is sent as an empty string, so the header is not dropped.
            for (String name : headers.keySet()) {
                String value = headers.get(name);
                if (value == null) {
                    value = "";
                }
                headersBuilder.a(name, value);
            }
            r_2 requestHeaders = headersBuilder.d();
            u_2 mediaType = u_2.d("application/json; charset=utf-8");
            if (body != null) {
                // Any non-null body is parsed and written out again, so the caller's exact
                // formatting is not kept.
                JSONObject requestJson = new JSONObject(body);
                // Attach the Base64-decoded "request" payload next to the encoded one
                if (requestJson.has("request")) {
                    // The "request" value must decode to a JSON object. Otherwise JSONException is
                    // thrown and the request is never sent.
                    String decodedRequest = new String(Base64.decode(requestJson.getString("request"), 0), c_2.a);
                    requestJson.put("xSPNVdecodedRequest", new JSONObject(decodedRequest));
                }
                body = requestJson.toString();
            }
            // A null body becomes an empty string. This body is attached only for POST, and GET
            // ignores it.
            z requestBody = z.c(mediaType, body == null ? "" : body);
            Boolean.FALSE.booleanValue();
            y.a requestBuilder = new y.a();
            requestBuilder.i(endPoint);
            requestBuilder.e(requestHeaders);
            d_2.a cacheControlBuilder = new d_2.a();
            cacheControlBuilder.c();
            requestBuilder.b(cacheControlBuilder.a());
            if (isPost) {
                requestBuilder.g(requestBody);
            } else {
                requestBuilder.c();
            }
            y request = requestBuilder.a();
            client.b(request).a(new AsyncRequestCallback(listener));
        } catch (JSONException e) {
            // sneakyThrow returns a RuntimeException type so this can be written as a throw
            // statement that ends the method.
            throw sneakyThrow(e);
        }
    }

    @Override // app.network.RequestSender
    public final void get(String endPoint, Map<String, String> headers, ResponseListener listener) {
        execute(listener, endPoint, null, headers, false);
    }

    @Override // l.HttpPlugin
    public final void init(ServiceRegistry serviceRegistry, ServiceRegistry.ServiceConfig serviceConfig) {
        this.registry = serviceRegistry;
    }

    @Override // l.HttpPlugin
    public final boolean isCachingAllowed() {
        // This requester never allows caching.
        return Boolean.FALSE.booleanValue();
    }

    @Override // app.network.RequestSender
    public final void post(String endPoint, Map<String, String> headers, String body, ResponseListener listener) {
        execute(listener, endPoint, body, headers, true);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
