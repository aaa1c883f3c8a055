/*
 * Runs one request on an executor and reports back through the listener. doInBackground copies the
 * task's fields into the registry's ServiceConfig, then creates and executes a RequestHandler with
 * that config. onPostExecute passes the resulting Response on. All fields are fixed at
 * construction, and the registry comes from the owner, so owner.init must have run first.
 */
package app.network;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import l.ServiceRegistry;

public final class RequestTask
        extends AsyncTask<Void, Void, AsyncRequester.Response> {

    public final boolean isPost;
    public final boolean useCache;
    public final String body;
    public final String url;
    public final Map<String, String> headers;

    public final ResponseListener listener;

    public final AsyncRequester owner;

    @Override
    public final AsyncRequester.Response doInBackground(Void... params) {
        ServiceRegistry registry = owner.registry;
        // Null headers become an empty HashMap, so the config never holds null under "headers".
        Map<String, String> requestHeaders = null == headers ?
                new HashMap<>() : headers;
        ServiceRegistry.ServiceConfig config = registry
                .getService(ServiceRegistry.ServiceConfig.class);
        config.put("url", url);
        config.put("isPost", isPost);
        config.put("useCache", useCache);
        // defaultCache is always false; the other keys copy this task's fields.
        config.put("defaultCache", Boolean.FALSE);
        config.put("headers", requestHeaders);
        config.put("body", body);
        return registry.createService(RequestHandler.class, config).execute();
    }

    @Override
    public final void onPostExecute(AsyncRequester.Response response) {
        // With a null listener the response is dropped. Otherwise the success flag chooses between
        // the body alone and the body with the status code.
        if (null != listener) {
            if (response.success) {
                listener.onSuccess(response.body);
            } else {
                listener.onError(response.body, response.statusCode);
            }
        }
    }

    public RequestTask(AsyncRequester owner, String url, boolean isPost,
                       boolean useCache, Map<String, String> headers,
                       String body, ResponseListener listener) {
        this.owner = owner;
        this.url = url;
        this.isPost = isPost;
        this.useCache = useCache;
        this.headers = headers;
        this.body = body;
        this.listener = listener;
    }
}
