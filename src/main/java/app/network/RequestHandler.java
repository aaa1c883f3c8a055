/*
 * Performs one HTTP request from values read once in init: init copies the URL, method flag, cache
 * flag, headers and body out of the service config into public fields, and execute opens the
 * connection, sends the headers and, for POST, the UTF-8 body, then packs the status, success flag
 * and response text into an AsyncRequester.Response. execute reports an I/O failure in that same
 * object instead of throwing, so callers check success and statusCode. init must run before
 * execute, because execute reads only these fields.
 */
package app.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import l.HttpPlugin;
import l.ServiceRegistry;

/**
 * Does one request with the values RequestTask put into the config.
 */
public final class RequestHandler implements HttpPlugin {
    public String url;
    public boolean isPost;
    public boolean useCache;
    public Map<String, String> headers;
    public String body;

    @Override
    public final void init(ServiceRegistry serviceRegistry, ServiceRegistry.ServiceConfig serviceConfig) {
        url = serviceConfig.get("url");
        // Boolean.TRUE.equals makes a missing or non-Boolean value count as false instead of
        // failing on unboxing.
        isPost = Boolean.TRUE.equals(serviceConfig.get("isPost"));
        useCache = Boolean.TRUE.equals(serviceConfig.get("useCache"));
        headers = serviceConfig.get("headers");
        body = serviceConfig.get("body");
    }

    @Override
    public final boolean isCachingAllowed() {
        return false;
    }

    public final AsyncRequester.Response execute() {
        AsyncRequester.Response response = new AsyncRequester.Response();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(isPost ? "POST" : "GET");
            connection.setUseCaches(useCache);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // A header whose value is null is still sent, with an empty value.
                connection.setRequestProperty(header.getKey(), header.getValue() == null ? "" : header.getValue());
            }
            if (isPost) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    // A null body on POST goes out as zero bytes.
                    out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
                }
            }
            response.statusCode = connection.getResponseCode();
            // Only 2xx counts as success: 204 succeeds, while 301 or 404 do not, and then the
            // error stream is read instead.
            response.success = response.statusCode >= 200 && response.statusCode < 300;
            InputStream in = response.success ? connection.getInputStream() : connection.getErrorStream();
            // getErrorStream can return null when the server sends no error body, and the body is
            // then left empty.
            response.body = in == null ? "" : read(in);
        } catch (IOException e) {
            response.success = false;
            // -1 marks a failure with no HTTP status, and the exception message becomes the body.
            response.statusCode = -1;
            response.body = e.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream; the
            // try-with-resources closes the stream the caller passed in.
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
