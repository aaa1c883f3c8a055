/*
 * Sends GET and POST requests without blocking the caller: each call wraps its arguments in a
 * RequestTask and runs it on the executor that init takes from ThreadPoolSettings. Response
 * carries the outcome from the task back to the listener. init must run before get or post,
 * because executor and registry stay null until it does.
 */
package app.network;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import l.HttpPlugin;
import l.ServiceRegistry;

import n.ThreadPoolSettings;

public final class AsyncRequester implements HttpPlugin, RequestSender {
    public ThreadPoolExecutor executor;
    public ServiceRegistry registry;

    /**
     * Result passed from RequestTask's background step to onPostExecute; success decides whether
     * the listener gets onSuccess(body) or onError(body, statusCode).
     */
    public static final class Response implements HttpPlugin {
        public String body;
        public int statusCode;
        public boolean success;

        @Override
        public final void init(ServiceRegistry serviceRegistry, ServiceRegistry.ServiceConfig serviceConfig) {}

        @Override
        public final boolean isCachingAllowed() {
            return false;
        }
    }

    @Override
    public final void get(String url, Map<String, String> headers, ResponseListener listener) {
        // false, false means a GET with useCache off; there is no body, and RequestTask replaces
        // null headers with an empty map.
        new RequestTask(this, url, false, false, headers, null, listener)
                .executeOnExecutor(executor);
    }

    @Override
    public final void init(ServiceRegistry serviceRegistry, ServiceRegistry.ServiceConfig serviceConfig) {
        registry = serviceRegistry;
        // Both fields are written only here, so RequestTask reads owner.registry after this step.
        executor = serviceRegistry
                .getService(ThreadPoolSettings.class).executor;
    }

    @Override
    public final void post(String url, Map<String, String> headers,
                           String body, ResponseListener listener) {
        // true, false means a POST with useCache off; the body string is passed through unchanged.
        new RequestTask(this, url, true, false, headers, body, listener)
                .executeOnExecutor(executor);
    }

    @Override
    public final boolean isCachingAllowed() {
        return true;
    }
}
